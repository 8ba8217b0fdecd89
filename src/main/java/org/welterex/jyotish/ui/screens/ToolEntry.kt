package org.welterex.jyotish.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/** A tool tile: label, short note, icon and the action it runs. */
class ToolEntry(val title: String, val subtitle: String, val icon: ImageVector, val onClick: () -> Unit)
