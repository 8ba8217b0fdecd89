package org.welterex.engine

/** The 27 nakshatras, 0 = Ashwini. */
object Nakshatras {
    /** Names; the spellings are the name keys of the UI. */
    val names: List<String> = listOf(
        "Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra", "Punarvasu", "Pushya", "Ashlesha",
        "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra", "Swati", "Vishakha", "Anuradha",
        "Jyeshtha", "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana", "Dhanishta", "Shatabhisha",
        "Purva Bhadrapada", "Uttara Bhadrapada", "Revati",
    )

    /** Nakshatra lords in Vimshottari order, from Ketu; they repeat every nine nakshatras. */
    val lords: List<Graha> = listOf(
        Graha.KETU, Graha.VENUS, Graha.SUN, Graha.MOON, Graha.MARS,
        Graha.RAHU, Graha.JUPITER, Graha.SATURN, Graha.MERCURY,
    )

    /**
     * Magha (9) is ruled by Ketu, and Revati (26) by lords[8], Mercury.
     */
    fun lordOf(nak: Int): Graha = lords[nak % 9]
}
