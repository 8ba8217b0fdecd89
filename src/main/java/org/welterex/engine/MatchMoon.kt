package org.welterex.engine

/** A matching-chart Moon position: nakshatra/pada/sign plus sign half. */
data class MatchMoon(
    val nakshatra: Int,
    val pada: Int,
    val sign: Int,
    val firstHalfOfSign: Boolean        // true when the Moon is in the first 15 degrees of its sign
) {
    init {
        // Nakshatra and sign are zero-based, pada is one-based.
        require(nakshatra in 0..26 && pada in 1..4 && sign in 0..11)
    }

    companion object {
        fun of(chart: Chart): MatchMoon =
            ofLongitude(chart.grahas.getValue(Graha.MOON).longitude)

        fun ofLongitude(moonLon: Double): MatchMoon {
            // Longitude is normalised first so inputs outside 0..360 still map to a valid sign and
            // nakshatra.
            val p = Placement(Ephemeris.norm(moonLon), 0.0, false)
            return MatchMoon(p.nakshatra, p.pada, p.sign, p.degreeInSign < 15.0)
        }

        /** From a stored (nakshatra, pada): reconstruct the sign half from the pada formula. */
        fun ofNakshatraPada(nakshatra: Int, pada: Int): MatchMoon {
            require(nakshatra in 0..26 && pada in 1..4)
            // Each sign spans 9 padas, so idx / 9 is the sign and the first 4 padas of it lie
            // wholly below 15 degrees.
            val idx = nakshatra * 4 + (pada - 1)          // 0..107 index over all padas, 9 per sign
            // Example: nakshatra 1, pada 3 gives idx 6, sign 0, and 6 is not below 4, so second
            // half.
            return MatchMoon(nakshatra, pada, idx / 9, (idx % 9) < 4)
        }
    }
}
