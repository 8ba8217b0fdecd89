package org.welterex.engine

/**
 * The Ruling Planets of a moment.
 */
data class RulingPlanets(
    val dayLord: Graha,
    val moonSignLord: Graha,
    val moonStarLord: Graha,
    val moonSubLord: Graha,
    val lagnaSignLord: Graha,
    val lagnaStarLord: Graha,
    val lagnaSubLord: Graha,
    val nodeAgents: List<Graha>,
    val moonLongitude: Double,
    val lagnaLongitude: Double,
) {
    /** Lagna and Moon star and sign lords plus the day lord, without duplicates. */
    val core: List<Graha> get() = listOf(
        lagnaStarLord, lagnaSignLord, moonStarLord, moonSignLord, dayLord,
    ).distinct()
}
