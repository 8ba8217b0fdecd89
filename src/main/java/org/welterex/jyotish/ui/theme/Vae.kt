package org.welterex.jyotish.ui.theme

import androidx.compose.runtime.Composable

/** Theme accessor: `Vae.colors.accent` etc. */
object Vae {
    /**
     * Reads the composition local, so callers must be inside a composable and recompose when the
     * provided colors change.
     */
    val colors: UiColors @Composable get() = LocalUiColors.current
}
