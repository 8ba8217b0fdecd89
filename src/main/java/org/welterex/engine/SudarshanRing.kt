/*
 * Holds one Sudarshana ring: its base label, base sign, and houses counted onward from that sign.
 */
package org.welterex.engine

data class SudarshanRing(
    val base: String,
    val baseSign: Int,
    val houses: List<SudarshanHouse>
)
