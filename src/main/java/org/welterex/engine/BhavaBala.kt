package org.welterex.engine

import java.lang.Math.floorMod
import kotlin.math.abs
import kotlin.math.min

/**
 * Bhava Bala (house strength): three components per house.
 *
 *  - BHAVADHIPATI: the total strength of the lord of the house's sign,
 *    taken from the shadbala totals passed in.
 *  - BHAVA DIG BALA (house directional strength): 60 virupas at the peak
 *    house of the cusp's class, falling 10 per house to 0 at the opposite house:
 *
 *        NARA    peak house index 0
 *        JALA    peak house index 3
 *        CHATUSH peak house index 9
 *        KEETA   peak house index 6
 *
 *  - BHAVA DRISHTI BALA (house aspect strength): on the Classical path the
 *    signed graha drishti onto each cusp; on the PyJHora path only grahas that
 *    aspect the house by sign count.
 *
 * [Row.totalVirupa] is the sum of the three parts, [Row.totalRupa] that sum / 60,
 * and [Row.ratio] totalRupa / [REQUIRED_RUPA], each rounded to 2 dp.
 */
object BhavaBala {

    /** Rupa threshold; [Row.ratio] is the house rupa relative to it. */
    const val REQUIRED_RUPA = 7.0

    private val NARA     = listOf(60.0 to 90.0, 150.0 to 180.0, 180.0 to 210.0, 240.0 to 255.0, 300.0 to 330.0)
    private val JALA     = listOf(90.0 to 120.0, 285.0 to 300.0, 330.0 to 360.0)
    private val CHATUSH  = listOf(0.0 to 30.0, 30.0 to 60.0, 120.0 to 150.0, 255.0 to 270.0, 270.0 to 285.0)
    private val KEETA    = listOf(210.0 to 240.0)
    /** group membership and its peak house index: peak → 60 virupas, opposite → 0. */
    private val GROUPS = listOf(NARA to 0, JALA to 3, CHATUSH to 9, KEETA to 6)

    /** Special graha aspects as house counts from the graha's sign; others aspect the 7th only. */
    private val GRAHA_DRISHTI = mapOf(
        Graha.MARS to listOf(4, 7, 8),
        Graha.JUPITER to listOf(5, 7, 9),
        Graha.SATURN to listOf(3, 7, 10),
    )

    data class Row(
        val house: Int,            // 1..12
        val sign: Int,             // 0-based house sign
        val lord: Graha,           // lord of that sign
        val adhipathi: Double,     // the lord's total strength
        val dig: Double,           // directional strength, multiples of 10
        val drishti: Double,       // signed aspect strength
        val totalVirupa: Double,   // sum of the three parts, 2 dp
        val totalRupa: Double,     // totalVirupa / 60, 2 dp
        val ratio: Double,         // totalRupa / 7, 2 dp
    )

    /** Sripati bhava cusps: each quadrant between the Placidus angles is
     *  split into three equal parts. */
    internal fun sripati(placidus: DoubleArray): DoubleArray {
        // Works on a copy so the caller's Placidus cusps are left unchanged; the four angle cusps
        // are never written.
        val m = placidus.copyOf()
        for (s in intArrayOf(0, 3, 6, 9)) {          // only the cusps between the angles move
            val b1 = m[s]
            var b4 = m[(s + 3) % 12]
            // When the next angle is numerically below this one the quadrant crosses 0°; adding
            // 360 keeps the span positive, e.g. 300° to 30° gives a 90° span and thirds of 30°.
            if (b4 < b1) b4 += 360.0                 // span across 0°
            val third = abs(b4 - b1) / 3.0
            m[(s + 1) % 12] = Ephemeris.norm(b1 + third)
            // Measured back from the following angle rather than forward twice, so both middle
            // cusps stay anchored to their own angle.
            m[(s + 2) % 12] = Ephemeris.norm(m[(s + 3) % 12] - third)
        }
        return m
    }

