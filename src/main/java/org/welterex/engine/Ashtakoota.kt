package org.welterex.engine

/**
 * Vedic ashtakoota (eight qualities) marriage compatibility: eight kootas
 * totalling 36 points, scored from boy's and girl's Moon nakshatra and Moon
 * sign.
 *
 * The default is [MatchConvention.CLASSICAL]; [MatchConvention.PYJHORA_COMPAT]
 * reproduces PyJHora's Varna table, its mid-sign Vashya split and its Tara
 * reading, where the 3/5/7 remainders are the ones that score.
 */
object Ashtakoota {
    /** Yoni animals, in the row/column order of [yoniScore]. */
    val yoniAnimals = listOf(
        "Horse", "Elephant", "Sheep", "Serpent", "Dog", "Cat", "Rat",
        "Cow", "Buffalo", "Tiger", "Deer", "Monkey", "Mongoose", "Lion",
    )

    /** Yoni points, row = girl's animal, column = boy's; the same animal
     *  scores 4. */
    private val yoniScore = arrayOf(
        intArrayOf(4, 2, 2, 3, 2, 2, 2, 1, 0, 1, 1, 3, 2, 1),
        intArrayOf(2, 4, 3, 3, 2, 2, 2, 2, 3, 1, 2, 3, 2, 0),
        intArrayOf(2, 3, 4, 2, 1, 2, 1, 3, 3, 1, 2, 0, 3, 1),
        intArrayOf(3, 3, 2, 4, 2, 1, 1, 1, 1, 2, 2, 2, 0, 2),
        intArrayOf(2, 2, 1, 2, 4, 2, 1, 2, 2, 1, 0, 2, 1, 1),
        intArrayOf(2, 2, 2, 1, 2, 4, 0, 2, 2, 1, 3, 3, 2, 1),
        intArrayOf(2, 2, 1, 1, 1, 0, 4, 2, 2, 2, 2, 2, 1, 2),
        intArrayOf(1, 2, 3, 1, 2, 2, 2, 4, 3, 0, 3, 2, 2, 1),
        intArrayOf(0, 3, 3, 1, 2, 2, 2, 3, 4, 1, 2, 2, 2, 1),
        intArrayOf(1, 1, 1, 2, 1, 1, 2, 0, 1, 4, 1, 1, 2, 1),
        intArrayOf(1, 2, 2, 2, 0, 3, 2, 3, 2, 1, 4, 2, 2, 1),
        intArrayOf(3, 3, 0, 2, 2, 3, 2, 2, 2, 1, 2, 4, 3, 2),
        intArrayOf(2, 2, 3, 0, 1, 2, 1, 2, 2, 2, 2, 3, 4, 2),
        intArrayOf(1, 0, 1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 4),
    )

    // Vashya rows/cols: chatushpad(0), manav(1), jalachar(2), vanachar(3), keet(4).
    private val vashyaScore = arrayOf(
        doubleArrayOf(2.0, 0.5, 1.0, 0.0, 2.0),
        doubleArrayOf(0.5, 2.0, 0.0, 0.0, 0.0),
        doubleArrayOf(1.0, 0.0, 2.0, 2.0, 2.0),
        doubleArrayOf(0.0, 0.0, 2.0, 2.0, 0.0),
        doubleArrayOf(1.0, 0.0, 1.0, 0.0, 2.0),
    )

    // Gana rows/cols: deva(0), manushya(1), rakshasa(2).
    private val ganaScore = arrayOf(
        intArrayOf(6, 6, 0),
        intArrayOf(5, 6, 0),
        intArrayOf(1, 0, 6),
    )

    /** Tara names, indexed by the nakshatra count's remainder by 9. */
    private val taraNames = listOf(
        "Parama Mitra", "Janma", "Sampat", "Vipat", "Kshema",
        "Pratyari", "Sadhaka", "Vadha", "Mitra",
    )

    /** PyJHora-compatible varna rank per sign, repeating 2, 0, 1, 3 from Mesha. */
    private val varnaPyJHora = List(12) { sign -> listOf(2, 0, 1, 3)[sign % 4] }

    /**
     * Inclusive count from [from] to [to] around a cycle of [n], so the same position gives 1,
     * never 0. With n = 27, from 25 to 2 gives (2 - 25 + 27) % 27 + 1 = 5. Inputs must lie in 0
     * until n.
     */
    private fun count(from: Int, to: Int, n: Int): Int = (to - from + n) % n + 1

    /** Varna rank of [m]; a higher rank is a higher varna. The classical
     *  default uses [Avakahada.varna], [MatchConvention.PYJHORA_COMPAT] its
     *  own per-sign numbering. */
    fun varnaRank(m: MatchMoon, conv: MatchConvention): Int =
        if (conv == MatchConvention.PYJHORA_COMPAT) varnaPyJHora[m.sign]
        else Avakahada.varna[m.sign]

