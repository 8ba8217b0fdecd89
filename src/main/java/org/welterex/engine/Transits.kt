package org.welterex.engine

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.math.floor
import kotlin.math.min

/**
 * Gochara (transit) engine: the sky positions of a moment, the gochara verdict for a
 * natal chart (house from natal Moon, vedha, Ashtakavarga score), transit
 * ingresses & stations, and the forward aspect calendar (eclipses, ingresses,
 * stations). Swiss Ephemeris underneath.
 */
object Transits {
    // ----- declarative data: Phaladeepika ch. 26 vedha mapping (house from Moon -> obstructing house) -----

    /** From-Moon house -> obstructing house. */
    val vedha: Map<Graha, Map<Int, Int>> =
        mapOf(
            Graha.SUN to mapOf(3 to 9, 6 to 12, 10 to 4, 11 to 5),
            Graha.MOON to mapOf(1 to 5, 3 to 9, 6 to 12, 7 to 2, 10 to 4, 11 to 8),
            Graha.MARS to mapOf(3 to 12, 6 to 9, 11 to 5),
            Graha.MERCURY to mapOf(2 to 5, 4 to 3, 6 to 9, 8 to 1, 10 to 8, 11 to 12),
            Graha.JUPITER to mapOf(2 to 12, 5 to 4, 7 to 3, 9 to 10, 11 to 8),
            Graha.VENUS to mapOf(1 to 8, 2 to 7, 3 to 1, 4 to 10, 5 to 9, 8 to 5, 9 to 11, 11 to 6, 12 to 3),
            Graha.SATURN to mapOf(3 to 12, 6 to 9, 11 to 5),
            // Rahu/Ketu vedha, same scheme as Saturn.
            Graha.RAHU to mapOf(3 to 12, 6 to 9, 11 to 5),
            Graha.KETU to mapOf(3 to 12, 6 to 9, 11 to 5),
        )

    // Swiss Ephemeris body ids for the classical grahas; the nodes are resolved in sweId.
    private val swe: Map<Graha, Int> =
        mapOf(
            Graha.SUN to 0, Graha.MOON to 1, Graha.MARS to 4, Graha.MERCURY to 2,
            Graha.JUPITER to 5, Graha.VENUS to 3, Graha.SATURN to 6,
        )
    /**
     * Only these grahas are searched for stations by default. The nodes are added only for true
     * nodes.
     */
    private val stationing = listOf(Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)

    // cancellations: these pairs do not obstruct each other's good house.
    private val noVedha: Set<Set<Graha>> = setOf(setOf(Graha.SUN, Graha.SATURN), setOf(Graha.MOON, Graha.MERCURY))

    /** 1..12 count from `from`-sign to `toSign` (inclusive, classical gochara count). */
    private fun countFrom(
        from: Int,
        toSign: Int,
    ): Int = (toSign - from + 12) % 12 + 1

    private fun jdToZoned(
        jd: Double,
        zone: ZoneId,
    ): ZonedDateTime = PanchangCalc.jdToZoned(jd, zone)

    // ----- sky positions -----

    /** The sky at this instant computed as a chart for the given observer location. */
    fun chartAt(
        jdUt: Double,
        latitude: Double,
        longitude: Double,
        settings: ChartSettings = ChartSettings(),
    ): Chart =
        ChartCalculator.computeAt(
            jdUt,
            BirthData("transit", LocalDateTime.ofInstant(jdToZoned(jdUt, ZoneOffset.UTC).toInstant(), ZoneOffset.UTC), ZoneOffset.UTC, latitude, longitude),
            settings,
        )

    /** Where the grahas are this instant (sidereal, configured nodes). */
    fun positions(
        jdUt: Double,
        settings: ChartSettings = ChartSettings(),
    ): Map<Graha, Placement> = chartAt(jdUt, 0.0, 0.0, settings).grahas

    // ----- gochara: current sky vs the natal chart -----

