package org.welterex.engine

/**
 * Jaimini foundations: Chara Karakas, Rasi aspects, co-lords, Arudha Padas and Argala.
 */
object Jaimini {

    /** 1..12 between two signs, counting both ends. */
    fun count(from: Int, to: Int): Int = ((to - from + 12) % 12) + 1

    /**
     * The second modulo keeps the result in 0..11 when n is negative.
     */
    private fun plus(sign: Int, n: Int): Int = ((sign + n) % 12 + 12) % 12

    private val SEVEN_GRAHAS = listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)

    // Exaltation sign per graha, used by strongerCoLord() and strongerSign()
    private val exaltation = mapOf(
        Graha.SUN to 0,       // Aries
        Graha.MOON to 1,      // Taurus
        Graha.MARS to 9,      // Capricorn
        Graha.MERCURY to 5,   // Virgo
        Graha.JUPITER to 3,   // Cancer
        Graha.VENUS to 11,    // Pisces
        Graha.SATURN to 6,    // Libra
        Graha.RAHU to 1,      // Taurus
        Graha.KETU to 7       // Scorpio
    )

    /**
     * Chara Karaka assignment: grahas ranked by degree within their sign, highest first.
     * The eight-karaka scheme adds Rahu to the seven grahas.
     *
     * Rahu moves backwards, so its degree is counted from the end of the sign (30 - degree).
     */
    fun charaKarakas(chart: Chart, scheme: KarakaScheme = KarakaScheme.EIGHT): List<KarakaAssignment> {
        // Only the eight-karaka scheme ranks Rahu; any other scheme ranks the seven grahas alone.
        val ranked = (if (scheme == KarakaScheme.EIGHT) SEVEN_GRAHAS + Graha.RAHU else SEVEN_GRAHAS)
            .map { g ->
                g to run {
                    // getValue throws if the chart has no entry for a ranked graha.
                    val within = chart.grahas.getValue(g).degreeInSign
                    // Rahu at 10.0 within its sign ranks as 20.0.
                    if (g == Graha.RAHU) 30.0 - within else within
                }
            }
            .sortedByDescending { it.second }                    // stable: ties keep canonical graha order
        // zip stops at the shorter list, so karakas and grahas pair up only as far as both lists
        // go.
        return CharaKaraka.order(scheme).zip(ranked) { k, (g, d) -> KarakaAssignment(k, g, d) }
    }

    /**
     * Rasi drishti by sign modality: movable signs aspect the fixed signs except the adjacent one,
     * fixed signs aspect the movable signs except the adjacent one, dual signs aspect the other duals.
     */
    fun rasiAspects(sign: Int): List<Int> {
        // Sign index modulo 3 gives the modality: 0 is movable, 1 fixed, 2 dual (Aries = 0 is
        // movable).
        val others = (0 until 12).filter { it != sign }
        // Two signs are adjacent when either is the 2nd counted from the other.
        fun adjacent(a: Int, b: Int) = count(a, b) == 2 || count(b, a) == 2
        return when (sign % 3) {
            // Aries (0) aspects 4, 7 and 10 but not 1, which is next to it.
            0 -> others.filter { it % 3 == 1 && !adjacent(sign, it) }        // Chara (movable)
            1 -> others.filter { it % 3 == 0 && !adjacent(sign, it) }        // Sthira (fixed)
            else -> others.filter { it % 3 == 2 }                              // Dvisvabhava (dual)
        }
    }

    private fun signOf(chart: Chart, g: Graha) = chart.grahas.getValue(g).sign
    private fun grahasIn(chart: Chart, sign: Int) =
        chart.grahas.filterValues { it.sign == sign }.keys

    /**
     * Helper: is graha [g] associated with [sign]?
     * Associated = occupies the sign or aspects it by rasi drishti.
     */
    private fun associated(chart: Chart, g: Graha, sign: Int): Boolean {
        val s = signOf(chart, g)           // where graha g sits
        // Rasi drishti is taken from the graha's own sign, not from the target sign.
        return s == sign || sign in rasiAspects(s)
    }

    /** Movable=1, Fixed=2, Dual=3 */
    private fun modalityRank(sign: Int): Int = when (sign % 3) {
        0 -> 1        // Movable (Chara)
        1 -> 2        // Fixed (Sthira)
        else -> 3     // Dual (Dvisvabhava)
    }

    /** Co-lord assignments for signs ruled by two grahas. */
    val coLords: Map<Int, Pair<Graha, Graha>> = mapOf(
        7 to (Graha.MARS to Graha.KETU),        // Scorpio
        10 to (Graha.SATURN to Graha.RAHU)      // Aquarius
    )

    /**
     * Resolve the lord of a sign: the single conventional lord, or for co-lorded signs
     * (Scorpio, Aquarius) the stronger co-lord.
     */
    fun strongerCoLord(chart: Chart, sign: Int): Graha {
        // Only signs 7 and 10 reach the contest; every other sign returns its conventional lord.
        val (gA, gB) = coLords[sign] ?: return Signs.lord[sign]   // Not a co-lord sign: conventional lord

        // If only one co-lord sits in the sign, the other one is the lord
        val signA = signOf(chart, gA)
        val signB = signOf(chart, gB)
        // A co-lord in the contested sign loses to the one outside it. If both sit there, the
        // contest continues to the later steps.
        if (signA == sign && signB != sign) return gB
        if (signB == sign && signA != sign) return gA

        // Companionship: more grahas alongside preferred
        val cA = grahasIn(chart, signA).size - 1
        val cB = grahasIn(chart, signB).size - 1
        when (cA.compareTo(cB)) {
            1 -> return gA         // A has more companions
            -1 -> return gB        // B has more companions
            else -> Unit           // Tie, continue
        }

        // Helper count: more of Jupiter, Mercury and the dispositor associated with the occupied sign preferred
        fun helpers(g: Graha): Int {
            val s = signOf(chart, g)
            fun friend(f: Graha) = associated(chart, f, s)
            // The graha being tested is never counted as its own helper.
            return listOf(Graha.JUPITER, Graha.MERCURY, Signs.lord[s])
                .count { it != g && friend(it) }
        }
        val hA = helpers(gA)
        val hB = helpers(gB)
        when (hA.compareTo(hB)) {
            1 -> return gA         // A has more helpers
            -1 -> return gB        // B has more helpers
            else -> Unit           // Tie, continue
        }

        // Exaltation: exalted wins
        val aExalted = exaltation[gA] == signA
        val bExalted = exaltation[gB] == signB
        if (aExalted && !bExalted) return gA
        if (bExalted && !aExalted) return gB

        // Modality of the occupied sign: Dual > Fixed > Movable
        val cmp = Integer.compare(modalityRank(signA), modalityRank(signB))
        if (cmp > 0) return gA   // A is higher rank
        if (cmp < 0) return gB   // B is higher rank

        // Degree in sign: higher degree wins, A on a tie
        val degA = chart.grahas.getValue(gA).degreeInSign
        val degB = chart.grahas.getValue(gB).degreeInSign
        // This is the final step, so the contest always returns a lord.
        return if (degA >= degB) gA else gB
    }

    /** Lord of a sign, resolving co-lord contests (Scorpio Mars/Ketu, Aquarius Saturn/Rahu). */
    fun jaiminiLord(chart: Chart, sign: Int): Graha = if (sign in coLords) strongerCoLord(chart, sign) else Signs.lord[sign]

    /**
     * Rank two signs by strength; full tie-break chain if needed.
     * Returns the stronger sign.
     */
    fun strongerSign(chart: Chart, s1: Int, s2: Int): Int {
        // Equal signs return at once, before any tie-break step runs.
        if (s1 == s2) return s1

        // Step 1: graha count: more grahas preferred
        val c1 = grahasIn(chart, s1).size
        val c2 = grahasIn(chart, s2).size
        when (c1.compareTo(c2)) {
            1 -> return s1
            -1 -> return s2
            else -> Unit       // Tie, continue
        }

        // Step 2: associated-graha count: more allies preferred
        fun helpers(i: Int): Int =
            listOf(Graha.JUPITER, Graha.MERCURY, Signs.lord[i])
                .distinct()
                .count { associated(chart, it, i) }

        val h1 = helpers(s1)
        val h2 = helpers(s2)
        when (h1.compareTo(h2)) {
            1 -> return s1
            -1 -> return s2
            else -> Unit       // Tie, continue
        }

        // Step 3: a graha exalted in the sign is preferred
        fun containsExalted(i: Int): Boolean =
            grahasIn(chart, i).any { exaltation[it] == i }

        val e1 = containsExalted(s1)
        val e2 = containsExalted(s2)
        // On Boolean values, compareTo ranks true above false, so the sign where the test holds
        // wins.
        when (e1.compareTo(e2)) {
            1 -> return s1
            -1 -> return s2
            else -> Unit       // Tie, continue
        }

        // Step 4: oddity of lord-placement: lord's sign oddity differs from own oddity
        fun oddityDiffers(i: Int): Boolean {
            val lordSign = signOf(chart, Signs.lord[i])
            return (lordSign % 2) != (i % 2)
        }

        val oddityDiff1 = oddityDiffers(s1)
        val oddityDiff2 = oddityDiffers(s2)
        when (oddityDiff1.compareTo(oddityDiff2)) {
            1 -> return s1
            -1 -> return s2
            else -> Unit       // Tie, continue
        }

        // Step 5: modality: Dual > Fixed > Movable
        val cmp = Integer.compare(modalityRank(s1), modalityRank(s2))
        if (cmp > 0) return s1   // s1 is higher rank
        if (cmp < 0) return s2   // s2 is higher rank

        // Step 6: degree: the one whose lord sits later in its sign
        val lordDeg1 = chart.grahas.getValue(jaiminiLord(chart, s1)).degreeInSign
        val lordDeg2 = chart.grahas.getValue(jaiminiLord(chart, s2)).degreeInSign
        // Equal lord degrees go to s2.
        return if (lordDeg1 > lordDeg2) s1 else s2
    }

    /**
     * Arudha pada: count from [from] to [to], then as many signs again from [to].
     * If that lands in the 1st or 7th from [from], take the 10th from it instead.
     */
    private fun pada(from: Int, to: Int): Int {
        // count includes both ends, so stepping n - 1 signs from to lands on the nth sign counting
        // to as 1.
        val n = count(from, to)
        // With from 0 and to 3, n is 4 and r is 6.
        var r = plus(to, n - 1)
        val k = count(from, r)
        // Moving 9 signs gives the 10th from r. In the example, r = 6 is the 7th from 0, so it
        // becomes 3. A lord sitting in its own bhava gives r = from and moves to the 10th from it.
        if (k == 1 || k == 7) r = plus(r, 9)
        return r
    }

    /** Bhava arudhas for all 12 houses counted from [baseSign] (index 0 = house 1). */
    fun bhavaArudhas(chart: Chart, baseSign: Int = chart.lagnaSign): List<Int> =
        (0 until 12).map { h ->
            val bhava = plus(baseSign, h)
            // Co-lorded bhavas use the stronger co-lord's position.
            pada(bhava, signOf(chart, jaiminiLord(chart, bhava)))
        }

    fun arudhaLagna(chart: Chart): Int = bhavaArudhas(chart)[0]
    /**
     * Index 11 is the 12th house.
     */
    fun upapada(chart: Chart): Int = bhavaArudhas(chart)[11]

    /**
     * Signs owned by graha [g]. Rahu owns only Aquarius, Ketu only Scorpio.
     */
    private fun ownSigns(g: Graha): List<Int> = when (g) {
        Graha.RAHU -> listOf(10)
        Graha.KETU -> listOf(7)
        else -> (0 until 12).filter { Signs.lord[it] == g }
    }

    /**
     * Graha arudhas for all grahas: pada from the graha's sign to its own sign; a graha
     * owning two signs uses the stronger of them.
     */
    fun grahaArudhas(chart: Chart): Map<Graha, Int> = Graha.entries.associateWith { g ->
        val signs = ownSigns(g)
        // A graha owning one sign uses that sign directly.
        val lordSign = if (signs.size == 2) strongerSign(chart, signs[0], signs[1]) else signs[0]
        pada(signOf(chart, g), lordSign)
    }

    /** Argala houses paired with the houses that obstruct them. */
    val argalaPairs: List<Pair<Int, Int>> = listOf(2 to 12, 4 to 10, 11 to 3, 5 to 9)

    /**
     * Argala for each house from the lagna: for every argala pair, the grahas in the
     * argala house and in its obstructing house, counted from that house's sign.
     */
    fun argala(chart: Chart): List<HouseArgala> = (0 until 12).map { h ->
        val sign = plus(chart.lagnaSign, h)
        // House n from a sign is n - 1 steps on, because the sign itself counts as the 1st.
        // Sorting by ordinal gives a fixed order to the grahas in each list.
        fun occ(n: Int) = grahasIn(chart, plus(sign, n - 1)).sortedBy { it.ordinal }
        // Houses are reported as 1..12, while h runs 0..11.
        HouseArgala(h + 1, sign, argalaPairs.map { (a, b) -> ArgalaPair(a, b, occ(a), occ(b)) })
    }
}
