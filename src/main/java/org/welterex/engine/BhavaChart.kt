package org.welterex.engine

/** One chart cast under a given bhava method: the house centres, the house
 *  starts and each graha's house. */
data class BhavaChart(
    val method: BhavaMethod,
    val madhya: List<Double>,   // house centres
    val start: List<Double>,    // house starts
    val house: Map<Graha, Int>,
)