    /** Each transiting graha's place in the CURRENT sky judged against the natal chart. */
    fun at(
        natal: Chart,
        jdUt: Double,
    ): List<TransitPlacement> {
        val moonSign = natal.grahas.getValue(Graha.MOON).sign
        return positions(jdUt, natal.settings).map { (g, pl) ->
            TransitPlacement(
                graha = g,
                placement = pl,
                houseFromLagna = natal.houseOfSign(pl.sign),
                houseFromMoon = countFrom(moonSign, pl.sign),
            )
        }
    }

    /** The full gochara verdict. Vedha here is the Phaladeepika transit rule. */
    fun gochar(
        natal: Chart,
        jdUt: Double,
    ): List<GocharEntry> {
        val current = at(natal, jdUt)
        val ashta = Ashtakavarga.compute(natal)
        val sarva = ashta.sarva
        return current.map { tp ->
            val obstructor = vedha.getValue(tp.graha)[tp.houseFromMoon]
            // An obstructor only applies when the graha sits in one of its listed good houses.
            // Outside those houses the entry has no vedha, and the narrative omits it.
            val obstructors =
                if (obstructor == null) {
                    emptyList()
                } else {
                    current.filter {
                        // A graha cannot obstruct itself. Rahu and Ketu are always 7 houses apart,
                        // and the pair is excluded explicitly anyway.
                        it.graha != tp.graha &&
                            it.houseFromMoon == obstructor &&
                            setOf(it.graha, tp.graha) !in noVedha &&
                            !(it.graha.isNode && tp.graha.isNode)
                    }.map { it.graha }
                }
            // The good houses are exactly the keys of the vedha map for this graha, so editing the
            // map changes both the rule and the narrative text.
            val goodFrom = vedha.getValue(tp.graha).keys.sorted()
            val narrative =
                "${tp.graha.english} is ${Meanings.ordinal(tp.houseFromMoon)} from the " +
                    "natal Moon; good houses ${goodFrom.joinToString()} (Phaladeepika ch. 26)" +
                    (obstructor?.let { "; vedha from the ${Meanings.ordinal(it)}" } ?: "") +
                    "."
            GocharEntry(
                graha = tp.graha,
                sign = tp.placement.sign,
                houseFromMoon = tp.houseFromMoon,
                favourable = obstructor != null,
                vedhaHouse = obstructor,
                vedhaBy = obstructors,
                binduInOwnBav = ashta.bhinna[tp.graha]?.get(tp.placement.sign),
                savOfSign = sarva[tp.placement.sign],
                rule = narrative,
            )
        }
    }

    // ----- ingresses & stations -----

    private fun sweId(
        g: Graha,
        cfg: ChartSettings,
    ): Int =
        // 10 = mean node, 11 = true node
        swe[g] ?: (if (cfg.nodeType == NodeType.MEAN) 10 else 11)

    /** Ayanamsa rate at jd (deg/day), central difference of the engine's own ayanamsa over one day. */
    fun ayanamsaRate(
        jd: Double,
        a: Ayanamsa,
    ): Double = Ephemeris.ayanamsa(jd + 0.5, a) - Ephemeris.ayanamsa(jd - 0.5, a)

    /** [siderealLon, sidereal lon-speed] from the same calc call. */
    fun lonSpeed(
        g: Graha,
        jd: Double,
        s: ChartSettings,
    ): DoubleArray {
        // The ephemeris is asked for sidereal positions, so its speed is already sidereal.
        val p = Ephemeris.sidereal(jd, sweId(g, s), s.ayanamsa)
        // Ketu is always exactly opposite Rahu. Its longitude is flipped by 180 degrees, while the
        // speed stays the node's speed.
        val sidLon = if (g == Graha.KETU) Ephemeris.norm(p[0] + 180.0) else p[0]
        return doubleArrayOf(sidLon, p[1])
    }

    private fun signAt(
        g: Graha,
        jd: Double,
        cfg: ChartSettings,
    ): Int = floor(lonSpeed(g, jd, cfg)[0] / 30.0).toInt() % 12

