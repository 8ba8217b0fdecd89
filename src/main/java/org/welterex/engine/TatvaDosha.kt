package org.welterex.engine

/**
 * Tatva and dosha assignments for grahas and signs, and their counts in a chart.
 *
 * Grahas use the five-element tatva system; signs use the four-element
 * division. Both are exposed.
 */
object TatvaDosha {

    enum class Tatva { AGNI, PRITHVI, VAYU, JALA, AKASHA }
    enum class Dosha { VATA, PITTA, KAPHA }

    // five-element assignment; Mercury = earth, Saturn = air
    val grahaTatva: Map<Graha, Tatva> = mapOf(
        Graha.SUN to Tatva.AGNI,
        Graha.MARS to Tatva.AGNI,
        Graha.MOON to Tatva.JALA,
        Graha.VENUS to Tatva.JALA,
        Graha.MERCURY to Tatva.PRITHVI,
        Graha.JUPITER to Tatva.AKASHA,
        Graha.SATURN to Tatva.VAYU,
    )

    // most grahas govern one humour; Moon and Venus carry two, Mercury all three
    val grahaDosha: Map<Graha, Set<Dosha>> = mapOf(
        Graha.SUN to setOf(Dosha.PITTA),
        Graha.MOON to setOf(Dosha.VATA, Dosha.KAPHA),
        Graha.MARS to setOf(Dosha.PITTA),
        Graha.MERCURY to setOf(Dosha.VATA, Dosha.PITTA, Dosha.KAPHA),
        Graha.JUPITER to setOf(Dosha.KAPHA),
        Graha.VENUS to setOf(Dosha.KAPHA, Dosha.VATA),
        Graha.SATURN to setOf(Dosha.VATA),
        Graha.RAHU to setOf(Dosha.VATA),
        Graha.KETU to setOf(Dosha.PITTA),
    )

    // four-element assignment by sign, cycling fire, earth, air, water
    fun signTatva(sign: Int): Tatva =
        listOf(Tatva.AGNI, Tatva.PRITHVI, Tatva.VAYU, Tatva.JALA)[sign % 4]

    // fire = pitta, earth = vata, water = kapha, and all three over air
    fun signDosha(sign: Int): Set<Dosha> = when (sign % 4) {
        // Sign 0 is fire, 1 earth, 2 air, 3 water, repeating every four signs.
        0 -> setOf(Dosha.PITTA)
        1 -> setOf(Dosha.VATA)
        3 -> setOf(Dosha.KAPHA)
        else -> Dosha.entries.toSet()
    }

    data class Summary(
        val byGrahaTatva: Map<Tatva, Int>,
        val bySignTatva: Map<Tatva, Int>,
        val byGrahaDosha: Map<Dosha, Int>,
        val bySignDosha: Map<Dosha, Int>,
    ) {
        /**
         * Sums graha and sign counts per dosha; on a tie the earlier entry wins, since >= keeps a,
         * so VATA beats PITTA beats KAPHA.
         */
        val dominantDosha: Dosha
            get() = Dosha.entries.reduce { a, b ->
                if ((byGrahaDosha[a] ?: 0) + (bySignDosha[a] ?: 0) >=
                    (byGrahaDosha[b] ?: 0) + (bySignDosha[b] ?: 0)
                ) a else b
            }
    }

    fun of(chart: Chart): Summary {
        // Lagna is appended, so sign counts total the graha count plus one.
        val signs = chart.grahas.values.map { it.sign } + chart.lagnaSign
        return Summary(
            byGrahaTatva = grahaTatva.values.toList().countOf(),
            bySignTatva = signs.map { signTatva(it) }.countOf(),
            byGrahaDosha = Graha.entries.flatMap { grahaDosha.getValue(it) }.countOf(),
            bySignDosha = signs.flatMap { signDosha(it) }.countOf(),
        )
    }

    private fun <K> List<K>.countOf(): Map<K, Int> = groupingBy { it }.eachCount()
}
