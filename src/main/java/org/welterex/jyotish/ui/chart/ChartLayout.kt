package org.welterex.jyotish.ui.chart

import androidx.compose.ui.geometry.Offset

/** Measured layout of one chart. */
class ChartLayout(val size: Float) {
    /** Center of each label, keyed by label. */
    val labelCenters = mutableMapOf<String, Offset>()
    /**
     * Scales the fractional anchor from NorthGeometry by the chart side, e.g. house 1 at size 300
     * gives (150, 69).
     */
    fun houseCenter(house: Int): Offset = NorthGeometry.labelCenter(house) * size
}
