package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.lbl

/**
 * This is the label for the row action that jumps to the current time.
 */
@Composable private fun RowScope.RashiChakraNowLabel() = Text(lbl("Now"))
