/*
 * Supplies small composable pieces for the hub screens: localized titles, a back icon,
 * button-label lambdas and the scrolling body of the backup screen. All visible text goes through
 * lbl.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens

/**
 * Fixed content slots used by the hub screens.
 */
@Composable private fun myFormatTitle() {
    Text(lbl("My format"))
}

/**
 * Returns a lambda instead of drawing text, so a caller can hand it to a RowScope content slot
 * such as a button's; the Text is composed only when that slot invokes it.
 */
@Composable private fun shareButtonContent(): @Composable RowScope.() -> Unit {
    return { Text(lbl("Share")) }
}

@Composable private fun copyButtonContent(): @Composable RowScope.() -> Unit {
    return { Text(lbl("Copy")) }
}

@Composable private fun editMyFormatButtonContent(): @Composable RowScope.() -> Unit {
    return { Text(lbl("Edit my format")) }
}

@Composable internal fun backupTitle() {
    Text(lbl("Backup and restore"))
}

@Composable internal fun backIcon() {
    // The localized "Back" label serves as the icon's accessibility description.
    Icon(VaeIcons.back, lbl("Back"))
}

@Composable internal fun backupContent(pad: PaddingValues) {
    // The scaffold padding comes before verticalScroll, so those insets stay fixed, while the s16
    // padding after it scrolls with the section.
    Column(
        Modifier
            .fillMaxSize()
            .padding(pad)
            .verticalScroll(rememberScrollState())
            .padding(Tokens.s16)
    ) {
        BackupSection()
    }
}
