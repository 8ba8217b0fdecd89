package org.welterex.engine

/** Ithasala between a faster and a slower planet; poorna when the gap is at most one degree. */
data class Ithasala(
    val faster: Graha,
    val slower: Graha,
    val aspect: TajikaAspect,
    val gapDegrees: Double
) {
    /**
     * Inclusive bound: a gap of exactly 1.0 degree still counts as poorna.
     */
    val poorna: Boolean get() = gapDegrees <= 1.0
}
