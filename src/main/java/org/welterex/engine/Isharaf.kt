package org.welterex.engine

/** Isharaf between a faster and a slower planet, with the gap in degrees. */
data class Isharaf(
    val faster: Graha,
    val slower: Graha,
    val aspect: TajikaAspect,
    val gapDegrees: Double
)
