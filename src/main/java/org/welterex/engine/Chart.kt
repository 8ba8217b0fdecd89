package org.welterex.engine

/** A computed sidereal chart. */
data class Chart(
    val birth: BirthData,
    val settings: ChartSettings,
    val jdUt: Double,
    val ayanamsaValue: Double,
    val lagna: Placement,
    val grahas: Map<Graha, Placement>,
    val outer: Map<OuterPlanet, Placement> = emptyMap(),
) {
    /**
     * Sign index taken from the Lagna placement; houseOfSign counts from it, so the Lagna sign is
     * house 1, e.g. Lagna 3, sign 1 gives house 11.
     */
    val lagnaSign: Int get() = lagna.sign

    /** House (1..12) of a sidereal sign, counting from the Lagna sign. */
    fun houseOfSign(sign: Int): Int = ((sign - lagnaSign + 12) % 12) + 1

    /**
     * Throws if the graha has no placement in the map.
     */
    fun house(g: Graha): Int = houseOfSign(grahas.getValue(g).sign)

    /** Occupancy: sign index -> list of grahas placed there. */
    fun occupants(): Map<Int, List<Graha>> =
        grahas.entries.groupBy({ it.value.sign }, { it.key })
}
