package org.welterex.engine

import java.time.Instant
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * A nakshatra dasha: the Moon's nakshatra picks the first lord, the part of the nakshatra already
 * traversed is the part of that lord's period already run at birth, and the lords follow in a
 * fixed cycle. Sub-periods split a period in proportion to the years, starting at its own lord.
 */
abstract class DashaSystem(
    val name: String,
    private val youngToOld: List<Pair<String, Graha>>,
    private val youngPeriodYears: List<Double>,
) {
    private val totalYears: Double = youngPeriodYears.sum()

    /** Index into the cycle of the lord ruling the Moon's nakshatra (0..26). */
    open fun startIndex(moonNakshatra: Int): Int = moonNakshatra % youngToOld.size

    /** Mahadashas from the one running at birth (its start lies before birth), out to 120 years or more. */
    fun compute(chart: Chart): List<Period> {
        val moon = Ephemeris.norm(chart.grahas.getValue(Graha.MOON).longitude)
        val span = 360.0 / 27
        // Clamped so a longitude that rounds up to 360 still falls in Revati.
        val nak = (moon / span).toInt().coerceIn(0, 26)
        val frac = (moon - nak * span) / span
        val i0 = startIndex(nak)
        // With the Moon 40% through a nakshatra whose lord runs 10 years, that period began 4
        // years before birth.
        var start = chart.birth.instant.plusYears(-(frac * youngPeriodYears[i0]))
        // A 120-year cycle gives one round of lords. A 36-year cycle gives ceil(120/36) = 4
        // rounds, 144 years.
        val count = youngToOld.size * ceil(120.0 / totalYears).toInt()
        return (0 until count).map { off ->
            val idx = (i0 + off) % youngToOld.size
            val end = start.plusYears(youngPeriodYears[idx])
            // The sub-periods are made from the parent only when they are asked for.
            Period(youngToOld[idx].first, youngToOld[idx].second, 1, start, end) { p -> sub(p, idx) }
                .also { start = end }
        }
    }

    private fun sub(parent: Period, parentIdx: Int): List<Period> {
        val span = spanMs(parent.start, parent.end)
        // The cursor stays a double and only each boundary is rounded, so the rounding does not
        // add up and the last one ends at the parent's end.
        var cursor = parent.start.toEpochMilli().toDouble()
        return youngToOld.indices.map { off ->
            val idx = (parentIdx + off) % youngToOld.size
            val s = Instant.ofEpochMilli(cursor.roundToLong())
            // A 6-year period in a 120-year cycle gives a 20-year lord 6 × 20 / 120 = 1 year.
            cursor += span * youngPeriodYears[idx] / totalYears
            Period(youngToOld[idx].first, youngToOld[idx].second, parent.level + 1, s,
                Instant.ofEpochMilli(cursor.roundToLong())) { p -> sub(p, idx) }
        }
    }

    fun running(mds: List<Period>, t: Instant, levels: Int): List<Period> = runningPeriods(mds, t, levels)
}

/** The chain of periods running at [t]: the mahadasha, then its running sub-period, down to [depth] levels. */
fun runningPeriods(mds: List<Period>, t: Instant, depth: Int): List<Period> {
    val out = mutableListOf<Period>()
    var level = mds
    while (out.size < depth) {
        // The chain is shorter than the depth asked for when t lies outside a level.
        val p = level.firstOrNull { it.contains(t) } ?: break
        out += p
        level = p.children
    }
    return out
}

/** Milliseconds from [a] to [b]. */
fun spanMs(a: Instant, b: Instant): Double = (b.toEpochMilli() - a.toEpochMilli()).toDouble()

/** Dasha years are years of 365.25 days. */
fun Instant.plusYears(years: Double): Instant = plusMillis((years * 365.25 * 86_400_000.0).roundToLong())

fun Instant.plusYears(years: Int): Instant = plusYears(years.toDouble())

/** Sign index (0..11) of a sign period, whose lord label is the sign's sanskrit name. */
fun signIndexOf(p: Period): Int = Signs.sanskrit.indexOf(p.lord)
