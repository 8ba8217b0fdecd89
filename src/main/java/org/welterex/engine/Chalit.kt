package org.welterex.engine

/**
 * Re-house the planets against a different bhava (house-division) method.
 *
 * This is the CHALIT re-sorting: the degree-exact longitudes stand, only the *house
 * boundaries* move, so a planet that sits just inside one house in the Lagna chart can
 * fall into the next house here. Pure function of the chart; no I/O.
 *
 * [BhavaMethod.SRIPATI] takes the 'O' house cusps; a house start is the midpoint of the
 * previous cusp and its own. For [BhavaMethod.PLACIDUS] the Placidus cusps are the house
 * starts and the midpoints between consecutive ones are the cusps.
 */
object Chalit {

    fun compute(chart: Chart, method: BhavaMethod): BhavaChart {
        val ay = chart.ayanamsaValue
        val b = chart.birth
        // The pair unpacks as (cusps, starts), so PLACIDUS returns its midpoints as cusps and its
        // Placidus cusps as starts, while SRIPATI and EQUAL return cusps first.
        val (cusps, starts) = when (method) {
            BhavaMethod.PLACIDUS -> {
                // The house array is read at indices 1..12, so c[0] is the first house's cusp.
                val c = Ephemeris.houses(chart.jdUt, b.latitude, b.longitude, 'P').let { h -> (1..12).map { sid(ay, h[it]) } }
                val s = (0..11).map { midpoint(c[it], c[(it + 1) % 12]) }
                s to c
            }
            BhavaMethod.SRIPATI -> {
                val c = Ephemeris.houses(chart.jdUt, b.latitude, b.longitude, 'O').let { h -> (1..12).map { sid(ay, h[it]) } }
                // The start of house k is halfway from cusp k-1 to cusp k; index (it + 11) % 12
                // makes house 1 use cusp 12.
                val s = (0..11).map { midpoint(c[(it + 11) % 12], c[it]) }
                c to s
            }
            BhavaMethod.EQUAL -> {
                val c = (0..11).map { Ephemeris.norm(chart.lagna.longitude + 30.0 * it) }
                // Equal houses put each cusp 30° apart from the Lagna, with each house starting
                // 15° before its cusp.
                val s = c.map { Ephemeris.norm(it - 15.0) }
                c to s
            }
        }
        val housesOf = chart.grahas.mapValues { houseOf(it.value.longitude, starts) }
        return BhavaChart(method, cusps, starts, housesOf)
    }

    private fun sid(ay: Double, deg: Double) = Ephemeris.norm(deg - ay)

    /** Arc-midpoint of [a]→[b] (handles the 0°/360° wrap). */
    fun midpoint(a: Double, b: Double): Double = Ephemeris.norm(a + Ephemeris.norm(b - a) / 2.0)

    /** 1..12 — the house whose start boundary, measured forward, first reaches [lon]. */
    fun houseOf(lon: Double, start: List<Double>): Int {
        for (h in 1..12) {
            // The span is measured forward, so a house crossing 0° still gets a positive width.
            val span = Ephemeris.norm(start[h % 12] - start[h - 1])
            // A longitude exactly on a start belongs to the house that starts there; the next
            // start is excluded.
            if (Ephemeris.norm(lon - start[h - 1]) < span) return h
        }
        // This is reached only if no span contains the longitude, for example when all starts
        // coincide.
        return 1
    }
}
