package org.welterex.engine

/**
 * The 120-year nakshatra dasha. Order KETU VENUS SUN MOON MARS
 * RAHU JUPITER SATURN MERCURY; years 7·20·6·10·7·18·16·19·17.
 */
object Vimshottari : DashaSystem(
    "Vimshottari",
    listOf(
        Graha.KETU, Graha.VENUS, Graha.SUN, Graha.MOON, Graha.MARS,
        Graha.RAHU, Graha.JUPITER, Graha.SATURN, Graha.MERCURY,
    ).map { it.sanskrit to it },
    listOf(7.0, 20.0, 6.0, 10.0, 7.0, 18.0, 16.0, 19.0, 17.0),
) {
    // The first dasha is that of the birth nakshatra's lord; the lords repeat every nine nakshatras.
    override fun startIndex(moonNakshatra: Int): Int = moonNakshatra % 9
}
