package org.welterex.engine

import java.time.Instant
import kotlin.math.roundToLong

/**
 * A dasha that cycles through a fixed list of graha lords: the birth
 * balance places the walk mid-period at birth, and sub-periods are
 * built lazily by recursion over the same cycle.
 */
abstract class GrahaCycleDasha(
    val name: String,
    private val lords: List<Graha>,
    private val years: List<Double>,
    private val equalSubPeriods: Boolean,
) {
    val totalYears: Double = years.sum()

    fun compute(chart: Chart): List<Period> =
        compute(chart.grahas.getValue(Graha.MOON).longitude, chart.birth.instant)

    fun compute(moonLongitude: Double, birth: Instant): List<Period> {
        // The lord at birth and how much of its period has already passed, e.g. balance 0.25 of a
        // 16-year period starts that period 4 years before birth.
        val (first, balance) = birthBalance(Ephemeris.norm(moonLongitude))
        var partStart = birth.plusYears(-(years[first] * balance))
        return (0 until lords.size).map { off ->
            val idx = (first + off) % lords.size
            val start = partStart
            val end = start.plusYears(years[idx])
            // The first period's start is clamped to birth, but its sub-periods are still laid out
            // over the full unclamped span.
            Period(lords[idx].sanskrit, lords[idx], 1, maxOf(start, birth), end,
                    { parent -> sub(parent, idx, start, end) }).also { partStart = end }
        }
    }

    private fun sub(parent: Period, parentIdx: Int, fullStart: Instant, fullEnd: Instant): List<Period> {
        val span = spanMs(fullStart, fullEnd)
        val subs = mutableListOf<Period>()
        var cursor = fullStart.toEpochMilli().toDouble()
        for (off in lords.indices) {
            val idx = (parentIdx + off) % lords.size
            // With proportional sub-periods the fractions sum to 1, so the last sub-period ends at
            // fullEnd up to rounding.
            val fraction = if (equalSubPeriods) 1.0 / lords.size else years[idx] / totalYears
            val subStart = Instant.ofEpochMilli(cursor.roundToLong())
            // Accumulating in double milliseconds and rounding each boundary keeps rounding error
            // from adding up across sub-periods.
            cursor += fraction * span
            val subEnd = Instant.ofEpochMilli(cursor.roundToLong())
            // Sub-periods wholly outside the parent's clamped range are dropped, so the list may
            // hold fewer than one per lord.
            if (subEnd.isAfter(parent.start) && subStart.isBefore(parent.end))
                subs.add(Period(lords[idx].sanskrit, lords[idx], parent.level + 1,
                        maxOf(subStart, parent.start), minOf(subEnd, parent.end),
                        { gp -> sub(gp, idx, subStart, subEnd) }))
        }
        return subs
    }

    fun running(mds: List<Period>, t: Instant, depth: Int = 3): List<Period> =
        runningPeriods(mds, t, depth)

    /** Index of the lord running at birth and the fraction of its period already elapsed. */
    protected abstract fun birthBalance(moonLongitude: Double): Pair<Int, Double>
}
