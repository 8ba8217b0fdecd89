package org.welterex.engine

/**
 * Aspects (drishti) in percentage — the same table for bhavas (houses) and
 * grahas (planets) — so "what falls upon the 7th house" and "what aspects Saturn"
 * are read on one scale.
 */
object SphutaDrishti {

    /** The aspect strength as a percentage: `% = (BAL ÷ 60) × 100`, capped at 100.
     *  Only the seven grahas in CASTERS cast aspects; any other caster gives 0. */
    fun percent(from: Graha, fromLon: Double, toLon: Double): Double {
        // Rahu, Ketu and any other non-caster return before Shadbala is consulted, so they never
        // reach the strength table.
        if (from !in CASTERS) return 0.0
        // The gap is measured forward from the caster to the target, so casting A on B and B on A
        // use different arcs.
        val q = Ephemeris.norm(toLon - fromLon)
        // For example, a BAL of 45 gives 75%; any BAL of 60 or more is held at 100.
        return minOf(100.0, Shadbala.drishti(q, from) / 60.0 * 100.0)   // BAL ÷ 60 × 100
    }

    val CASTERS =
        listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)

    /** The whole table for a chart: who casts on each house and on each graha. */
    fun of(chart: Chart): Aspects {
        val g = chart.grahas.mapValues { it.value.longitude }
        // House h starts at the lagna plus 30h degrees; with the lagna at 100°, house 4 (index 3)
        // sits at 190°.
        val houseLon = DoubleArray(12) { Ephemeris.norm(chart.lagna.longitude + it * 30.0) }

        // getValue throws if the chart has no longitude for one of the seven casters.
        val onHouse = CASTERS.associateWith { c ->
            DoubleArray(12) { percent(c, g.getValue(c), houseLon[it]) }
        }
        val onGraha = CASTERS.associateWith { c ->
            chart.grahas.keys.filter { it != c }.associateWith { o ->
                percent(c, g.getValue(c), g.getValue(o))
            }
        }
        return Aspects(onHouse, onGraha)
    }

    /**
     * The same table on a SIGN chart: whole-sign houses, so the aspect is computed from
     * each graha's sign CENTRE rather than its degree. Houses land on the sign centres
     * of the whole-sign ring starting at the lagna sign.
     */
    fun bySign(signs: Map<Graha, Int>, lagnaSign: Int): Aspects {
        // Sign 0 sits at 15° and sign 11 at 345°, so two grahas in one sign are 0° apart.
        fun pos(s: Int) = s * 30.0 + 15.0                     // sign centre, in degrees
        // Casters missing from the map are skipped rather than failing in getValue; targets are
        // every key present.
        val caster = CASTERS.filter { it in signs }           // in CASTERS order
        val onHouse = caster.associateWith { c ->
            DoubleArray(12) { h -> percent(c, pos(signs.getValue(c)), pos((lagnaSign + h) % 12)) }
        }
        val onGraha = caster.associateWith { c ->
            signs.keys.filter { it != c }.associateWith { o ->
                percent(c, pos(signs.getValue(c)), pos(signs.getValue(o)))
            }
        }
        return Aspects(onHouse, onGraha)
    }

    /**
     * The DoubleArray values make equals and hashCode compare arrays by identity, not by content.
     * onHouse expects house 1..12; anything else is out of range.
     */
    data class Aspects(
        /** graha → its % upon each bhava, in order 1..12 */
        val onBhava: Map<Graha, DoubleArray>,
        /** graha → its % upon each other graha */
        val onGraha: Map<Graha, Map<Graha, Double>>
    ) {
        /** What falls upon a given house, as (graha, %), strongest first; zero aspects are left out. */
        fun onHouse(house: Int): List<Pair<Graha, Double>> =
            onBhava.entries.mapNotNull { (g, arr) -> arr[house - 1].takeIf { it > 0.0 }?.let { g to it } }
                .sortedByDescending { it.second }
    }
}
