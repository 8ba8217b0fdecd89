package org.welterex.engine

/**
 * A computed Saham point, with the formula text kept for display.
 */
data class SahamValue(
    val name: String,
    val longitude: Double,
    val formula: String,         // formula text for display
    val reversedAtNight: Boolean
)
