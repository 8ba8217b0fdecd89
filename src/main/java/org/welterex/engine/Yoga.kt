package org.welterex.engine

/** One yoga a chart forms. */
data class Yoga(
    val name: String,
    val kind: YogaKind,
    val note: String,
    /** Why this chart forms it — the planets and positions that make it true,
     *  in the chart's own terms. */
    val why: String,
    val grahas: List<Graha>,
)
