package org.welterex.engine

/**
 * The Kota Chakra for one person: the 28-nakshatra ring partitioned into four
 * sides × seven steps, and each planet's owning ring (from where it sits).
 */
data class KotaChakra(
    val birthNakshatra: Int,
    val birthPada: Int,
    val cells: List<KotaCell>,
    val swami: Graha,
) {
    fun ring(r: KotaRing): List<KotaCell> = cells.filter { it.ring == r }

    /**
     * Returns null when the planet sits in no cell's nakshatra; a planet is found in only one cell
     * because each cell holds a distinct nakshatra.
     */
    fun ringOf(g: Graha): KotaRing? =
        cells.firstOrNull { g in it.grahas }?.ring

    companion object {
        /** Ring for each of the seven steps along a side: outer → inner → outer. */
        private val stepRing: List<KotaRing> = listOf(
            KotaRing.BAHYA, KotaRing.PRAKARA, KotaRing.DURGANTARA, KotaRing.STAMBHA,
            KotaRing.DURGANTARA, KotaRing.PRAKARA, KotaRing.BAHYA,
        )
        private val sides = listOf(Side.EAST, Side.SOUTH, Side.WEST, Side.NORTH)

        fun of(chart: Chart, swamiRule: KotaSwamiRule = KotaSwamiRule.SIGN_LORD): KotaChakra {
            val moon = chart.grahas.getValue(Graha.MOON)
            // If the Moon's nakshatra is not in the 28-order, indexOf gives -1 and every cell
            // shifts back by one.
            val moonIdx = Nakshatras28.order.indexOf(moon.nakshatra)
            // Cells run from the Moon's nakshatra, seven per side.
            val cells = (0 until 28).map { idx ->
                val nk = Nakshatras28.order[(moonIdx + idx) % 28]
                // Example: cell index 10 is side SOUTH (10 / 7 = 1), step 3, ring STAMBHA.
                val stepInSide = idx % 7
                KotaCell(
                    idx + 1,
                    nk,
                    sides[idx / 7],
                    stepInSide,
                    stepRing[stepInSide],
                    // steps up to the inner ring are on the way in
                    stepInSide <= 3,
                    chart.grahas
                        .filter { it.value.nakshatra == nk }
                        .keys.sortedBy { it.ordinal },
                )
            }
            // Only the swami depends on the rule; cells and birth nakshatra are the same either
            // way.
            val swami = when (swamiRule) {
                KotaSwamiRule.SIGN_LORD -> Signs.lord[moon.sign]
                KotaSwamiRule.JAIMINI_STRONGER_COLORD -> Jaimini.jaiminiLord(chart, moon.sign)
            }
            return KotaChakra(moon.nakshatra, moon.pada, cells, swami)
        }
    }
}
