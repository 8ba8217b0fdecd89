package org.welterex.engine

/** The tājika yogas found in a chart, grouped by kind. */
data class TajikaYogas(
    val ithasala: List<Ithasala>,
    val isharaf: List<Isharaf>,
    val nakta: List<LightLink>,
    val yamaya: List<LightLink>,
    val manahoo: List<Manahoo>,
    val kamboola: List<Kamboola>,
)
