package org.welterex.engine

/** One KP sub: a contiguous longitude slice with its lords. */
data class KpSub(
    val number: Int,
    val start: Double,
    val end: Double,
    val sign: Int,
    val nakshatra: Int,
    val signLord: Graha,
    val starLord: Graha,
    val subLord: Graha,
)
