package org.welterex.engine

import org.welterex.engine.Graha.*

/**
 * ## Ashtottari Dasha
 *
 * A 108-year cycle over eight lords (Ketu is not used). It is *conditional*: it applies only when
 * [isApplicable] holds.
 *
 * ### Structure  (period lengths that sum to **108 years**)
 * ```
 *   SUN 6   MOON 15   MARS 8   MERCURY 17   SATURN 10   JUPITER 19   RAHU 12   VENUS 21   → 108
 * ```
 * The 27 nakshatras are split among the 8 lords, in the order above, as **4-3-4-3-3-3-4-3**, the first
 * block beginning at the nakshatra with zero-based index [SEED_NAKSHATRA] — see [blockSize].
 */
object Ashtottari : GrahaCycleDasha(
    name = "Ashtottari",
    lords = listOf(SUN, MOON, MARS, MERCURY, SATURN, JUPITER, RAHU, VENUS),
    years = listOf(6.0, 15.0, 8.0, 17.0, 10.0, 19.0, 12.0, 21.0),  // sum = 108
    equalSubPeriods = false,
) {
    /** Number of nakshatras ruled by each lord, in dasha order: 4-3-4-3-3-3-4-3. */
    private val blockSize = listOf(4, 3, 4, 3, 3, 3, 4, 3)

    /** Zero-based index of the nakshatra where the first (Sun) block begins. */
    private const val SEED_NAKSHATRA = 5

    // Returns the zero-based index into the dasha order of the lord ruling the Moon's block, and
    // the fraction of that block already traversed at birth, in [0, 1).
    override fun birthBalance(moonLongitude: Double): Pair<Int, Double> {
        val size = 360.0 / 27
        val janma = (moonLongitude / size).toInt().coerceIn(0, 26)
        // Adding 27 before the modulo keeps the count non-negative; a Moon in nakshatra 3 counts
        // as 25 from the seed.
        val seed = (janma + 27 - SEED_NAKSHATRA) % 27   // zero-based count of the janma nakshatra from the seed
        // Locate the block (by nakshatra-from-seed) and derive the completed fraction inside it.
        var acc = 0
        for (d in blockSize.indices) {
            // The block sizes sum to 27 and seed is at most 26, so one block always matches and
            // the error below is never reached.
            if (seed < acc + blockSize[d]) {
                // Blocks may wrap past the 27th nakshatra, hence the modulo; norm then keeps
                // elapsed degrees positive across 0°.
                val startOfBlock = ((acc + SEED_NAKSHATRA) % 27) * size   // ecliptic start of the block
                val elapsedDeg = Ephemeris.norm(moonLongitude - startOfBlock)
                // A Moon 20° into a 4-nakshatra block gives 20 / 53.33 = 0.375 of that lord
                // elapsed.
                val balance = elapsedDeg / (blockSize[d] * size)              // fraction elapsed of lord d
                return d to balance
            }
            acc += blockSize[d]
        }
        error("unreachable")
    }

    /**
     * Does the Ashtottari condition hold? `true` iff Rahu is not in the Lagna sign AND Rahu's sign is
     * the 1st, 4th, 5th, 7th, 9th or 10th counted from the sign of the Lagna lord.
     */
    fun isApplicable(chart: Chart): Boolean = isApplicable(JaiminiInput.of(chart))

    fun isApplicable(c: JaiminiInput): Boolean = isApplicable(c, chara)

    // The lords parameter supplies the sign-lord rule, so tests can substitute their own.
    internal fun isApplicable(c: JaiminiInput, lords: CharaDasha): Boolean {
        val lagnaRuler: Graha = lords.signLord(c, c.lagnaSign)
        val sLord = c.sign.getValue(lagnaRuler)
        val rLord = c.sign.getValue(RAHU)
        // Zero-based count: 0 is the Lagna lord's own sign, 3 the 4th; adding 12 keeps the result
        // non-negative.
        val housesFromLord = ((rLord - sLord + 12) % 12)
        val validHouses = setOf(0 /* 1st */, 3 /* 4th */, 4 /* 5th */, 6 /* 7th */, 8 /* 9th */, 9 /* 10th */)
        return housesFromLord in validHouses && rLord != c.lagnaSign
    }
}