    /** Vashya class of [m]: 0=chatushpad, 1=manav, 2=jalachar, 3=vanachar,
     *  4=keet. Sagittarius and Capricorn change class at mid-sign;
     *  [MatchConvention.PYJHORA_COMPAT] takes padas 1 and 2 as the first half. */
    fun vashyaClass(m: MatchMoon, conv: MatchConvention): Int =
        when (m.sign) {
            0, 1 -> 0
            2, 5, 6, 10 -> 1
            3, 11 -> 2
            4 -> 3
            7 -> 4
            // PYJHORA_COMPAT splits on pada (1 and 2 are the first half) instead of
            // [MatchMoon.firstHalfOfSign]; the two can disagree near the middle of the sign.
            8 -> if (conv == MatchConvention.PYJHORA_COMPAT) { // Sagittarius: first half manav, second half chatushpad
                if (m.pada in 1..2) 1 else 0
            } else {
                if (m.firstHalfOfSign) 1 else 0
            }
            else -> if (conv == MatchConvention.PYJHORA_COMPAT) { // Capricorn: first half chatushpad, second half jalachar
                if (m.pada in 1..2) 0 else 2
            } else {
                if (m.firstHalfOfSign) 0 else 2
            }
        }

    /**
     * Returns -1 if the yoni name is missing from [yoniAnimals], which would make the table
     * lookups in [match] throw.
     */
    fun yoniIndex(nakshatra: Int): Int = yoniAnimals.indexOf(Avakahada.yoni[nakshatra])

    /** 5 for the same lord or mutual friends, 4 friend/neutral, 3 both
     *  neutral, 1 friend/enemy, 0.5 neutral/enemy, 0 mutual enemies — on
     *  natural friendship. */
    fun maitriPoints(a: Graha, b: Graha): Double {
        // The same lord is checked first, since natural friendship of a graha with itself is not
        // looked up.
        if (a == b) return 5.0
        val ab = Dignities.natural(a, b)
        val ba = Dignities.natural(b, a)
        // Counts how many of the two one-way relations are FRIEND or ENEMY; any relation that is
        // neither counts as neutral.
        val friends = listOf(ab, ba).count { it == Relation.FRIEND }
        val enemies = listOf(ab, ba).count { it == Relation.ENEMY }
        return when {
            friends == 2 -> 5.0
            friends == 1 && enemies == 0 -> 4.0
            friends == 0 && enemies == 0 -> 3.0
            // Two enemies fall through to 0.0.
            friends == 1 && enemies == 1 -> 1.0
            friends == 0 && enemies == 1 -> 0.5
            else -> 0.0
        }
    }