    /** House directional strength: 60 at the peak house of the cusp's class,
     *  −10 per house away, 0 at the opposite house; the last matching class wins. */
    internal fun dig(cusps: DoubleArray): DoubleArray = DoubleArray(12) { i ->
        var out = 0.0
        // Groups are checked in order and a later hit overwrites an earlier one; range ends are
        // inclusive, so a cusp exactly on a shared boundary such as 180° matches both ranges.
        for ((reps, peak) in GROUPS) {
            val hit = reps.any { (a, b) ->
                cusps[i] >= a && cusps[i] <= b
            }
            // Distance counts the shorter way round: house 2 with peak 9 gives s = 5, min(5, 7) =
            // 5, so 60 − 50 = 10.
            if (hit) { val s = floorMod(i - peak, 12); out = 60.0 - 10.0 * min(s, 12 - s) }
        }
        out
    }

    /** Rasi drishti (whole-sign) of sign s0: movable → fixed signs except the
     *  adjacent one; fixed → movable signs except the adjacent one; dual → the
     *  other dual signs. */
    internal fun rasiDrishti(s0: Int): List<Int> = when (s0 % 3) {
        // s0 ± 1 is not wrapped, so for sign 0 the excluded neighbour 11 is never filtered out.
        0 -> listOf(1, 4, 7, 10).filter { it != s0 + 1 && it != s0 - 1 }   // movable
        1 -> listOf(0, 3, 6, 9).filter { it != s0 + 1 && it != s0 - 1 }    // fixed
        else -> listOf(2, 5, 8, 11).filter { it != s0 }                    // dual
    }

    /** Bhava aspect value for the angular distance a (cusp − graha), with the
     *  extra value of the special aspects of Mars, Jupiter and Saturn. All
     *  grahas but Mercury and Jupiter get a quarter of it. */
    internal fun bhavaDrishti(a: Double, p: Graha): Double {
        val f = when {
            // Values of 0 or exactly 0 (graha on the cusp) fall through to else and also give 0.
            a > 0.0 && a <= 30.0 -> 0.0
            // Bands start at .01 past each boundary, so a value between 30.00 and 30.01 reaches no
            // band and gives 0; rounding the input to 2 dp first keeps this gap narrow.
            a >= 30.01 && a <= 60.0 -> (a - 30) * 0.5
            a >= 60.01 && a <= 90.0 -> (if (p == Graha.SATURN) 45 else 0) + (a - 45)
            a >= 90.01 && a <= 120.0 -> (120 - a) * 0.5 + 30 + (if (p == Graha.MARS) 15 else 0)
            a >= 120.01 && a <= 150.0 -> 150 - a + (if (p == Graha.JUPITER) 30 else 0)
            // Rises from 0 at 150° to 60 at 180°; at 165° this gives 30 before any quartering.
            a >= 150.01 && a <= 180.0 -> 2 * (a - 150)
            a >= 180.01 && a <= 300.0 ->
                (300 - a) * 0.5 +
                    (if (p == Graha.MARS && a > 210.01 && a < 240.01) 15 else 0) +
                    (if (p == Graha.JUPITER && a > 240.01 && a < 270.01) 30 else 0) +
                    (if (p == Graha.SATURN && a > 270.01 && a < 300.01) 45 else 0)
            else -> 0.0
        }
        // Mercury and Jupiter keep the full value; others are quartered and rounded to 2 dp, so 30
        // becomes 7.5.
        return if (p == Graha.MERCURY || p == Graha.JUPITER) f else Shadbala.r2(f * 0.25)
    }

    /** Bhava drishti dispatch: the Classical path or the PyJHora path. */
    internal fun drishti(c: Shadbala.Ctx): DoubleArray =
        if (c.classical) drishtiClassical(c) else drishtiPyJHora(c)

    /** Classical bhava drishti on equal or Placidus cusps, per [Shadbala.Ctx.bhavaCusps]. */
    internal fun drishtiClassical(c: Shadbala.Ctx): DoubleArray {
        val cusps = if (c.bhavaCusps == BhavaCusps.EQUAL) equal(c) else c.placidus
        return drishtiClassicalOn(c, cusps)
    }

    /** Equal bhavas: cusp i is the lagna longitude + 30·i. */
    internal fun equal(c: Shadbala.Ctx) =
        DoubleArray(12) { Ephemeris.norm(c.chart.lagna.longitude + 30.0 * it) }

