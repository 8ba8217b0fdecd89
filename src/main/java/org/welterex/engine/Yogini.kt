package org.welterex.engine

/**
 * Yogini dasha: eight yoginis with periods of 1 to 8 years (36 years in total).
 * The order is fixed; the starting yogini depends on the Moon's nakshatra.
 */
object Yogini : DashaSystem(
    name = "Yogini",
    youngToOld = listOf(
        "Mangala" to Graha.MOON, "Pingala" to Graha.SUN, "Dhanya" to Graha.JUPITER,
        "Bhramari" to Graha.MARS, "Bhadrika" to Graha.MERCURY, "Ulka" to Graha.SATURN,
        "Siddha" to Graha.VENUS, "Sankata" to Graha.RAHU
    ),
    youngPeriodYears = listOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0)
) {
    /**
     * Equals (moonNakshatra + 3) % 8 for non-negative input; e.g. 0 gives 3 (Bhramari) and 5 gives
     * 0 (Mangala).
     */
    override fun startIndex(moonNakshatra: Int): Int =
        (((moonNakshatra + 4) % 8) + 7) % 8
}
