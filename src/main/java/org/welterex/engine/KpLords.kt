package org.welterex.engine

/** A point's KP chain. */
data class KpLords(
    val longitude: Double,
    val kpNumber: Int,     // KP sub number
    val signLord: Graha,
    val starLord: Graha,
    val subLord: Graha,
    val subSubLord: Graha,
)
