package org.welterex.engine

/** Significations of one planet, per KP. */
data class PlanetSignification(
    val graha: Graha,
    /** Lord of the planet's nakshatra. */
    val starLord: Graha,
    /** Bhāva the star lord occupies. */
    val starLordOccupies: Int,
    val occupies: Int,
    /** Bhāvas owned by the star lord. */
    val starLordOwns: List<Int>,
    /** Bhāvas owned by the planet. */
    val owns: List<Int>,
) {
    /** All signified houses, without duplicates, in order: star-lord occupies,
     *  the planet occupies, star-lord owns, the planet owns. */
    val all: List<Int> get() = (listOf(starLordOccupies, occupies) + starLordOwns + owns).distinct()
}
