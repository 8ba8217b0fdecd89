/*
 * Holds three fixed button-label lambdas for a dialog, each showing one localized `Text`: "Cancel"
 * for cancel, "OK" for both confirm and ok.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsGhatiPalScreen {
  val cancelButtonText: @Composable
  (RowScope.() -> Unit) = {
      Text(lbl("Cancel"))
  }

  val confirmButtonText: @Composable
  (RowScope.() -> Unit) = {
      Text(lbl("OK"))
  }

  val okButtonText: @Composable
  (RowScope.() -> Unit) = {
      Text(lbl("OK"))
  }
}
