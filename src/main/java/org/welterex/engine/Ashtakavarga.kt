/*
 * Computes benefic point (bindu) counts for each owner across the twelve signs. Each of eight
 * contributors, the seven listed grahas followed by Lagna, adds one point to every house in its
 * benefic set, with houses counted from the contributor's sign. The compute overloads gather
 * contributor signs in that fixed order and call bhinna once per graha and once for LAGNA. Result
 * then derives sarva from the graha arrays.
 */
package org.welterex.engine

/**
 * Ashtakavarga: Bhinna Ashtakavarga per graha plus the Sarvashtaka Varga totals.
 *
 * The benefic contribution matrix covers 8 owners x 8 contributors, in houses
 * counted from the contributor.
 */
object Ashtakavarga {

    // Contributors in BAV index order: the 7 grahas of this system, then Lagna.
    val grahas = listOf(
        Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY,
        Graha.JUPITER, Graha.VENUS, Graha.SATURN,
    )

    /** owner -> contributor -> benefic houses counted from the contributor's sign. */
    private val table: Map<String, List<Set<Int>>> = mapOf(
        "SUN" to listOf(
            setOf(1, 2, 4, 7, 8, 9, 10, 11), setOf(3, 6, 10, 11),
            setOf(1, 2, 4, 7, 8, 9, 10, 11), setOf(3, 5, 6, 9, 10, 11, 12),
            setOf(5, 6, 9, 11), setOf(6, 7, 12),
            setOf(1, 2, 4, 7, 8, 9, 10, 11), setOf(3, 4, 6, 10, 11, 12)
        ),
        "MOON" to listOf(
            setOf(3, 6, 7, 8, 10, 11), setOf(1, 3, 6, 7, 10, 11),
            setOf(2, 3, 5, 6, 9, 10, 11), setOf(1, 3, 4, 5, 7, 8, 10, 11),
            setOf(1, 4, 7, 8, 10, 11, 12), setOf(3, 4, 5, 7, 9, 10, 11),
            setOf(3, 5, 6, 11), setOf(3, 6, 10, 11)
        ),
        "MARS" to listOf(
            setOf(3, 5, 6, 10, 11), setOf(3, 6, 11),
            setOf(1, 2, 4, 7, 8, 10, 11), setOf(3, 5, 6, 11),
            setOf(6, 10, 11, 12), setOf(6, 8, 11, 12),
            setOf(1, 4, 7, 8, 9, 10, 11), setOf(1, 3, 6, 10, 11)
        ),
        "MERCURY" to listOf(
            setOf(5, 6, 9, 11, 12), setOf(2, 4, 6, 8, 10, 11),
            setOf(1, 2, 4, 7, 8, 9, 10, 11), setOf(1, 3, 5, 6, 9, 10, 11, 12),
            setOf(6, 8, 11, 12), setOf(1, 2, 3, 4, 5, 8, 9, 11),
            setOf(1, 2, 4, 7, 8, 9, 10, 11), setOf(1, 2, 4, 6, 8, 10, 11)
        ),
        "JUPITER" to listOf(
            setOf(1, 2, 3, 4, 7, 8, 9, 10, 11), setOf(2, 5, 7, 9, 11),
            setOf(1, 2, 4, 7, 8, 10, 11), setOf(1, 2, 4, 5, 6, 9, 10, 11),
            setOf(1, 2, 3, 4, 7, 8, 10, 11), setOf(2, 5, 6, 9, 10, 11),
            setOf(3, 5, 6, 12), setOf(1, 2, 4, 5, 6, 7, 9, 10, 11)
        ),
        "VENUS" to listOf(
            setOf(8, 11, 12), setOf(1, 2, 3, 4, 5, 8, 9, 11, 12),
            setOf(3, 5, 6, 9, 11, 12), setOf(3, 5, 6, 9, 11),
            setOf(5, 8, 9, 10, 11), setOf(1, 2, 3, 4, 5, 8, 9, 10, 11),
            setOf(3, 4, 5, 8, 9, 10, 11), setOf(1, 2, 3, 4, 5, 8, 9, 11)
        ),
        "SATURN" to listOf(
            setOf(1, 2, 4, 7, 8, 10, 11), setOf(3, 6, 11),
            setOf(3, 5, 6, 10, 11, 12), setOf(6, 8, 9, 10, 11, 12),
            setOf(5, 6, 11, 12), setOf(6, 11, 12),
            setOf(3, 5, 6, 11), setOf(1, 3, 4, 6, 10, 11)
        ),
        "LAGNA" to listOf(
            setOf(3, 4, 6, 10, 11, 12), setOf(3, 6, 10, 11, 12),
            setOf(1, 3, 6, 10, 11), setOf(1, 2, 4, 6, 8, 10, 11),
            setOf(1, 2, 4, 5, 6, 7, 9, 10, 11), setOf(1, 2, 3, 4, 5, 8, 9),
            setOf(1, 3, 4, 6, 10, 11), setOf(3, 6, 10, 11)
        )
    )

    /** BAV of one owner: bindu (0..8) per zodiac sign. */
    fun bhinna(owner: String, contributorSigns: List<Int>): IntArray {
        // Owner must be a table key such as a graha name or "LAGNA", otherwise getValue throws.
        val t = table.getValue(owner)
        // Index positions are sign values 0..11, and each starts at zero.
        val out = IntArray(12)
        // Row i pairs with contributorSigns[i], so at least eight signs are needed. Signs must be
        // non-negative, because a negative value gives a negative index. Example: sign 10 and
        // house 4 give (10 + 4 - 1) % 12 = 1, and house 1 lands on the contributor's own sign.
        t.forEachIndexed { i, targets -> targets.forEach { out[(contributorSigns[i] + it - 1) % 12]++ } }
        return out
    }

    /**
     * Holds one array per graha owner plus the LAGNA array.
     */
    data class Result(val bhinna: Map<Graha, IntArray>, val lagna: IntArray) {
        /**
         * Rebuilt on every read. It sums only the graha arrays and leaves lagna out, so each sign
         * is at most 7 × 8 = 56.
         */
        val sarva: IntArray get() = IntArray(12) { i -> bhinna.values.sumOf { it[i] } }
    }

    fun compute(signs: Map<Graha, Int>, lagnaSign: Int): Result {
        // The order must match the table rows: the seven grahas, then the Lagna sign at index 7.
        // getValue throws if a graha has no sign.
        val contrib = grahas.map { signs.getValue(it) } + lagnaSign
        return Result(grahas.associateWith { bhinna(it.name, contrib) }, bhinna("LAGNA", contrib))
    }

    /**
     * Reduces each graha's position to its sign before the count.
     */
    fun compute(chart: Chart): Result =
        compute(chart.grahas.mapValues { it.value.sign }, chart.lagnaSign)
}
