/*
 * Holds two composable lambdas, each stored once as an object field, that show localized text: a
 * new-version title and a "Later" label.
 */
package org.welterex.jyotish.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsUpdateUi {
    internal val newVersionTitle: @Composable () -> Unit = {
        Text(lbl("New version available"))
    }

    /**
     * The RowScope receiver matches the content slot type of Material3 buttons.
     */
    internal val laterButtonLabel: @Composable RowScope.() -> Unit = {
        Text(lbl("Later"))
    }
}
