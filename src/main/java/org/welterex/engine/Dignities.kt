/*
 * Rates each graha's strength from its sign and degree, using fixed tables for exaltation,
 * moolatrikona, own signs and natural friendship. states walks a Chart's grahas, finds each sign's
 * lord and where that lord sits, and passes them to dignity. dignity tries exalted, debilitated,
 * moolatrikona and own sign in that order, and only then falls back to a compound relation with
 * the sign's lord. Each result then gets an age band, an alertness state and a vargottama flag
 * taken from Vargas.
 */
package org.welterex.engine

/**
 * Planetary strengths and states — pure functions over a [Chart].
 */
object Dignities {
    // (sign, degree) of exaltation.
    val exaltation: Map<Graha, Pair<Int, Double>> = mapOf(
        Graha.SUN to (0 to 10.0), Graha.MOON to (1 to 3.0), Graha.MARS to (9 to 28.0),
        Graha.MERCURY to (5 to 15.0), Graha.JUPITER to (3 to 5.0), Graha.VENUS to (11 to 27.0),
        Graha.SATURN to (6 to 20.0), Graha.RAHU to (1 to 20.0), Graha.KETU to (7 to 20.0),
    )

    // (sign, from°, to°).
    internal val moolatrikona: Map<Graha, Triple<Int, Double, Double>> = mapOf(
        Graha.SUN to Triple(4, 0.0, 20.0), Graha.MOON to Triple(1, 3.0, 30.0),
        Graha.MARS to Triple(0, 0.0, 12.0), Graha.MERCURY to Triple(5, 15.0, 20.0),
        Graha.JUPITER to Triple(8, 0.0, 10.0), Graha.VENUS to Triple(6, 0.0, 15.0),
        Graha.SATURN to Triple(10, 0.0, 20.0), Graha.RAHU to Triple(2, 0.0, 30.0),
        Graha.KETU to Triple(8, 0.0, 30.0),
    )

    /**
     * Sign indices use the same 0–11 numbering as the other tables; dignity checks this table only
     * after exaltation, debilitation and moolatrikona have all failed.
     */
    val ownSigns: Map<Graha, Set<Int>> = mapOf(
        Graha.SUN to setOf(4), Graha.MOON to setOf(3), Graha.MARS to setOf(0, 7),
        Graha.MERCURY to setOf(2, 5), Graha.JUPITER to setOf(8, 11), Graha.VENUS to setOf(1, 6),
        Graha.SATURN to setOf(9, 10), Graha.RAHU to setOf(10), Graha.KETU to setOf(7),
    )

    // Natural friendships and enmities; anything in neither set is neutral.
    private val friends: Map<Graha, Set<Graha>> = mapOf(
        Graha.SUN to setOf(Graha.MOON, Graha.MARS, Graha.JUPITER),
        Graha.MOON to setOf(Graha.SUN, Graha.MERCURY),
        Graha.MARS to setOf(Graha.SUN, Graha.MOON, Graha.JUPITER),
        Graha.MERCURY to setOf(Graha.SUN, Graha.VENUS),
        Graha.JUPITER to setOf(Graha.SUN, Graha.MOON, Graha.MARS),
        Graha.VENUS to setOf(Graha.MERCURY, Graha.SATURN),
        Graha.SATURN to setOf(Graha.MERCURY, Graha.VENUS),
        Graha.RAHU to setOf(Graha.MERCURY, Graha.VENUS, Graha.SATURN),
        Graha.KETU to setOf(Graha.MERCURY, Graha.VENUS, Graha.SATURN),
    )
    private val enemies: Map<Graha, Set<Graha>> = mapOf(
        Graha.SUN to setOf(Graha.VENUS, Graha.SATURN),
        Graha.MOON to emptySet(),
        Graha.MARS to setOf(Graha.MERCURY),
        Graha.MERCURY to setOf(Graha.MOON),
        Graha.JUPITER to setOf(Graha.MERCURY, Graha.VENUS),
        Graha.VENUS to setOf(Graha.SUN, Graha.MOON),
        Graha.SATURN to setOf(Graha.SUN, Graha.MOON, Graha.MARS),
        Graha.RAHU to setOf(Graha.SUN, Graha.MOON, Graha.MARS),
        Graha.KETU to setOf(Graha.SUN, Graha.MOON, Graha.MARS),
    )

    /**
     * Friendship is checked before enmity, so a graha listed in both sets would count as a friend;
     * a graha compared with itself is in neither set and gives NEUTRAL.
     */
    fun natural(of: Graha, toward: Graha): Relation = when (toward) {
        in friends.getValue(of) -> Relation.FRIEND
        in enemies.getValue(of) -> Relation.ENEMY
        else -> Relation.NEUTRAL
    }

    /**
     * Counts toSign inclusively from fromSign, giving a value from 1 to 12; from 3 to 1 gives
     * (1−3+12)%12+1 = 11, a FRIEND, while the same sign gives 1, an ENEMY.
     */
    fun temporary(fromSign: Int, toSign: Int): Relation =
        if (((toSign - fromSign + 12) % 12 + 1) in setOf(2, 3, 4, 10, 11, 12))
            Relation.FRIEND else Relation.ENEMY

