/*
 * Holds fixed composable lambdas for the birth-time screen as properties of a singleton object, so
 * each lambda is built once and callers reuse the same instance instead of creating one on every
 * recomposition.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsBirthTimeScreen {
    val birthTimeStepperText: @Composable () -> Unit = @Composable { -> Text(lbl("Birth-time stepper")) }

    val backIcon: @Composable () -> Unit = @Composable { -> Icon(VaeIcons.Back, lbl("Back")) }


    /**
     * The RowScope receiver lets this lambda fill only slots typed RowScope.() -> Unit, such as a
     * Material3 Button's content.
     */
    val savedTimeText: @Composable RowScope.() -> Unit = @Composable { -> Text(lbl("Saved time")) }
}
