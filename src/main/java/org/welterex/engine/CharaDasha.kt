package org.welterex.engine

import java.time.Instant
import kotlin.Pair
import kotlin.math.roundToLong

/**
 * Jaimini Chara dasha. With [pyjhoraQuirks] set, a few rules follow PyJHora's behaviour
 * instead of the plain ones.
 */
class CharaDasha(internal val pyjhoraQuirks: Boolean) {
    val name = "Chara"

    // --------------------------------------------------------- strengths

    // Even-footed signs (0 = Aries).
    private val evenFooted = setOf(3, 4, 5, 9, 10, 11)

    // Exaltation / debilitation signs.
    private val exalted = mapOf(
        Graha.SUN to setOf(0), Graha.MOON to setOf(1), Graha.MARS to setOf(9),
        Graha.MERCURY to (if (pyjhoraQuirks) setOf() /* PyJHora's table leaves Mercury unexalted */ else setOf(5)),
        Graha.JUPITER to setOf(3), Graha.VENUS to setOf(11), Graha.SATURN to setOf(6),
        Graha.RAHU to setOf(1, 2), Graha.KETU to setOf(7, 8),
    )
    private val debilitated = mapOf(
        Graha.SUN to setOf(6), Graha.MOON to setOf(7), Graha.MARS to setOf(3),
        Graha.MERCURY to setOf(11), Graha.JUPITER to setOf(9), Graha.VENUS to setOf(5), Graha.SATURN to setOf(0),
        Graha.RAHU to setOf(7, 8), Graha.KETU to setOf(1, 2),
    )
    fun isExalted(g: Graha, sign: Int) = sign in exalted.getValue(g)
    fun isDebilitated(g: Graha, sign: Int) = sign in debilitated.getValue(g)

    // -------------------------------------------- aspects / co-lordship
    private val movable = setOf(0, 3, 6, 9)
    private val fixed = setOf(1, 4, 7, 10)
    private val dual = setOf(2, 5, 8, 11)

    /**
     * Movable and fixed signs aspect the opposite modality except the adjacent sign; dual signs
     * aspect the other dual signs.
     */
    fun signAspects(from: Int, to: Int): Boolean = when (from) {
        in movable -> to in fixed && to != (from + 1) % 12 && to != (from + 11) % 12
        in fixed -> to in movable && to != (from + 1) % 12 && to != (from + 11) % 12
        else -> to in dual && to != from
    }

    /** The lord of [sign] as Jaimini reads it — Scorpio and Aquarius go to the stronger of their co-lords. */
    fun signLord(c: JaiminiInput, sign: Int): Graha = when (sign) {
        7 -> strongerCoLord(c, Graha.MARS, Graha.KETU)
        10 -> strongerCoLord(c, Graha.SATURN, Graha.RAHU)
        else -> Signs.lord[sign]
    }

    fun coLordRule(c: JaiminiInput, p1: Graha, p2: Graha): String = decide(c, p1, p2).second
    fun strongerCoLord(c: JaiminiInput, p1: Graha, p2: Graha): Graha = decide(c, p1, p2).first

    /**
     * Picks the stronger of two co-lords and names the rule that decided it. Rules are tried
     * in order: own sign, conjunctions, Jupiter/Mercury/dispositor contact, exaltation,
     * modality of the occupied sign, then degrees in sign.
     */
    private fun decide(c: JaiminiInput, p1: Graha, p2: Graha): Pair<Graha, String> {
        // This assumes p2 is Ketu (Scorpio, sign 7) or Rahu (Aquarius, sign 10).
        val own = if (p2 == Graha.KETU) 7 else 10
        val s1 = c.sign.getValue(p1); val s2 = c.sign.getValue(p2)
        // When only one co-lord sits in the contested sign, the other co-lord is chosen.
        if (s1 == own && s2 != own) return p2 to "own-sign"
        if (s2 == own && s1 != own) return p1 to "own-sign"
        val x = occupants(c, s1); val y = occupants(c, s2)
        // More occupants wins; ties go on to the next rule.
        if (x != y) return (if (x <= y) p2 else p1) to "conjunctions"
        val p = contacts(c, p1, s1); val q = contacts(c, p2, s2)
        if (p != q) return (if (p <= q) p2 else p1) to "jupiter-mercury-dispositor"
        val ex1 = isExalted(p1, s1); val ex2 = isExalted(p2, s2)
        if (ex1 && !ex2) return p1 to "exaltation"
        // With quirks, exaltation of p2 alone decides nothing, so the test falls through to
        // modality.
        if (ex2 && !ex1 && !pyjhoraQuirks) return p2 to "exaltation"
        if (rank(s1) != rank(s2)) return (if (rank(s1) <= rank(s2)) p2 else p1) to "modality" // dual > fixed > movable
        // Equal degrees go to p2.
        if (c.degInSign.getValue(p1) > c.degInSign.getValue(p2)) return p1 to "degrees"
        return p2 to "degrees"
    }