    /** Sum of the graha drishti of the seven grahas onto each cusp: quartered
     *  for all but Mercury and Jupiter, negative for non-benefics. */
    private fun drishtiClassicalOn(c: Shadbala.Ctx, drishtiCusps: DoubleArray): DoubleArray {
        return DoubleArray(12) { i ->
            var sum = 0.0
            for (gi in 0 until 7) {
                val g = Shadbala.GRAHAS[gi]
                var v = Shadbala.drishti(Shadbala.r2(Ephemeris.norm(drishtiCusps[i] - c.lon[gi])), g)
                if (g != Graha.MERCURY && g != Graha.JUPITER) v /= 4.0
                // Grahas outside the benefic set subtract their aspect from the cusp total.
                if (g !in c.benefics) v = -v
                sum += v
            }
            Shadbala.r2(sum)
        }
    }

    /** PyJHora-style bhava drishti on the Placidus cusps: only grahas that
     *  aspect the house by sign count. The sum from Moon, Mercury, Jupiter and
     *  Venus, less the full sum on houses 1, 3 and 7, is divided by 4. */
    internal fun drishtiPyJHora(c: Shadbala.Ctx): DoubleArray {
        val lagnaSign = c.chart.lagnaSign
        // houses (relative to the lagna sign) each graha aspects: its graha
        // aspects plus the rasi aspects of its sign
        val aspectsInto: List<Set<Int>> = Shadbala.GRAHAS.indices.map { i ->
            val g = Shadbala.GRAHAS[i]
            // Aspect counts are 1-based from the graha's own sign: count 7 from sign 0 gives sign
            // 6.
            val byOwn = (GRAHA_DRISHTI[g] ?: listOf(7)).map { (it + c.sign[i] - 1) % 12 }
            (byOwn + rasiDrishti(c.sign[i])).map { floorMod(it - lagnaSign, 12) }.toSet()
        }
        val plain = setOf(Graha.MOON, Graha.MERCURY, Graha.JUPITER, Graha.VENUS)
        return DoubleArray(12) { i ->
            var total = 0.0
            var gated = 0.0
            for (gi in 0 until 7) {
                val g = Shadbala.GRAHAS[gi]
                // The set holds 0-based houses relative to the lagna sign, so they are compared
                // with the house index i.
                val h = if (i in aspectsInto[gi]) {
                    val a = Shadbala.r2(Ephemeris.norm(c.placidus[i] - c.lon[gi]))
                    Shadbala.r2(bhavaDrishti(a, g))
                } else 0.0
                if (g in plain) gated += h
                total += h
            }
            // On houses 1, 3 and 7 the full total is subtracted, leaving only the negated
            // contribution of the grahas outside the plain set.
            val only7 = if (i == 0 || i == 2 || i == 6) total else 0.0
            Shadbala.r2((gated - only7) / 4.0)
        }
    }

    internal fun compute(c: Shadbala.Ctx, total: DoubleArray): List<Row> {
        // Below 15° of its sign the lagna counts as the first half, and house signs then start one
        // sign back.
        val setA = (c.chart.lagna.degreeInSign - 15) < 0      // lagna in the first half of its sign
        val start = if (setA) floorMod(c.chart.lagnaSign - 1, 12) else c.chart.lagnaSign
        val cusps = if (c.classical && c.bhavaCusps == BhavaCusps.EQUAL)
            equal(c) else sripati(c.placidus)
        val digs = dig(cusps)
        val drishti = drishti(c)
        return (0 until 12).map { i ->
            val sign = (if (c.classical) (cusps[i] / 30).toInt() else start + i) % 12
            val lord = Signs.lord[sign]
            // Expects the lord to be among Shadbala.GRAHAS; for a lord absent from that list
            // indexOf returns −1 and the lookup fails.
            val adhi = total[Shadbala.GRAHAS.indexOf(lord)]
            val vir = Shadbala.r2(adhi + digs[i] + drishti[i])      // total virupas
            val honestRupa = Shadbala.r2(vir / 60.0)                // total rupas
            Row(i + 1, sign, lord, adhi, digs[i], drishti[i], vir, honestRupa, Shadbala.r2(honestRupa / REQUIRED_RUPA))
        }
    }
}
