package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

/**
 * Shared slot lambdas for the calendar screens; visible strings and descriptions go through lbl.
 */
internal object ComposableSingletonsCalendarScreens {
    val `lambda-1`: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Back, lbl("Back")) }

    val `lambda-2`: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Place, lbl("City")) }

    /**
     * Uses the primary tint, unlike `lambda-3`, which uses onSurfaceVariant for a quieter chevron.
     */
    val `lambda--1`: @Composable () -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Prev, contentDescription = lbl("Previous month"), tint = MaterialTheme.colorScheme.primary
    ) }

    val `lambda-0`: @Composable () -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Next, contentDescription = lbl("Next month"), tint = MaterialTheme.colorScheme.primary
    ) }

    val `lambda-3`: @Composable RowScope.() -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Next, contentDescription = lbl("Open day"), tint = MaterialTheme.colorScheme.onSurfaceVariant
    ) }

    val `lambda-4`: @Composable () -> Unit = @Composable { -> Text(lbl("My Tithi")) }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it,
     * unlike `lambda-1`.
     */
    val `lambda-5`: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Back, null) }

    val `lambda-6`: @Composable RowScope.() -> Unit = @Composable { -> Text(lbl("Turn on reminders")) }

    /**
     * The example name is user-facing hint text and is passed through lbl like the other labels.
     */
    val `lambda-7`: @Composable () -> Unit = @Composable { -> Text(lbl("Name (e.g. Dada's punyatithi)")) }

    val `lambda-8`: @Composable RowScope.() -> Unit = @Composable { -> Text(lbl("Save")) }

    val `lambda-9`: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Delete, lbl("Delete")) }
}
