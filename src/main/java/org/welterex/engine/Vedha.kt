package org.welterex.engine

/** The obstruction one Graha casts from a cell, along each of its rays. */
data class Vedha(
    val graha: Graha,
    val from: SbcCell,
    val motion: Motion,
    val rays: Map<VedhaRay, List<SbcCell>>
) {
    /** Every obstructed cell, de-duplicated in ray order. */
    fun getAllCells(): List<SbcCell> = rays.values.flatten().distinct()
}
