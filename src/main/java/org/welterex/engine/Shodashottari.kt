package org.welterex.engine

/**
 * Shodashottari Dasha — eight lords with periods of 11 to 18 years
 * (116-year cycle).
 */
object Shodashottari : GrahaCycleDasha(
    "Shodashottari",
    listOf(
        Graha.SUN, Graha.MARS, Graha.JUPITER, Graha.SATURN, Graha.KETU,
        Graha.MOON, Graha.MERCURY, Graha.VENUS,
    ),
    listOf(11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0),
    true,
) {
    /**
     * Zero-based nakshatra that maps to the first lord, the Sun.
     */
    private const val SEED_NAKSHATRA = 7

    /**
     * Returns the lord index and the fraction of the birth nakshatra already elapsed, from 0 up to
     * 1.
     */
    override fun birthBalance(moonLongitude: Double): Pair<Int, Double> {
        // Nakshatra span is 360/27 = 13.333 degrees; longitude 20.0 gives index 1, coerced so
        // 360.0 maps to 26.
        val nak = (moonLongitude / (360.0 / 27)).toInt().coerceIn(0, 26)
        // Lord index is counted from the seed nakshatra, wrapping over the eight lords.
        return ((nak + (27 - SEED_NAKSHATRA)) % 27 % 8) to
            (moonLongitude - nak * (360.0 / 27)) / (360.0 / 27)
    }
}
