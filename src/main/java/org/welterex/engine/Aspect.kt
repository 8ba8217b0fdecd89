package org.welterex.engine

/** A [Graha]'s drishti (aspect) on a house. */
data class Aspect(
    val from: Graha,
    val count: Int,
    val house: Int,
    val sign: Int,
    val onGrahas: List<Graha>,
    val special: Boolean,
)