    /** Sign-ingress instants of `g` within [from, to] (sampled step, bisected). */
    fun ingresses(
        g: Graha,
        from: Double,
        to: Double,
        s: ChartSettings,
        step: Double = 0.25,
    ): List<Pair<Double, Int>> {
        val out = mutableListOf<Pair<Double, Int>>()
        var lo = from
        var prev = signAt(g, lo, s)
        while (lo < to) {
            val hi = min(lo + step, to)
            val cur = signAt(g, hi, s)
            // Only one crossing per step is found. If a body crossed two boundaries inside one
            // step, or left and re-entered a sign, the middle crossing is lost, which is why the
            // step must stay well below the shortest sign stay.
            if (cur != prev) {
                // bisect for the first instant no longer in `prev`
                var a = lo
                var b = hi
                // Forty halvings shrink a 0.25-day bracket to about 2e-13 days, far below a
                // second. The invariant is that a stays in `prev` and b does not, so b is the
                // first sampled instant past the boundary.
                repeat(40) { val m = (a + b) / 2; if (signAt(g, m, s) == prev) a = m else b = m }
                // The sign is read again at b rather than assumed to be prev+1, because a
                // retrograde graha enters the previous sign.
                out += b to signAt(g, b, s)
            }
            // prev is taken from the sample at hi, not from the bisected sign, so the next step
            // compares against the true state at its own start.
            lo = hi
            prev = cur
        }
        return out
    }

    /** Station instants (longitude-speed sign changes) of `g` within [from, to]. */
    fun stations(
        g: Graha,
        from: Double,
        to: Double,
        s: ChartSettings,
        step: Double = 0.5,
    ): List<Pair<Double, Boolean>> {
        // The Sun and Moon never retrograde, and the mean node always moves backward at a smooth
        // rate, so no speed sign change can occur. Only true nodes can be sampled here.
        if (g == Graha.SUN || g == Graha.MOON || (g.isNode && s.nodeType == NodeType.MEAN)) return emptyList()
        val out = mutableListOf<Pair<Double, Boolean>>() // (jd, isRetrograde-after)
        fun retro(jd: Double) = lonSpeed(g, jd, s)[1] < 0.0
        var lo = from
        var prev = retro(lo)
        while (lo < to) {
            val hi = min(lo + step, to)
            val cur = retro(hi)
            if (cur != prev) {
                var a = lo
                var b = hi
                // The same bracketing invariant as for ingresses applies: a keeps the old
                // direction. The Boolean stored is the direction after the station.
                repeat(40) { val m = (a + b) / 2; if (retro(m) == prev) a = m else b = m }
                out += b to cur
            }
            lo = hi
            prev = cur
        }
        return out
    }

    // ----- the aspect calendar -----

