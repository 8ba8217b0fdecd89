/*
 * Holds fixed composable lambdas for the calendar screens as properties of one singleton object.
 * Each lambda is created once when the object initializes, and screens pass these same instances
 * to slot parameters. Each visible label or icon description goes through lbl first. Lambdas typed
 * with a RowScope receiver fit only row-scoped slots, while the others fit plain composable slots.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsCalendarScreens {
    /**
     * Draws the same icon and label as backIcon in the birth-time singleton, but it is a separate
     * instance belonging to this object.
     */
    val backIcon: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Back, lbl("Back")) }

    val cityIcon: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Place, lbl("City")) }

    /**
     * Uses the primary tint, unlike openDayIcon, which uses onSurfaceVariant for a quieter chevron.
     */
    val previousMonthIcon: @Composable () -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Prev, contentDescription = lbl("Previous month"), tint = MaterialTheme.colorScheme.primary
    ) }

    /**
     * Mirrors previousMonthIcon, with the Next vector and the same primary tint.
     */
    val nextMonthIcon: @Composable () -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Next, contentDescription = lbl("Next month"), tint = MaterialTheme.colorScheme.primary
    ) }

    /**
     * Uses the same Next vector as nextMonthIcon. Its RowScope receiver means it can only be
     * passed to a row-scoped slot.
     */
    val openDayIcon: @Composable RowScope.() -> Unit = @Composable { -> Icon(
        imageVector = VaeIcons.Next, contentDescription = lbl("Open day"), tint = MaterialTheme.colorScheme.onSurfaceVariant
    ) }

    val myTithiText: @Composable () -> Unit = @Composable { -> Text(lbl("My Tithi")) }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it,
     * unlike backIcon.
     */
    val decorativeBackIcon: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Back, null) }

    val turnOnRemindersText: @Composable RowScope.() -> Unit = @Composable { -> Text(lbl("Turn on reminders")) }

    /**
     * The example in parentheses is part of the single string handed to lbl.
     */
    val nameText: @Composable () -> Unit = @Composable { -> Text(lbl("Name (e.g. Dada's punyatithi)")) }

    val saveText: @Composable RowScope.() -> Unit = @Composable { -> Text(lbl("Save")) }

    val deleteIcon: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Delete, lbl("Delete")) }
}
