package org.welterex.engine

/**
 * Cusp longitudes are in degrees, with the ayanamsa of the frame applied.
 */
data class KpCusps(
    val jdUt: Double,
    val ayanamsa: Ayanamsa,
    val frame: KpCuspFrame,
    val ayanamsaValue: Double,        // the ayanamsa (degrees) for this frame
    val cusps: List<Double>,          // cusps in house order, starting at House 1
    val mc: Double,
    val armc: Double,
) {
    /**
     * House 1 is stored first in cusps, so an empty list throws here.
     */
    val ascendant: Double get() = cusps[0]
}
