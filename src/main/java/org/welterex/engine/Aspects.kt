package org.welterex.engine

/**
 * Graha aspects (drishti).
 *
 * Every graha aspects the 7th house from itself. Mars also aspects the 4th and 8th, Jupiter the 5th
 * and 9th, and Saturn the 3rd and 10th; these extra ones are flagged as *special* aspects.
 */
object Aspects {

    /**
     * All aspect "counts" (house numbers *relative to the aspecting graha's own sign*) for a given
     * graha. Every graha has `7`; Mars, Jupiter and Saturn add their special aspects.
     */
    fun counts(g: Graha): List<Int> = when (g) {
        // Counts are inclusive, so 7 is the opposite sign and 4 the fourth sign counting the
        // graha's own as 1st.
        Graha.MARS -> listOf(4, 7, 8)
        Graha.JUPITER -> listOf(5, 7, 9)
        Graha.SATURN -> listOf(3, 7, 10)
        else -> listOf(7)
    }

    /** The resolved aspects in a chart: for each graha, the houses it "looks at". */
    fun of(chart: Chart): List<Aspect> = chart.grahas.flatMap { (g, p) ->
        counts(g).map { c ->
            val targetSign = (p.sign + c - 1) % 12
            Aspect(
                from = g,
                count = c,
                house = chart.houseOfSign(targetSign),
                sign = targetSign,
                onGrahas = chart.grahas
                    .filterValues { it.sign == targetSign }
                    .keys.toList(),
                special = c != 7,
            )
        }
    }

    /** The aspects in the chart that fall on the given graha. */
    fun aspectsOn(chart: Chart, g: Graha): List<Aspect> =
        of(chart).filter { g in it.onGrahas }

    /** Plain-language explanation of one aspect. */
    fun explain(a: Aspect): String {
        // Any graha outside Meanings.benefic, nodes included, is described as testing.
        val via = if (a.from in Meanings.benefic) "supportive, protective" else "testing, pressuring"
        val special = if (a.special)
            "${a.from.english} has a special aspect on the ${Meanings.ordinal(a.count)} house from itself (Parashari rule)"
        else "every graha looks at the 7th house from itself"
        // onGrahas may include the aspecting graha only if it stood in its own target sign, which
        // no count allows since none is 1.
        val tail = if (a.onGrahas.isEmpty()) "" else
            " It also falls on ${a.onGrahas.joinToString { it.english }}."
        // Meanings.house is zero-based while house numbers are 1–12, hence the minus one.
        return "${a.from.english} aspects your ${Meanings.ordinal(a.house)} house (${Meanings.house[a.house - 1]}), " +
            "adding a $via influence of ${Meanings.graha[a.from]}.$tail Why: $special."
    }

    /**
     * Plain-language explanation of one graha's rasi placement.
     */
    fun explainPlacement(chart: Chart, g: Graha, dignity: Dignity): String {
        val h = chart.house(g)
        val p = chart.grahas.getValue(g)
        val state = when (dignity) {
            Dignity.EXALTED -> "it is exalted here, so it is strong"
            Dignity.DEBILITATED -> "it is debilitated here, so it is weak and may need support"
            Dignity.OWN, Dignity.MOOLATRIKONA -> "it is in its own sign, so it is comfortable"
            Dignity.GREAT_FRIEND, Dignity.FRIEND -> "it is in a friendly sign"
            Dignity.NEUTRAL -> "it is in a neutral sign"
            else -> "it is in an unfriendly sign, so its results may come with effort"
        }
        // Nodes are skipped for retrograde since their motion is retrograde as a rule and would
        // say nothing specific.
        val extras = listOfNotNull(
            if (p.retrograde && !g.isNode) "retrograde" else null,
            if (p.combust) "combust (close to the Sun)" else null,
        )
        val also = if (extras.isEmpty()) "." else ", and is ${extras.joinToString(" and ")}."
        return "${g.english} (${Meanings.graha[g]}) sits in your ${Meanings.ordinal(h)} house (${Meanings.house[h - 1]}) in " +
            "${Signs.sanskrit[p.sign]}; $state$also"
    }

    /**
     * Mangal Dosha: is Mars in the 1st, 2nd, 4th, 7th, 8th or 12th house counted from the Lagna, the
     * Moon and Venus, plus the factors that reduce the dosha.
     */
    fun mangalDosha(chart: Chart): MangalDosha {
        val mars = chart.grahas.getValue(Graha.MARS)
        val kuja = setOf(1, 2, 4, 7, 8, 12)

        // Whether Mars falls in a kuja house counted from the given sign.
        fun dominant(house: Int): Boolean {

            // House of Mars counted from the reference sign, zero-based; the +1 below turns it
            // into the 1–12 numbering used by kuja.
            val h = (mars.sign - house + 12) % 12
            return ((h + 1) in kuja)
        }

        // Factors that reduce the dosha.
        val reductions = mutableListOf<String>()
        // Sign indices are zero-based, so 0, 7 and 9 are the 1st, 8th and 10th signs.
        if (mars.sign == 0 || mars.sign == 7 || mars.sign == 9) reductions += "Mars is in its own or exaltation sign"
        if (chart.grahas.getValue(Graha.JUPITER).sign == mars.sign) reductions += "Jupiter is with Mars"
        // Reuses the full aspect list, so a Jupiter in the same sign is not counted here; only its
        // 5th, 7th or 9th.
        if (aspectsOn(chart, Graha.MARS).any { it.from == Graha.JUPITER }) reductions += "Jupiter aspects Mars"
        // Signs 3 and 4 are the 4th and 5th signs; a reduction can be listed even when no
        // reference gives a dosha.
        if (mars.sign == 3 || mars.sign == 4) reductions += "Mars is in Karka or Simha, which many texts treat as reducing the dosha"
        return MangalDosha(
            fromLagna = dominant(chart.lagnaSign),
            fromMoon = dominant(chart.grahas.getValue(Graha.MOON).sign),
            fromVenus = dominant(chart.grahas.getValue(Graha.VENUS).sign),
            mitigations = reductions,
        )
    }
}
