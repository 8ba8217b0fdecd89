package org.welterex.engine

/** The significators of one house, in four levels. */
data class HouseSignificators(
    val house: Int,
    val inStarOfOccupants: List<Graha>,
    val occupants: List<Graha>,
    val inStarOfLord: List<Graha>,
    val lord: Graha
) {
    /**
     * Levels are joined strongest first; distinct keeps each graha's first place, so the lord
     * falls last.
     */
    val all: List<Graha> get() = (inStarOfOccupants + occupants + inStarOfLord + lord).distinct()
}
