package org.welterex.engine

import java.time.Instant
import kotlin.math.roundToLong

/*
 * Kalachakra dasha: sign periods derived from the Moon's nakshatra and pada.
 * Each nakshatra falls into one of four groups; the group and pada select a
 * nine-sign cycle, and the balance at birth is taken from the Moon's progress
 * through its pada. Sub-periods split a period over the same cycle.
 */
object Kalachakra {

    const val name = "Kalachakra"

    // Years per sign under Kalachakra.
    val signYears = listOf(7.0, 16.0, 9.0, 21.0, 5.0, 9.0, 16.0, 7.0, 10.0, 4.0, 4.0, 10.0)

    // Nakshatra indices by group.
    private val savya1 = setOf(0, 2, 6, 8, 12, 14, 18, 20, 24)      // group 0 (savya)
    private val savya2 = setOf(1, 7, 13, 19, 25, 26)                // group 1 (savya)
    private val apasavya1 = setOf(3, 9, 15, 21)                     // group 2 (apasavya)
                                                                    // all remaining nakshatras are group 3

    /**
     * Group-specific 4×9 sequences, indexed by group and then pada.
     * Groups 0 and 1 are savya, groups 2 and 3 apasavya.
     */
    private val cycles = listOf(
        listOf( // pada 0 … pada 3
            listOf(0, 1, 2, 3, 4, 5, 6, 7, 8),
            listOf(9, 10, 11, 7, 6, 5, 3, 4, 2),
            listOf(1, 0, 11, 10, 9, 8, 0, 1, 2),
            listOf(3, 4, 5, 6, 7, 8, 9, 10, 11),
        ),
        listOf(
            listOf(7, 6, 5, 3, 4, 2, 1, 0, 11),
            listOf(10, 9, 8, 0, 1, 2, 3, 4, 5),
            listOf(6, 7, 8, 9, 10, 11, 7, 6, 5),
            listOf(3, 4, 2, 1, 0, 11, 10, 9, 8),
        ),
        listOf(
            listOf(8, 9, 10, 11, 0, 1, 2, 4, 3),
            listOf(5, 6, 7, 11, 10, 9, 8, 7, 6),
            listOf(5, 4, 3, 2, 1, 0, 8, 9, 10),
            listOf(11, 0, 1, 2, 4, 3, 5, 6, 7),
        ),
        listOf(
            listOf(11, 10, 9, 8, 7, 6, 5, 4, 3),
            listOf(2, 1, 0, 8, 9, 10, 11, 0, 1),
            listOf(2, 4, 3, 5, 6, 7, 11, 10, 9),
            listOf(8, 7, 6, 5, 4, 3, 2, 1, 0),
        ),
    )

    fun group(nakshatra: Int): Int = when (nakshatra) {
        in savya1 -> 0
        in savya2 -> 1
        in apasavya1 -> 2
        else -> 3
    }

    fun isSavya(moonLongitude: Double): Boolean {
        // Each nakshatra spans 360/27 degrees; the clamp keeps a longitude of exactly 360 or
        // rounding overshoot inside indices 0..26.
        val nak = (Ephemeris.norm(moonLongitude) / (360.0 / 27)).toInt().coerceIn(0, 26)
        return group(nak) < 2
    }

    /**
     * Sum of the nine sign years in the selected cycle; values in a cycle may repeat, so this is
     * not a fixed total per group.
     */
    fun paramayush(group: Int, pada: Int): Double = cycles[group][pada].sumOf { signYears[it] }

    fun compute(chart: Chart): List<Period> = compute(chart.grahas.getValue(Graha.MOON).longitude, chart.birth.instant)

    fun compute(moonLongitude: Double, birth: Instant): List<Period> {
        val m = Ephemeris.norm(moonLongitude)
        val nak = (m / (360.0 / 27)).toInt().coerceIn(0, 26)
        val padaDeg = 360.0 / 108
        // Each pada spans 360/108 degrees, four per nakshatra; the clamp guards against rounding
        // past pada 3.
        val pada = ((m - nak * (360.0/27)) / padaDeg).toInt().coerceIn(0, 3)
        val grp = group(nak)
        val seq = cycles[grp][pada]
        val total = paramayush(grp, pada)
        // Fraction of the pada already traversed, scaled to the cycle total: halfway through a
        // pada with total 80 gives 40 years used.
        val used = ((m - (nak * (360.0/27) + pada * padaDeg)) / padaDeg) * total

        // Determine which dašā is running at birth and how much is left.
        var acc = 0.0
        var idx = 0
        while (idx < seq.size) {
            acc += signYears[seq[idx]]
            // Strict comparison means a Moon exactly on a sign boundary starts the next sign
            // rather than a zero-length one.
            if (acc > used) break
            idx++
        }
        // If used reaches the full total through rounding, the last sign is kept so remaining
        // stays near zero instead of indexing past the cycle.
        if (idx >= seq.size) idx = seq.size - 1
        val remaining = acc - used

        var cycle = seq
        // Periods beyond the current cycle continue in the next pada's cycle;
        // after the last pada that cycle comes from the paired group.
        val altGroup = if (pada == 3) intArrayOf(1, 0, 3, 2)[grp] else grp
        val nextCycle = cycles[altGroup][(pada + 1) % 4]

        val out = mutableListOf<Period>()
        var start = birth
        for (step in 0 until 9) {
            val i = idx + step
            // Nine periods starting at idx run past the end of seq whenever idx > 0, so later ones
            // come from nextCycle.
            val useNext = i >= seq.size
            val rashi = if (useNext) nextCycle[i - seq.size] else seq[i]
            // Only the first period is shortened to the balance at birth; the rest take full sign
            // years.
            val years = if (step == 0) remaining else signYears[rashi]
            cycle = if (useNext) nextCycle else seq
            val end = start.plusYears(years)
            // Captured per period so the lazy sub-period builder uses the cycle this period
            // belongs to.
            val seqNow = cycle
            out += Period(Signs.sanskrit[rashi], null, 1, start, end) { p -> sub(p, seqNow) }
            start = end
        }
        return out
    }

    private fun sub(parent: Period, seq: List<Int>): List<Period> {
        // Resume the parent's own cycle at its lord, wrapping around, and split
        // the parent span in proportion to the sign years.
        val startAt = seq.indexOf(signIndexOf(parent)).let { if (it < 0) 0 else it }
        val ordered = seq.drop(startAt) + seq.take(startAt)
        val total = ordered.sumOf { signYears[it] }
        val span = spanMs(parent.start, parent.end)
        val out = mutableListOf<Period>()
        // Time is accumulated as a double and rounded per boundary so rounding errors do not build
        // up across sub-periods.
        var t = parent.start.toEpochMilli().toDouble()
        for (r in ordered) {
            val a = Instant.ofEpochMilli(t.roundToLong())
            t += signYears[r] * span / total
            out += Period(Signs.sanskrit[r], null, parent.level + 1, a, Instant.ofEpochMilli(t.roundToLong())) { p -> sub(p, seq) }
        }
        return out
    }

    fun running(mds: List<Period>, t: Instant, depth: Int = 3) = runningPeriods(mds, t, depth)
}
