/*
 * Opens the Sankalp details tool in the shared tool scaffold. Here, stamp formats times as day,
 * month, year and clock time.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.runtime.Composable
import java.time.format.DateTimeFormatter
import org.welterex.jyotish.ui.lbl

internal val stamp = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

@Composable
fun SankalpScreen(onBack: () -> Unit) {
    ToolScaffold(lbl("Sankalp details"), onBack, content = ComposableSingletonsSankalpScreenKt.toolScaffoldContent)
}
