/*
 * Builds a sidereal Chart for a Julian day in UT. compute turns the birth instant into that day
 * and hands off to computeAt. computeAt looks up the ayanamsa, takes the first value from
 * Ephemeris.houses as the ascendant and makes it sidereal for the Lagna, and gets sidereal
 * longitude and speed for the seven grahas and the chosen node. Ketu is then derived from Rahu,
 * and each graha's combustion is judged against the Sun's longitude.
 */
package org.welterex.engine

import kotlin.math.abs

object ChartCalculator {

    fun compute(birth: BirthData, settings: ChartSettings = ChartSettings()): Chart =
        computeAt(Ephemeris.julianDayUt(birth.instant), birth, settings)

    fun computeAt(jd: Double, birth: BirthData, settings: ChartSettings): Chart {
        val aya = Ephemeris.ayanamsa(jd, settings.ayanamsa)
        // Lagna = sidereal ascendant (whole-sign: just the ascending sign).
        val asc = Ephemeris.houses(jd, birth.latitude, birth.longitude)[0]
        val lagnaLon = Ephemeris.norm(asc - aya)

        val raw = sweIds.mapValues { (_, id) -> Ephemeris.sidereal(jd, id, settings.ayanamsa) }.toMutableMap()
        // Nodes: mean (10) vs true (11) per settings.nodeType; Ketu exactly opposite Rahu, same speed.
        val rahuId = if (settings.nodeType == NodeType.MEAN) 10 else 11
        // Rahu is placed after the main map is built, so the node choice from settings decides its
        // entry.
        raw[Graha.RAHU] = Ephemeris.sidereal(jd, rahuId, settings.ayanamsa)
        val rahuLon = raw.getValue(Graha.RAHU)[0]
        // Ketu is set 180 degrees from Rahu and copies Rahu's speed.
        raw[Graha.KETU] = doubleArrayOf(Ephemeris.norm(rahuLon + 180.0), raw.getValue(Graha.RAHU)[1])

        val sunLon = raw.getValue(Graha.SUN)[0]
        val grahas = raw.mapValues { (g, v) ->
            val retro = g.isNode || (g != Graha.SUN && g != Graha.MOON && v[1] < 0)
            Placement(
                longitude = v[0], speed = v[1], retrograde = retro,
                combust = isCombust(g, v[0], sunLon, retro),
            )
        }

        // Outer planets get no combustion flag, so it keeps its default.
        val outer = if (settings.includeOuterPlanets) {
            outerIds.mapValues { (_, id) ->
                val v = Ephemeris.sidereal(jd, id, settings.ayanamsa)
                Placement(longitude = v[0], speed = v[1], retrograde = v[1] < 0)
            }
        } else emptyMap()

        return Chart(
            birth = birth, settings = settings, jdUt = jd, ayanamsaValue = aya,
            lagna = Placement(longitude = lagnaLon, speed = 0.0, retrograde = false),
            grahas = grahas, outer = outer,
        )
    }

    // Combustion orbs from the Sun, in degrees.
    fun combustOrb(g: Graha, retro: Boolean): Double? = when (g) {
        Graha.MOON -> 12.0
        Graha.MARS -> 17.0
        Graha.MERCURY -> if (retro) 12.0 else 14.0
        Graha.JUPITER -> 11.0
        Graha.VENUS -> if (retro) 8.0 else 10.0
        Graha.SATURN -> 15.0
        else -> null // Sun itself; nodes; not combust-relevant
    }

    fun isCombust(g: Graha, lon: Double, sunLon: Double, retro: Boolean): Boolean {
        // A graha with no orb, such as the Sun or a node, is never combust.
        val orb = combustOrb(g, retro) ?: return false
        return angularDistance(lon, sunLon) <= orb
    }

    fun angularDistance(a: Double, b: Double): Double {
        val d = abs(Ephemeris.norm(a - b))
        // Takes the shorter arc, so an arc of 340 becomes 20.
        return if (d > 180.0) 360 - d else d
    }

    // Swiss Ephemeris planet IDs.
    private val sweIds = mapOf(
        Graha.SUN to 0, Graha.MOON to 1, Graha.MARS to 4, Graha.MERCURY to 2,
        Graha.JUPITER to 5, Graha.VENUS to 3, Graha.SATURN to 6,
    )
    private val outerIds = mapOf(
        OuterPlanet.URANUS to 7, OuterPlanet.NEPTUNE to 8, OuterPlanet.PLUTO to 9,
    )
}
