package org.welterex.engine

import java.time.Instant

/**
 * Children are computed once per instance, so childrenOf should return periods for this period's
 * span.
 */
class Period(
    val lord: String,
    val graha: Graha?,
    val level: Int,
    val start: Instant,
    val end: Instant,
    private val childrenOf: (Period) -> List<Period>,
) {
    // Sub-periods are built on first access; level 5 and deeper has none.
    val children: List<Period> by lazy { if (level >= 5) emptyList() else childrenOf(this) }

    /** Half-open [start, end). */
    fun contains(t: Instant) = !t.isBefore(start) && t.isBefore(end)
}
