package org.welterex.engine

/** Positions the Jaimini methods need, derived from a Chart. */
data class JaiminiInput(
    val lagnaSign: Int,
    val sign: Map<Graha, Int>,
    val degInSign: Map<Graha, Double>,
) {
    companion object {
        /**
         * Takes the lagna sign and each graha's sign and degree in sign from the chart, keyed by
         * graha.
         */
        fun of(chart: Chart) = JaiminiInput(
            lagnaSign = chart.lagnaSign,
            sign = chart.grahas.mapValues { it.value.sign },
            degInSign = chart.grahas.mapValues { it.value.degreeInSign },
        )
    }
}
