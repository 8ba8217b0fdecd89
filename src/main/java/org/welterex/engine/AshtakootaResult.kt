/*
 * Bundles a match's inputs, convention, kootas and doshas; totals are re-summed from the koota
 * list on every read.
 */
package org.welterex.engine

/** Full ashtakoota result. */
data class AshtakootaResult(
    val boy: MatchMoon,
    val girl: MatchMoon,
    val convention: MatchConvention,
    val kootas: List<Koota>,
    val doshas: List<MatchDosha>,
) {
    val total: Double get() = kootas.sumOf { it.points }
    val max: Double get() = kootas.sumOf { it.max }
    /**
     * Throws NoSuchElementException when no koota has that number.
     */
    fun koota(number: Int): Koota = kootas.first { it.number == number }
}
