package org.welterex.jyotish.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

// A feature entry: its id, label, icon and the action it runs.
class Feature(val id: String, val label: String, val icon: ImageVector, val go: () -> Unit)
