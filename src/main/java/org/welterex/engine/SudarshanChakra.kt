package org.welterex.engine

/**
 * Sudarshana Chakra — the wheel that reads all three lagnas at once.
 *
 * Three rings, each starting from its own base (Lagna, Moon, Sun) and filling
 * twelve houses sign by sign from that base sign.
 */
data class SudarshanChakra(
    val lagna: SudarshanRing,
    val moon: SudarshanRing,
    val sun: SudarshanRing
) {
    /** All three rings: Lagna's, then Moon's, then Sun's. */
    val rings: List<SudarshanRing> get() = listOf(lagna, moon, sun)

    companion object {

        fun of(chart: Chart): SudarshanChakra {
            // A ring always has twelve houses; with base sign 10, house 4 is sign 1.
            fun ofRing(base: String, baseSign: Int) = SudarshanRing(
                base = base,
                baseSign = baseSign,
                houses = (0 until 12).map { h ->
                    val sign = (baseSign + h) % 12
                    // hasLagna marks the same sign in every ring, not only house 1 of the Lagna
                    // ring.
                    SudarshanHouse(
                        house = h + 1,
                        sign = sign,
                        // Grahas placed in this sign, in Graha order.
                        grahas = chart.grahas.filterValues { it.sign == sign }
                            .keys.sortedBy { it.ordinal },
                        hasLagna = sign == chart.lagnaSign
                    )
                })

            // getValue throws if the chart has no Moon or Sun.
            return SudarshanChakra(
                lagna = ofRing("Lagna", chart.lagnaSign),
                moon = ofRing("Moon", chart.grahas.getValue(Graha.MOON).sign),
                sun = ofRing("Sun", chart.grahas.getValue(Graha.SUN).sign)
            )
        }
    }
}