    /** Scores all eight kootas and the Nadi, Bhakoot and Gana doshas. */
    fun match(boy: MatchMoon, girl: MatchMoon, conv: MatchConvention = MatchConvention.CLASSICAL): AshtakootaResult {
        val kootas = mutableListOf<Koota>()

        val boyNak = Nakshatras.names[boy.nakshatra]
        val girlNak = Nakshatras.names[girl.nakshatra]
        val boySign = Signs.sanskrit[boy.sign]
        val girlSign = Signs.sanskrit[girl.sign]

        // 1. Varna — the boy's class should be at least the girl's.
        val bVarna = varnaRank(boy, conv)
        val gVarna = varnaRank(girl, conv)
        kootas += Koota(
            1, "Varna", if (bVarna >= gVarna) 1.0 else 0.0, 1.0,
            "Boy ${Avakahada.varnaNames[bVarna]} ($boySign), girl " +
                "${Avakahada.varnaNames[gVarna]} ($girlSign); rule: the " +
                "boy's varna should be equal to or above the girl's.",
        )

        // 2. Vashya — from the vashya-class table.
        val bV = vashyaClass(boy, conv)
        val gV = vashyaClass(girl, conv)
        kootas += Koota(
            2, "Vashya", vashyaScore[gV][bV], 2.0,
            "Boy ${Avakahada.vashyaNames[bV]}, girl ${Avakahada.vashyaNames[gV]}; " +
                "rule: vashya group table.",
        )

        // 3. Tara — nakshatra counted each way; 1.5 points per good direction.
        val bInG = count(girl.nakshatra, boy.nakshatra, 27)
        val gInB = count(boy.nakshatra, girl.nakshatra, 27)
        val taraGood: Set<Int> = setOf(3, 5, 7)
        // Under PYJHORA_COMPAT the set flips: remainders 3, 5 and 7 score and all others fail, the
        // reverse of the classical reading. The Tara detail text always states the classical rule,
        // whichever convention is active.
        fun good(r: Int) = if (conv == MatchConvention.PYJHORA_COMPAT) r % 9 in taraGood else r % 9 !in taraGood
        val taraPoints = (if (good(bInG)) 1.5 else 0.0) + (if (good(gInB)) 1.5 else 0.0)
        kootas += Koota(
            3, "Tara", taraPoints, 3.0,
            "Boy's nakshatra $boyNak is ${Meanings.ordinal(bInG)} from the " +
                "girl's $girlNak (${taraNames[bInG % 9]} tara); girl's is " +
                "${Meanings.ordinal(gInB)} from the boy's (${taraNames[gInB % 9]} " +
                "tara); rule: 1.5 for each direction whose remainder by 9 is not 3, 5 or 7 (Vipat, Pratyari, Vadha).",
            ways = listOf(
                "Boy's star counted from the girl's: ${Meanings.ordinal(bInG)}, " +
                    taraNames[bInG % 9] to if (good(bInG)) 1.5 else 0.0,
                "Girl's star counted from the boy's: ${Meanings.ordinal(gInB)}, " +
                    taraNames[gInB % 9] to if (good(gInB)) 1.5 else 0.0,
            ),
        )

        // 4. Yoni — animal compatibility from the yoni table.
        val bY = yoniIndex(boy.nakshatra)
        val gY = yoniIndex(girl.nakshatra)
        kootas += Koota(
            4, "Yoni", yoniScore[gY][bY].toDouble(), 4.0,
            "Boy ${yoniAnimals[bY]} yoni (${boyNak}), girl " +
                "${yoniAnimals[gY]} yoni (${girlNak}); rule: yoni animal " +
                "friendship table.",
        )

        // 5. Graha Maitri — compound friendship of the two Moon-sign lords.
        val bLord = Signs.lord[boy.sign]
        val gLord = Signs.lord[girl.sign]
        val maitri = maitriPoints(bLord, gLord)
        kootas += Koota(
            5, "Graha Maitri", maitri, 5.0,
            if (bLord == gLord) "Both Moon signs are ruled by ${bLord.english}; rule: same lord."
            else "Moon-sign lords ${bLord.english} (boy) and ${gLord.english} (girl): " +
                "${bLord.english} holds ${gLord.english} as " +
                "${Dignities.natural(bLord, gLord).name.lowercase()}, " +
                "${gLord.english} holds ${bLord.english} as " +
                "${Dignities.natural(gLord, bLord).name.lowercase()}; rule: natural friendship.",
        )

        // 6. Gana — temperament: deva-deva 6, manushya-manushya 6, rakshasa-rakshasa 6.
        val bGana = Avakahada.gana[boy.nakshatra]
        val gGana = Avakahada.gana[girl.nakshatra]
        kootas += Koota(
            6, "Gana", ganaScore[gGana][bGana].toDouble(), 6.0,
            "Boy ${Avakahada.ganaNames[bGana]} gana, girl " +
                "${Avakahada.ganaNames[gGana]} gana; rule: gana table.",
        )

        // 7. Bhakoot (Rasi) — sign offsets matter: 2/12, 5/9, 6/8 score 0.
        val bhInB = count(girl.sign, boy.sign, 12)
        val bInBh = count(boy.sign, girl.sign, 12)
        // Only the girl-to-boy count is tested; the reverse count is 14 minus it (12 when it is
        // 2), and the set is closed under that pairing, so the result matches testing either
        // direction.
        val shadashtaka = bhInB in setOf(2, 12, 5, 9, 6, 8)
        val bhakootPoints = if (shadashtaka) 0.0 else 7.0
        // Printed smaller first, so 6 from one side and 8 from the other reads "6/8" whichever
        // partner is which.
        val bhakootPattern = "${minOf(bhInB, bInBh)}/${maxOf(bhInB, bInBh)}"
        kootas += Koota(
            7, "Bhakoot", bhakootPoints, 7.0,
            "Moon signs $boySign (boy) and $girlSign (girl) are $bhakootPattern " +
                "from each other; rule: 2/12, 5/9 and 6/8 score 0, others 7.",
        )

        // 8. Nadi — same nadi is the classic dosha (score 0).
        val bNadi = Avakahada.nadi[boy.nakshatra]
        val gNadi = Avakahada.nadi[girl.nakshatra]
        kootas += Koota(
            8, "Nadi", if (bNadi != gNadi) 8.0 else 0.0, 8.0,
            "Boy ${Avakahada.nadiNames[bNadi]}, girl ${Avakahada.nadiNames[gNadi]}; " +
                "rule: same nadi scores 0, different 8.",
        )

        // Doshas repeat conditions already scored as kootas, so a caller can report them apart
        // from the point total.
        val doshas = listOf(
            MatchDosha("Nadi dosha", bNadi == gNadi,
                if (bNadi == gNadi) "Both in ${Avakahada.nadiNames[bNadi]} nadi." else "Different nadis."),
            MatchDosha("Bhakoot dosha", shadashtaka,
                if (shadashtaka) "Moon signs are $bhakootPattern from each other."
                else "Moon signs are $bhakootPattern from each other (not 2/12, 5/9 or 6/8)."),
            MatchDosha("Gana dosha", (bGana == 2) != (gGana == 2),
                if ((bGana == 2) != (gGana == 2)) "One partner is Rakshasa gana and the other is not."
                else "Not a Rakshasa with a non-Rakshasa pairing."),
        )

        return AshtakootaResult(boy, girl, conv, kootas, doshas)
    }

    /**
     * Reduces each chart to its Moon data; the scoring uses nothing else from the charts.
     */
    fun match(
        boy: Chart, girl: Chart, conv: MatchConvention = MatchConvention.CLASSICAL,
    ): AshtakootaResult = match(MatchMoon.of(boy), MatchMoon.of(girl), conv)
}
