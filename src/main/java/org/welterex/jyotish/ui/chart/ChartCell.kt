package org.welterex.jyotish.ui.chart

import androidx.compose.ui.graphics.Color

/** One house cell of the chart. */
data class ChartCell(
    val sign: Int,
    val labels: List<ChartLabel>,
    val badge: String? = null,
    val highlight: Color? = null,
)

/** The names some screens copy with: [color] is the house tint ([ChartCell.highlight]), [text] the badge. */
fun ChartCell.copy(color: Color? = highlight, text: String? = badge) = copy(highlight = color, badge = text)
