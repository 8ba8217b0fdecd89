package org.welterex.jyotish.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/** A tool tile: label, short note, icon and the action it runs. */
class ToolEntry(val label: String, val note: String, val icon: ImageVector, val go: () -> Unit)