    // Bodies in [s] besides the co-lord itself; with the PyJHora quirks the Lagna counts too.
    private fun occupants(c: JaiminiInput, s: Int) =
        c.sign.values.count { it == s } - 1 + if (pyjhoraQuirks && c.lagnaSign == s) 1 else 0

    private fun contacts(c: JaiminiInput, p: Graha, s: Int): Int {
        val sl = Signs.lord[s]
        var k = 0
        for (b in listOf(Graha.JUPITER, Graha.MERCURY)) {
            // Jupiter or Mercury can add up to two each: one for occupying the sign and one for
            // aspecting it.
            if (c.sign.getValue(b) == s) k++; if (signAspects(c.sign.getValue(b), s)) k++
        }
        if (pyjhoraQuirks) { if (sl.ordinal == s) k++; if (signAspects(c.sign.getValue(sl), s)) k++; return k }
        // The sign lord counts once, unless it is the planet itself.
        if (sl != p && (c.sign.getValue(sl) == s || signAspects(c.sign.getValue(sl), s))) k++
        return k
    }
    private fun rank(s: Int) = if (s in dual) 3 else if (s in fixed) 2 else 1

    // -------------------------------------------- the dasha engine proper
    /**
     * Dasha sequence from the Lagna: counted backwards when the 9th from the Lagna is
     * even-footed, forwards otherwise.
     */
    fun order(c: JaiminiInput): List<Int> {
        // The 9th sign from the Lagna is lagnaSign + 8 in 0-based counting.
        val reverse = (c.lagnaSign + 8) % 12 in evenFooted
        // Adding 12 keeps the backward count non-negative before the modulo.
        return (0..11).map { if (reverse) (c.lagnaSign - it + 12) % 12 else (c.lagnaSign + it) % 12 }
    }

    /**
     * Years for [sign]: the distance between the sign and its lord (counted the other way
     * for even-footed signs), 12 when they coincide, +1 if the lord is exalted, -1 if debilitated.
     */
    fun years(c: JaiminiInput, sign: Int): Int {
        val lord = signLord(c, sign)
        val ls = c.sign.getValue(lord)
        val backward = sign in evenFooted
        // For example, sign 3 with its lord in sign 0 is even-footed and counts 3 - 0 = 3;
        // odd-footed signs count from the sign forward to the lord.
        val distance = ((if (backward) sign - ls else ls - sign) + 12) % 12
        // The lord in its own sign gives distance 0, which becomes 12 years.
        var y = if (distance > 0) distance else 12
        if (isExalted(lord, ls)) y++
        if (isDebilitated(lord, ls)) y--
        return y
    }

    fun compute(chart: Chart): List<Period> =
        compute(JaiminiInput.of(chart), chart.birth.instant)

    fun compute(c: JaiminiInput, birth: Instant): List<Period> {
        val seq = order(c)
        val out = mutableListOf<Period>()
        var start = birth
        for (sign in seq) {
            val yrs = years(c, sign)
            val end = start.plusYears(yrs)
            // Sub-periods are built only when the lambda is invoked, each level splitting into
            // twelve the same way.
            out += Period(Signs.sanskrit[sign], null, 1, start, end) { p -> sub(p, seq) }
            // Each period starts where the previous one ended, so the sequence has no gaps.
            start = end
        }
        return out
    }

    /** Sub-periods: the parent split into 12 equal parts in the same sign sequence. */
    private fun sub(parent: Period, seq: List<Int>): List<Period> {
        val total = spanMs(parent.start, parent.end)
        // The position is kept as a double and rounded at each boundary, so each end equals the
        // next start and rounding never builds up across the twelve parts.
        var cur = parent.start.toEpochMilli().toDouble()
        return seq.map { sign ->
            val s = Instant.ofEpochMilli(cur.roundToLong()); cur += total / 12.0
            val e = Instant.ofEpochMilli(cur.roundToLong())
            Period(Signs.sanskrit[sign], null, parent.level + 1, s, e) { p -> sub(p, seq) }
        }
    }

    fun running(mds: List<Period>, t: Instant, depth: Int = 3): List<Period> = runningPeriods(mds, t, depth)
}

/** The Chara dasha the app uses: the classical rules. */
val chara = CharaDasha(pyjhoraQuirks = false)