    /**
     * When both relations agree the result is strengthened; a temporary friend lifts a natural
     * enemy to neutral, and a temporary enemy drops a natural friend to neutral.
     */
    fun compound(natural: Relation, temporary: Relation): CompoundRelation = when (natural) {
        Relation.FRIEND -> if (temporary == Relation.FRIEND) CompoundRelation.GREAT_FRIEND else CompoundRelation.NEUTRAL
        Relation.NEUTRAL -> if (temporary == Relation.FRIEND) CompoundRelation.FRIEND else CompoundRelation.ENEMY
        Relation.ENEMY -> if (temporary == Relation.FRIEND) CompoundRelation.NEUTRAL else CompoundRelation.GREAT_ENEMY
    }

    fun isExalted(g: Graha, sign: Int): Boolean = exaltation.getValue(g).first == sign

    /** Exact sign-opposite, true for Rahu/Ketu by the same rule. */
    fun isDebilitated(g: Graha, sign: Int): Boolean = (exaltation.getValue(g).first + 6) % 12 == sign

    fun dignity(g: Graha, longitude: Double, gSign: Int, lordSign: Int?): Pair<Dignity, CompoundRelation?> {
        // Degree within the sign; longitude 45.5 gives 15.5.
        val inSign = longitude - (longitude / 30).toInt() * 30.0
        // Exaltation counts only below 3° for the Moon and below 15° for Mercury; every other
        // graha is exalted across its whole sign.
        val expInside = when (g) { Graha.MOON -> 3.0; Graha.MERCURY -> 15.0; else -> 30.0 }
        if (isExalted(g, gSign) && inSign < expInside) return Dignity.EXALTED to null
        if (isDebilitated(g, gSign)) return Dignity.DEBILITATED to null
        val (ms, mf, mt) = moolatrikona.getValue(g)
        // Because of the check order, the Moon at 10° of sign 1 misses exaltation and lands here.
        // Mercury at 17° of sign 5 also lands here, while at 25° it falls through to OWN.
        if (ms == gSign && inSign >= mf && inSign < mt) return Dignity.MOOLATRIKONA to null
        if (gSign in ownSigns.getValue(g)) return Dignity.OWN to null
        val nat = natural(g, Signs.lord[gSign])
        // Without the lord's placement, the bare natural relation stands in for the compound one.
        val cr = if (lordSign == null) when (nat) {
            Relation.FRIEND -> CompoundRelation.FRIEND
            Relation.NEUTRAL -> CompoundRelation.NEUTRAL
            Relation.ENEMY -> CompoundRelation.ENEMY
        } else compound(nat, temporary(gSign, lordSign))
        // The four dignities above return no relation; from here the dignity maps one for one from
        // the relation, which is returned beside it.
        return when (cr) {
            CompoundRelation.GREAT_FRIEND -> Dignity.GREAT_FRIEND
            CompoundRelation.FRIEND -> Dignity.FRIEND
            CompoundRelation.NEUTRAL -> Dignity.NEUTRAL
            CompoundRelation.ENEMY -> Dignity.ENEMY
            CompoundRelation.GREAT_ENEMY -> Dignity.GREAT_ENEMY
        } to cr
    }

    fun age(longitude: Double): AgeAvastha {
        // idx is the sign index and slot is the 6° band within it, clamped to 0..4. Even-index
        // signs count bands forward and odd ones backward, so longitude 40 gives idx 1, slot 1 and
        // entry 3.
        val idx = (longitude / 30).toInt()
        val slot = ((longitude - idx * 30.0) / 6).toInt().coerceIn(0, 4)
        return AgeAvastha.entries[if (idx % 2 == 0) slot else 4 - slot]
    }

    /**
     * Exalted, moolatrikona and own sign give JAGRAT, friendly or neutral signs give SWAPNA, and
     * enemy, great enemy and debilitated fall to SUSHUPTI.
     */
    fun alert(d: Dignity): AlertAvastha = when (d) {
        Dignity.EXALTED, Dignity.MOOLATRIKONA, Dignity.OWN -> AlertAvastha.JAGRAT
        Dignity.GREAT_FRIEND, Dignity.FRIEND, Dignity.NEUTRAL -> AlertAvastha.SWAPNA
        else -> AlertAvastha.SUSHUPTI
    }

    fun states(chart: Chart): List<GrahaState> {
        // Computed once per chart and then tested for each graha to set the vargottama flag.
        val vv = Vargas.vargottama(chart)
        // Output order follows the iteration order of chart.grahas; each sign lord must have an
        // entry there, or getValue throws.
        return chart.grahas.map { (g, p) ->
            val lord = Signs.lord[p.sign]
            // The sign-lord's own rasi; null when the graha rules the sign it occupies.
            val lordSign = if (lord == g) null else chart.grahas.getValue(lord).sign
            val (d, rel) = dignity(g, p.longitude, p.sign, lordSign)
            GrahaState(g, d, lord, rel, age(p.longitude), alert(d), g in vv)
        }
    }
}
