package org.welterex.engine

import kotlin.math.floor

/**
 * Divisional (varga) charts. [sign] maps a sidereal longitude to its sign
 * in the divisional chart. The sign is split into `v.parts` equal parts
 * (except D30, which uses the unequal trimshamsha), and each varga fixes
 * the sign from which those parts are counted.
 */
object Vargas {
    /**
     * Returns a 0-based sign index in 0..11 for any longitude, including negative or above 360.
     */
    fun sign(v: Varga, longitude: Double): Int {
        val lon = Ephemeris.norm(longitude)
        // The clamp keeps a longitude that normalises to exactly 360 inside Pisces rather than
        // index 12.
        val s = (lon / 30.0).toInt().coerceIn(0, 11)
        val deg = lon - s * 30.0
        // Part index within the sign; for D9, 20° gives floor(9*20/30) = 6. The clamp guards deg
        // at the top edge.
        val p = floor(v.parts * deg / 30.0).toInt().coerceIn(0, v.parts - 1)
        fun odd(x: Int) = x % 2 == 0 // a 0-based even index is an astrologically odd sign

        return when (v) {
            Varga.D1 -> s
            // odd signs: Leo then Cancer; even signs: Cancer then Leo
            Varga.D2 -> if (odd(s) == (p == 0)) 4 else 3
            // With p in 0..2, steps of 4 signs reach the 5th and 9th from the sign.
            Varga.D3 -> (s + p * 4) % 12 // own sign, then the 5th and 9th
            Varga.D4 -> (s + p * 3) % 12 // own sign, then the 4th, 7th and 10th
            // odd signs count from own house, even from the 7th
            Varga.D7 -> ((if (odd(s)) s else s + 6) + p) % 12
            // continuous count of ninths from Aries
            Varga.D9 -> floor(lon * 9 / 30.0).toInt() % 12
            // odd signs count from own house, even from the 9th
            Varga.D10 -> ((if (odd(s)) s else s + 8) + p) % 12
            // counted from the sign itself
            Varga.D12 -> (s + p) % 12
            // movable from Aries, fixed from Leo, dual from Sagittarius
            Varga.D16 -> (listOf(0, 4, 8)[s % 3] + p) % 12
            // movable from Aries, fixed from Sagittarius, dual from Leo
            Varga.D20 -> (listOf(0, 8, 4)[s % 3] + p) % 12
            // odd signs from Leo, even from Cancer
            Varga.D24 -> ((if (odd(s)) 4 else 3) + p) % 12
            // element start: Aries, Cancer, Libra, Capricorn
            Varga.D27 -> (listOf(0, 3, 6, 9)[s % 4] + p) % 12
            // Uses the raw degree, not p, because the five spans are unequal.
            Varga.D30 -> trimshamsha(s, deg)
            // odd signs from Aries, even from Libra
            Varga.D40 -> ((if (odd(s)) 0 else 6) + p) % 12
            // movable from Aries, fixed from Leo, dual from Sagittarius
            Varga.D45 -> (listOf(0, 4, 8)[s % 3] + p) % 12
            // counted from the sign itself
            Varga.D60 -> (s + p) % 12
        }
    }

    /** Parśarī trimśāṃśa: total 30°, unequal, planet-lord ruled. */
    private fun trimshamsha(s: Int, deg: Double): Int {
        // Same 0-based parity rule as odd(): index 0, Aries, counts as odd.
        val odd = s % 2 == 0
        // Each bound is exclusive, so exactly 5° in an odd sign falls to Saturn.
        return if (odd) when {
            deg < 5 -> 0 // Mars: Aries
            deg < 10 -> 10 // Saturn: Aquarius
            deg < 18 -> 8 // Jupiter: Sagittarius
            deg < 25 -> 2 // Mercury: Gemini
            else -> 6 // Venus: Libra
        } else when {
            deg < 5 -> 1 // Venus: Taurus
            deg < 12 -> 5 // Mercury: Virgo
            deg < 20 -> 11 // Jupiter: Pisces
            deg < 25 -> 9 // Saturn: Capricorn
            else -> 7 // Mars: Scorpio
        }
    }

    /** Build one divisional chart from a rasi [Chart]. */
    fun of(chart: Chart, v: Varga): VargaChart =
        VargaChart(
            v,
            sign(v, chart.lagna.longitude),
            chart.grahas.mapValues { sign(v, it.value.longitude) },
        )

    /** Grahas occupying the same sign in their rasi (D1) and navamsa
     *  (D9) charts — vargottama. */
    fun vargottama(chart: Chart): Set<Graha> =
        chart.grahas
            .filter { (_, pl) -> pl.sign == sign(Varga.D9, pl.longitude) }
            .keys
}
