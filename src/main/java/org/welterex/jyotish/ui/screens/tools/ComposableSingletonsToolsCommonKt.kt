/*
 * Holds two icon-only composable lambdas used by tool screens, a back icon and a place icon. Each
 * gets its content description through lbl, so screen readers can announce it.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

internal object ComposableSingletonsToolsCommonKt {
  internal val backIconContent: @Composable () -> Unit = {
    Icon(
      imageVector = VaeIcons.back,
      contentDescription = lbl("Back")
    )
  }

  internal val placeIconContent: @Composable () -> Unit = {
    Icon(
      imageVector = VaeIcons.place,
      contentDescription = lbl("Place")
    )
  }
}
