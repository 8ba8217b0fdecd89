package org.welterex.engine

/**
 * Annual-chart (tājika) relationships by counted sign distance. 3/11 and 5/9
 * are friendly; the conjunction, 4/10 and 7 are not; other counts have no aspect.
 */
enum class TajikaAspect(
    val counts: Set<Int>,
    val friendly: Boolean,
    val label: String,
) {
    CONJUNCTION(setOf(1), false, "conjunction (same sign)"),
    SEXTILE(setOf(3, 11), true, "3/11 - secret friendly (gupta mitra)"),
    SQUARE(setOf(4, 10), false, "4/10 - secret inimical (gupta shatru)"),
    TRINE(setOf(5, 9), true, "5/9 - open friendly (pratyaksha mitra)"),
    OPPOSITION(setOf(7), false, "7 - open inimical (pratyaksha shatru)");

    companion object {
        /** Counted distance from [fromSign] to [toSign], 1..12. */
        fun count(fromSign: Int, toSign: Int): Int = (toSign - fromSign + 12) % 12 + 1

        /**
         * Counted from signA to signB, so the result can differ with argument order: signs 0 and 2
         * give count 3 (sextile) one way and 11 the other, also sextile; 0 to 3 gives 4 and back
         * gives 10.
         */
        fun between(signA: Int, signB: Int): TajikaAspect? {
            val c = count(signA, signB)
            // Counts 2, 6, 8 and 12 match no entry and return null.
            return entries.firstOrNull { c in it.counts }
        }
    }
}
