package org.welterex.engine

/** Computation settings. */
data class ChartSettings(
    val ayanamsa: Ayanamsa = Ayanamsa.LAHIRI,
    val nodeType: NodeType = NodeType.MEAN,
    val includeOuterPlanets: Boolean = false,
)
