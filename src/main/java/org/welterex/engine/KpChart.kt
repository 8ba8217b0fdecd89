package org.welterex.engine

/** A KP chart: the chart, its house cusps, and the house of each graha. */
data class KpChart(
    val chart: Chart,
    val cusps: KpCusps,
    val house: Map<Graha, Int>,          // graha → house number
) {
    /**
     * Throws if the chart holds no entry for g.
     */
    fun lords(g: Graha): KpLords = Kp.lords(chart.grahas.getValue(g).longitude)

    /** KP lords of a house cusp (e.g. cusp(1) = Ascendant). */
    fun cuspLords(house: Int): KpLords = Kp.lords(cusps.cusps[house - 1])

    /** Sign-lord of a house (lord of the sign its cusp falls in). */
    fun houseLord(house: Int): Graha {
        // Dividing by 30 gives the sign index; the modulo keeps a cusp of exactly 360.0 at sign 0,
        // e.g. 245.0 gives 8 and 360.0 gives 0.
        val signIdx = (cusps.cusps[house - 1] / 30.0).toInt() % 12
        return org.welterex.engine.Signs.lord[signIdx]
    }
}
