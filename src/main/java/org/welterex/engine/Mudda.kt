package org.welterex.engine

import java.time.Instant
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/** Mudda dasha: nine lords whose day counts sum to 360, starting from the natal Moon's
 *  nakshatra lord advanced by the completed years. Sub-levels divide their parent in
 *  the same proportions, starting from the parent's lord. */
object Mudda {
    /** Lords in order Ketu…Mercury. */
    val lords = listOf(Graha.KETU, Graha.VENUS, Graha.SUN, Graha.MOON,
                       Graha.MARS, Graha.RAHU, Graha.JUPITER, Graha.SATURN, Graha.MERCURY)
    /** Days of each lord's period, in the order of [lords]; they sum to 360. */
    val days = listOf(21.0, 60.0, 18.0, 30.0, 21.0, 54.0, 48.0, 57.0, 51.0)

    /** Start lord: the natal Moon's nakshatra lord, advanced by the completed years. */
    fun firstLordIndex(natalMoonLongitude: Double, completedYears: Int): Int {
        // Each nakshatra spans 13.333 degrees; 27 of them cycle through the nine lords three
        // times, so the index is taken mod 9.
        val span = 360.0 / 27
        val nakIdx = (natalMoonLongitude / span).toInt() % 9
        // Each completed year advances the start lord by one, wrapping after Mercury back to Ketu.
        return (nakIdx + completedYears) % 9
    }

    private fun ms(x: Double): Instant = Instant.ofEpochMilli(x.roundToLong())

    /** Nested lord sequence under one period, recursively materialized on expand. */
    private fun period(idx: Int, level: Int, fullStart: Double, fullEnd: Double,
                       s: Double, e: Double): Period {
        val nextFactory: (Period) -> List<Period> = { _ ->
            val kids = mutableListOf<Period>()
            val parentSpan = fullEnd - fullStart
            var cs = fullStart
            for (k in 0 until 9) {
                // Sub-periods start at the parent's own lord and wrap, e.g. parent index 7 gives
                // children 7, 8, 0, …, 6.
                val child = (idx + k) % 9
                // Children use the unclipped parent span, so their proportions stay true even when
                // the parent is clipped; a 60-day parent gives a 21-day lord 3.5 days.
                val ce = cs + parentSpan * days[child] / 360.0
                // Clip each child to the parent's visible range, and skip children that fall
                // wholly outside it.
                val ds = max(cs, s); val de = min(ce, e)
                if (de > ds) kids += period(child, level + 1, cs, ce, ds, de)
                cs = ce
            }
            kids
        }
        // Children are built only when the factory runs, so deep levels cost nothing until
        // expanded.
        return Period(lords[idx].sanskrit, lords[idx], level, ms(s), ms(e), nextFactory)
    }

    /** Builds the top-level periods, clipped to [clipFrom]..[clipTo]. Each period lasts
     *  its days times [unitMs]; the first one starts before [anchorMs] by the Moon's
     *  traversed part of its nakshatra, measured in [elapsedUnitMs]. With [clipTo] the
     *  sequence runs on until it is reached, otherwise one cycle of nine is built.
     *  [firstIndex] overrides the start lord. */
    internal fun build(natalMoonLongitude: Double, completedYears: Int,
              anchorMs: Double, unitMs: Double, clipFrom: Double? = null,
              clipTo: Double? = null, elapsedUnitMs: Double = unitMs,
              firstIndex: Int? = null): List<Period> {
        var idx = firstIndex ?: firstLordIndex(natalMoonLongitude, completedYears)
        val span = 360.0 / 27
        // Start of the nakshatra that holds the natal Moon, which is a multiple of 13.333 degrees.
        val nakStart = span * (natalMoonLongitude / span).toInt()
        // the first lord's period starts before the anchor by the part already elapsed at birth
        var cur = anchorMs - (natalMoonLongitude - nakStart) / span * days[idx] * elapsedUnitMs

        val out = mutableListOf<Period>()
        var k = 0
        // Without clipTo the loop stops after exactly nine periods; with it, the loop runs until
        // the clip end.
        while (if (clipTo != null) cur < clipTo else k < 9) {
            val ps = cur; val pe = cur + days[idx] * unitMs
            // A null clip bound falls back to the period's own edge, so that side stays unclipped.
            val s = max(ps, clipFrom ?: ps); val e = min(pe, clipTo ?: pe)
            if (e > s) out += period(idx, 1, ps, pe, s, e)
            cur = pe; idx = (idx + 1) % 9; k++
        }
        return out
    }
}
