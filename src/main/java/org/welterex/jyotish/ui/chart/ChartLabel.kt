package org.welterex.jyotish.ui.chart

import androidx.compose.ui.graphics.Color

/** One text label in a chart cell. */
data class ChartLabel(
    val key: String,
    val text: String,
    val color: Color? = null,
    val bold: Boolean = false,
)
