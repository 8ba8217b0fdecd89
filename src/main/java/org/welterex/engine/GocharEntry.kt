package org.welterex.engine

/**
 * One graha's gochar (transit) evaluation counted from the Moon.
 */
data class GocharEntry(
    val graha: Graha,
    val sign: Int,               // rasi index 0..11
    val houseFromMoon: Int,
    val favourable: Boolean,     // before vedha
    val vedhaHouse: Int?,
    val vedhaBy: List<Graha>,    // grahas causing vedha
    val binduInOwnBav: Int?,     // ashtakavarga bindus in that graha's BAV
    val savOfSign: Int,          // sarvashtakavarga bindus of the transit sign
    val rule: String,
) {
    /** Favourable only when no graha causes vedha. */
    val favourableAfterVedha: Boolean get() = favourable && vedhaBy.isEmpty()
}
