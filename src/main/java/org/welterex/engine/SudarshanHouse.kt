package org.welterex.engine

/**
 * sign is always 0..11 here, because it is taken modulo 12.
 */
data class SudarshanHouse(
    /** 1-based, counted from this ring's base sign. */
    val house: Int,
    val sign: Int,
    /** Grahas placed in this sign, in Graha order. */
    val grahas: List<Graha>,
    val hasLagna: Boolean
)