    /** Ingresses, stations (including the nodes when true nodes are configured) and eclipses
     *  between fromJd and toJd, judged by the natal chart. */
    fun events(
        natal: Chart,
        fromJd: Double,
        toJd: Double,
        place: Place,
        includeMoon: Boolean = false,
    ): List<TransitEvent> {
        val cfg = natal.settings
        val moonSign = natal.grahas.getValue(Graha.MOON).sign
        val out = mutableListOf<TransitEvent>()
        val movers = Graha.entries.filter { includeMoon || it != Graha.MOON }
        movers.forEach { g ->
            val step = if (g == Graha.MOON) 0.05 else 0.25 // finer sampling for the fast Moon
            ingresses(g, fromJd, toJd, cfg, step).forEach { (jd, sign) ->
                out += eventAt(
                    place,
                    natal,
                    moonSign,
                    jd,
                    TransitEventKind.INGRESS,
                    g,
                    sign,
                    "${g.english} enters ${Signs.sanskrit[sign]}",
                )
            }
        }
        // Stations of the nodes exist only for the true node. The mean node never changes
        // direction.
        val starGrahas = stationing + (if (cfg.nodeType == NodeType.TRUE) listOf(Graha.RAHU, Graha.KETU) else emptyList())
        starGrahas.forEach { g ->
            stations(g, fromJd, toJd, cfg).forEach { (jd, retro) ->
                out += eventAt(
                    place,
                    natal,
                    moonSign,
                    jd,
                    if (retro) TransitEventKind.STATION_RETROGRADE else TransitEventKind.STATION_DIRECT,
                    g,
                    signAt(g, jd, cfg),
                    "${g.english} turns ${if (retro) "retrograde (vakri)" else "direct (margi)"} in ${Signs.sanskrit[signAt(
                        g,
                        jd,
                        cfg,
                    )]}",
                )
            }
        }
        IndicatorCalc.eclipses(fromJd, toJd, place).forEach { e ->
            val jd = PanchangCalc.zonedToJd(e.greatest)
            val body = if (e.solar) Graha.SUN else Graha.MOON
            val sign = signAt(body, jd, cfg)
            val kind = if (e.solar) TransitEventKind.SOLAR_ECLIPSE else TransitEventKind.LUNAR_ECLIPSE
            out +=
                eventAt(
                    place,
                    natal,
                    moonSign,
                    jd,
                    kind,
                    body,
                    sign,
                    "${e.type.replaceFirstChar { it.uppercase() }} ${if (e.solar) "solar" else "lunar"} " +
                        "eclipse in ${Signs.sanskrit[sign]}" +
                        if (e.visibleHere) " (visible here)" else " (not visible here)",
                )
        }
        // Ingresses, stations and eclipses are gathered separately, so the final sort by time is
        // what orders the calendar.
        return out.sortedBy { it.jdUt }
    }

    private fun eventAt(
        place: Place,
        chart: Chart,
        natalMoonSign: Int,
        jd: Double,
        kind: TransitEventKind,
        graha: Graha,
        sign: Int,
        narrative: String,
    ): TransitEvent =
        TransitEvent(
            jd,
            jdToZoned(jd, place.zone),
            kind,
            graha,
            sign,
            chart.houseOfSign(sign),
            countFrom(natalMoonSign, sign),
            narrative,
        )

    /** Convenience: the months following `start` (a year by default). */
    fun yearEvents(
        natal: Chart,
        start: ZonedDateTime,
        place: Place,
        months: Long = 12,
    ): List<TransitEvent> =
        events(natal, PanchangCalc.zonedToJd(start), PanchangCalc.zonedToJd(start.plusMonths(months)), place)

    // ----- sade sati / dhaiya timeline -----

    /** Saturn's house-from-Moon stretches over a span (12/1/2 = sade sati, 4/8 = dhaiya)
     *  together with the sade-sati periods from [Yogas.sadeSati] that overlap the span. */
    fun sadeSatiTimeline(
        natal: Chart,
        fromJd: Double,
        toJd: Double,
        zone: ZoneId,
    ): SadeSatiTimeline {
        val cfg = natal.settings
        val moonSign = natal.grahas.getValue(Graha.MOON).sign
        val labels =
            mapOf(
                12 to "Sade Sati rising phase",
                1 to "Sade Sati peak phase",
                2 to "Sade Sati setting phase",
                4 to "Dhaiya (kantaka shani, 4th)",
                8 to "Dhaiya (ashtama shani, 8th)",
            )
        // Saturn stays more than two years in a sign, so a coarse 2-day step is enough. The span
        // edges are added so the first and last partial stretches are included.
        val bounds = buildList { add(fromJd); addAll(ingresses(Graha.SATURN, fromJd, toJd, cfg, 2.0).map { it.first }); add(toJd) }
        val spans =
            bounds.zipWithNext().mapNotNull { (a, b) ->
                val sign = signAt(Graha.SATURN, (a + b) / 2, cfg)
                val h = countFrom(moonSign, sign)
                // Stretches whose house from the Moon has no label, meaning anything other than
                // 12/1/2/4/8, are dropped, so the spans can leave gaps.
                labels[h]?.let { SaturnSpan(h, sign, it, a, b, jdToZoned(a, zone), jdToZoned(b, zone)) }
            }
        // Whole years are counted from birth, not from fromJd, plus one so periods ending after
        // toJd are generated. A toJd before birth still yields at least 1 year.
        val spanYears = ((toJd - natal.jdUt) / 365.25).toInt() + 1 // walk far enough forward from birth
        val merged =
            Yogas.sadeSati(natal, spanYears).periods.filter { p ->
                PanchangCalc.zonedToJd(p.end.atStartOfDay(java.time.ZoneOffset.UTC)) >= fromJd &&
                    PanchangCalc.zonedToJd(p.start.atStartOfDay(java.time.ZoneOffset.UTC)) < toJd
            }
        return SadeSatiTimeline(merged, spans)
    }
}
