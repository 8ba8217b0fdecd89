/*
 * Holds composable lambdas created once and reused: two draw the search and settings icons from
 * VaeIcons with a label passed through lbl, and three have empty bodies, two of them in RowScope.
 */
package org.welterex.jyotish.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsTheme {
    val `lambda-1`: @Composable (RowScope.() -> Unit) = {}

    val searchIcon: @Composable (() -> Unit) = {
        Icon(VaeIcons.search, lbl("Search"))
    }

    val settingsIcon: @Composable (() -> Unit) = {
        Icon(VaeIcons.settings, lbl("Settings"))
    }

    val `lambda-4`: @Composable (() -> Unit) = {}

    val `lambda-5`: @Composable (RowScope.() -> Unit) = {}
}
