package org.welterex.engine

/**
 * Argala (obstruction) between one reference house and one target house.
 *
 * @property from the reference house.
 * @property obstructedFrom the target house.
 * @property argala grahas forming argala.
 * @property virodhargala grahas obstructing the argala.
 */
data class ArgalaPair(
    val from: Int,
    val obstructedFrom: Int,
    val argala: List<Graha>,
    val virodhargala: List<Graha>,
) {
    /** Argala prevails when it has grahas and more of them than the virodhargala. */
    val prevails: Boolean get() = argala.isNotEmpty() && argala.size > virodhargala.size
}
