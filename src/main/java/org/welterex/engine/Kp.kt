package org.welterex.engine

import java.time.Instant
import java.time.LocalDateTime
import kotlin.math.floor

/**
 * KP (Krishnamurti Paddhati): the 249-entry sub table, the sign/star/sub/sub-sub lord split,
 * Placidus cusps, house and planet significators, ruling planets and horary charts.
 */
object Kp {

    /** Default ayanamsa for KP (Krishnamurti). */
    val AYANAMSA: Ayanamsa = Ayanamsa.KRISHNAMURTI

    // ---- integer units: 180 per degree (20 arcseconds each), so table boundaries are exact. ----
    private const val UNITS_PER_DEG = 3600 / 20
    /**
     * 180 × 40 / 3 = 2400 units, which is 13°20′ per nakshatra.
     */
    private const val NAK_UNITS = UNITS_PER_DEG * 40 / 3
    private const val SIGN_UNITS = UNITS_PER_DEG * 30
    /**
     * 120 years × 20 units = 2400, so the nine subs of a star add up exactly to NAK_UNITS.
     */
    private const val YEAR_UNITS = 20                // 120 dasha years span one nakshatra (2400 units)

    // ---- the sub list. ----
    private val order = Nakshatras.lords                                   // Vimshottari order, from Ketu
    private val years = mapOf(                                             // Vimshottari dasha years
        Graha.KETU to 7, Graha.VENUS to 20, Graha.SUN to 6, Graha.MOON to 10, Graha.MARS to 7,
        Graha.RAHU to 18, Graha.JUPITER to 16, Graha.SATURN to 19, Graha.MERCURY to 17,
    )

    private class Raw(val startU: Int, val endU: Int, val nak: Int, val sub: Graha)

    /** The sub intervals in units; a sub that crosses a sign boundary is split in two there. */
    private val raw: List<Raw> by lazy {
        val out = ArrayList<Raw>(249)
        for (i in 0 until 27) {
            // i % 9 makes star 0 Ketu's, and star 9 and star 18 Ketu's again.
            val maj = order[i % 9]                       // 9 lords repeat 3× in the 27-cycle
            var t = NAK_UNITS * i
            for (k in 0 until 9) {
                // The sub order starts from the star lord itself and follows the Vimshottari cycle
                // from there.
                val sub = order[(order.indexOf(maj) + k) % 9]
                val end = t + years.getValue(sub) * YEAR_UNITS
                // The boundary is counted from the sub's start in units. For example, t = 4800
                // gives the boundary 5400 (30°).
                val bnd = SIGN_UNITS * (t / SIGN_UNITS + 1)          // next sign boundary
                // The next sign boundary is always above t, so a split happens only when that
                // boundary falls strictly inside the sub, before its end. A boundary exactly at
                // the end leaves the sub whole.
                if (t + 1 <= bnd && bnd < end) {
                    out += Raw(t, bnd, i, sub); out += Raw(bnd, end, i, sub)
                } else out += Raw(t, end, i, sub)
                t = end
            }
        }
        out
    }

    /** The numbered sub list (1-based KP numbers), built from [raw]. */
    val subs: List<KpSub> by lazy {
        raw.mapIndexed { i, r ->
            val cusp = r.startU / SIGN_UNITS
            KpSub(i + 1, r.startU / UNITS_PER_DEG.toDouble(), r.endU / UNITS_PER_DEG.toDouble(),
                  cusp, r.nak, Signs.lord[cusp], order[r.nak % 9], r.sub)
        }
    }

    /**
     * Splits [parentLen] among the nine lords in Vimshottari proportion starting at [first];
     * returns the lord whose share contains [offset], with that share's start and length.
     */
    private fun part(first: Graha, offset: Double, parentLen: Double): Triple<Graha, Double, Double> {
        var t = 0.0
        val idx0 = order.indexOf(first)
        for (k in 0 until 9) {
            val l = order[(idx0 + k) % 9]
            val ln = years.getValue(l) * parentLen / 120.0
            // On the last lord (k == 8), the share is returned even if the offset lands past it.
            // This absorbs rounding, so an offset at the very end of the parent still gets a lord.
            if (offset < t + ln || k == 8) return Triple(l, t, ln)
            t += ln
        }
        // The loop always returns by k == 8, so this line is never reached.
        error("unreachable")
    }

    /** KP number of a longitude: binary search over [raw]. */
    fun kpNumber(longitude: Double): Int {
        // The result is in units and may be fractional, so a longitude inside a sub finds that
        // sub's start.
        val u = Ephemeris.norm(longitude) * UNITS_PER_DEG
        val r = raw
        var lo = 0; var hi = r.size - 1                       // last interval with startU ≤ u
        // Rounding mid upward keeps lo moving when hi = lo + 1; with lo = mid the loop would
        // otherwise never end.
        while (lo < hi) { val mid = (lo + hi + 1) / 2; if (r[mid].startU <= u) lo = mid else hi = mid - 1 }
        return lo + 1
    }

    /**
     * The four-lord split for a longitude: sign → star → sub → sub-sub, the sub and sub-sub
     * being Vimshottari-proportional divisions of the star and of the sub.
     */
    fun lords(longitude: Double): KpLords {
        val lon = Ephemeris.norm(longitude)
        val u = lon * UNITS_PER_DEG
        // The clamp to 26 keeps a longitude that rounds up to 360° (u = 64800) inside the last
        // star instead of indexing a 28th one.
        val m = minOf(26, floor(u / NAK_UNITS).toInt())
        val u0 = u - m * NAK_UNITS
        val major = order[m % 9]
        val (sub, t1, l1) = part(major, u0, NAK_UNITS.toDouble())
        // The sub-sub is found inside the sub's own share, measured from that share's start t1.
        val subSub = part(sub, u0 - t1, l1).first
        return KpLords(lon, kpNumber(lon), Signs.lord[(lon / 30.0).toInt() % 12],
            major, sub, subSub)
    }

    // ---- cusps (tropical Placidus via libswe → sidereal). ----

    /** Tropical Placidus at this ARMC: [0] ascendant, [1..12] cusps, [13] MC. */
    private fun placidusAtArmc(armc: Double, lat: Double, eta: Double): DoubleArray =
        Ephemeris.use { s ->
            val cs = DoubleArray(13); val e = DoubleArray(10)
            // eta is passed as the obliquity for the house calculation.
            s.swe_houses_armc(armc, lat, eta, 'P'.code, cs, e)
            DoubleArray(14).also { r ->
                r[0] = e[0]
                // libswe fills cusps at indices 1..12 and leaves index 0 unused, so the indices
                // carry over one to one.
                for (i in 1..12) r[i] = cs[i]
                r[13] = e[1]   // MC
            }
        }

    /** Subtracts the ayanamsa [aya] from the tropical cusps and MC. */
    private fun sidereal(jdUt: Double, armc: Double, trop: DoubleArray, ayanamsa: Ayanamsa,
                         frame: KpCuspFrame, aya: Double): KpCusps {
        val sid = (1..12).map { Ephemeris.norm(trop[it] - aya) }
        val mc = Ephemeris.norm(trop[13] - aya)
        return KpCusps(jdUt, ayanamsa, frame, aya, sid, mc, armc)
    }

    /**
     * KP cusps for a moment and place: Placidus at the local ARMC, made sidereal with
     * [ayanamsa]; [frame] decides whether nutation is added to the ayanamsa.
     */
    fun cusps(jdUt: Double, lat: Double, lon: Double,
              ayanamsa: Ayanamsa = AYANAMSA, frame: KpCuspFrame = KpCuspFrame.TRUE_AYANAMSA): KpCusps {
        // Sidereal time in hours times 15 gives degrees. Adding the geographic longitude turns it
        // into the local ARMC.
        val armc = Ephemeris.norm(Ephemeris.siderealTime(jdUt) * 15.0 + lon)
        val eta = Ephemeris.obliquityAndNutation(jdUt).first
        val trop = placidusAtArmc(armc, lat, eta)
        // The same ayanamsa value is subtracted from every cusp and from the MC.
        return sidereal(jdUt, armc, trop, ayanamsa, frame, ayanamsaFor(jdUt, ayanamsa, frame))
    }

    // ---- chart composition. ----
    /** A birth chart with its planets placed into the KP cusps. */
    fun chart(birth: BirthData, nodeType: NodeType = NodeType.MEAN,
              frame: KpCuspFrame = KpCuspFrame.TRUE_AYANAMSA,
              ayanamsa: Ayanamsa = AYANAMSA): KpChart {
        val jdUt = Ephemeris.julianDayUt(birth.instant)
        val chart = ChartCalculator.computeAt(jdUt, birth, ChartSettings(ayanamsa, nodeType))
        return withCusps(chart, cusps(jdUt, birth.latitude, birth.longitude, ayanamsa, frame))
    }

    /** Map a chart's planets into the given cusps. */
    private fun withCusps(c: Chart, k: KpCusps): KpChart = KpChart(c, k,
        c.grahas.mapValues { (_, st) -> Chalit.houseOf(st.longitude, k.cusps) })

    // ---- significators. ----

    /**
     * For each house: planets in the star of its occupants, the occupants, planets in the star
     * of its lord, and the lord.
     */
    fun houseSignificators(k: KpChart): List<HouseSignificators> {
        // Star lords are computed once here, not for each of the twelve houses.
        val starLords = Graha.entries.associateWith { k.lords(it).starLord }
        return (1..12).map { h ->
            val occupants = Graha.entries.filter { k.house[it] == h }
            val lord = k.houseLord(h)
            HouseSignificators(
                h,
                Graha.entries.filter { starLords.getValue(it) in occupants },
                occupants,
                Graha.entries.filter { starLords.getValue(it) == lord },
                lord,
            )
        }
    }

    /** Each planet with its star lord, both their houses, and the houses each of them owns. */
    fun planetSignifications(k: KpChart): List<PlanetSignification> {
        fun owned(g: Graha): List<Int> = (1..12).filter { k.houseLord(it) == g }
        return Graha.entries.map { g ->
            val star = k.lords(g).starLord
            // getValue needs every Graha to have a house, which withCusps supplies for each planet
            // in the chart.
            PlanetSignification(g, star, k.house.getValue(star), k.house.getValue(g),
                owned(star), owned(g))
        }
    }

    // ---- ruling planets. ----

    /** Weekday lord at [place]; a moment before that day's sunrise takes the previous day's lord. */
    fun dayLord(instant: Instant, place: Place): Graha {
        val z = instant.atZone(place.zone)
        val jdMid = PanchangCalc.zonedToJd(z.toLocalDate().atStartOfDay(place.zone))
        val rise = PanchangCalc.riseSet(jdMid, 0, place, true)
        val jdT = Ephemeris.julianDayUt(instant)
        // The rise is used only if it falls within 24 hours of local midnight, so a rise found for
        // the next day does not shift the weekday. If no rise is found, the calendar date is kept.
        val solarDay = if (rise != null && rise - jdMid < 1.0 && jdT < rise) z.toLocalDate().minusDays(1) else z.toLocalDate()
        // java.time numbers Monday 1 through Sunday 7. Taking % 7 maps Sunday to 0, which matches
        // DAY_LORDS.
        return DAY_LORDS[solarDay.dayOfWeek.value % 7]
    }

    private val DAY_LORDS = listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY,
                                   Graha.JUPITER, Graha.VENUS, Graha.SATURN)   // Sun=0, Mon=1 … Sat=6

    /**
     * KP Ruling Planets: day lord, Moon's sign/star/sub lords, ascendant's sign/star/sub lords,
     * plus Rāhu/Ketu when its sign lord is among the day lord and the Moon's and ascendant's
     * sign and star lords.
     */
    fun rulingPlanets(
        instant: Instant, place: Place,
        nodeType: NodeType = NodeType.MEAN,
        frame: KpCuspFrame = KpCuspFrame.TRUE_AYANAMSA,
    ): RulingPlanets {
        val z = LocalDateTime.ofInstant(instant, place.zone)
        val k = chart(BirthData("", z, place.zone, place.latitude, place.longitude, place.name),
                      nodeType, frame)
        val moon = k.lords(Graha.MOON)
        val asc = k.cuspLords(1)
        val day = dayLord(instant, place)
        // As a set, the pool counts a lord once even if several roles share it.
        val pool = setOf(day, asc.signLord, asc.starLord, moon.signLord, moon.starLord)
        // A node is added when its sign lord is in the pool. The node is then reported besides the
        // seven listed lords.
        val nodeSl = listOf(Graha.RAHU, Graha.KETU).filter { k.lords(it).signLord in pool }
        return RulingPlanets(day, moon.signLord, moon.starLord, moon.subLord,
            asc.signLord, asc.starLord, asc.subLord, nodeSl, moon.longitude, asc.longitude)
    }

    // ---- horary. ----

    /** Sidereal ascendant for a horary number: the start of that sub. */
    fun horaryAscendant(number: Int): Double {
        require(number in 1..249) { "KP horary number must be 1..249" }
        return subs[number - 1].start
    }

    /** A horary chart: the planets at [birth]'s moment placed into [horaryCusps] for [number]. */
    fun horary(
        number: Int, birth: BirthData,
        nodeType: NodeType = NodeType.MEAN,
        frame: KpCuspFrame = KpCuspFrame.TRUE_AYANAMSA,
        ayanamsa: Ayanamsa = AYANAMSA,
    ): KpHorary {
        val jd = Ephemeris.julianDayUt(birth.instant)
        val natal = ChartCalculator.computeAt(jd, birth, ChartSettings(ayanamsa, nodeType))
        val sub = subs[number - 1]
        val k = horaryCusps(number, jd, birth.latitude, ayanamsa, frame)
        return KpHorary(number, sub, withCusps(natal, k))
    }

    /**
     * KP cusps for a horary [number] at [jdUt] and [lat]: finds the ARMC whose Placidus
     * ascendant equals the horary ascendant (scanning 1° steps, then bisecting), and sets
     * cusp 1 to that ascendant.
     */
    fun horaryCusps(
        number: Int, jdUt: Double, lat: Double,
        ayanamsa: Ayanamsa = AYANAMSA, frame: KpCuspFrame = KpCuspFrame.TRUE_AYANAMSA,
    ): KpCusps {
        val aya = ayanamsaFor(jdUt, ayanamsa, frame)
        // sidereal() later subtracts aya again, so adding it here makes cusp 1 come out exactly at
        // the sub's start.
        val asc = Ephemeris.norm(horaryAscendant(number) + aya)   // tropical target ascendant
        val eta = Ephemeris.obliquityAndNutation(jdUt).first
        // Signed distance (−180..180] from the ascendant at ARMC u to the target.
        fun gap(u: Double): Double { val d = Ephemeris.norm(placidusAtArmc(u, lat, eta)[0] - asc); return if (d > 180) d - 360 else d }
        var prev = 0.0; var hp = gap(0.0)
        for (i in 1..360) {
            val cur = i.toDouble(); val hc = gap(cur)
            // A jump of 180° or more between 1° steps comes from the ±180 wrap, not from a real
            // crossing, so it is skipped.
            if (hp < 0 && hc >= 0 && hc - hp < 180) {  // sign change that is not a wrap-around
                var lo = prev; var hi = cur
                // Sixty halvings of a 1° bracket go far below double precision, so hi ends on the
                // crossing.
                repeat(60) { val m = (lo + hi) / 2; if (gap(m) < 0) lo = m else hi = m }
                val armc = Ephemeris.norm(hi)
                val ds = placidusAtArmc(armc, lat, eta)
                // Both the ascendant slot and cusp 1 are overwritten with the target. Only cusp 1
                // reaches sidereal(), and it then equals the horary start exactly, free of the
                // bisection's residual.
                ds[1] = asc; ds[0] = asc
                return sidereal(jdUt, armc, ds, ayanamsa, frame, aya)
            }
            prev = cur; hp = hc
        }
        // This is reached only when no crossing turns up in the full 0..360° scan of ARMC.
        throw IllegalStateException("no ARMC gives ascendant ${horaryAscendant(number)} at latitude $lat")
    }

    // ---- ayanamsa, with nutation added for the true frame. ----
    private fun ayanamsaFor(jdUt: Double, ayanamsa: Ayanamsa, frame: KpCuspFrame): Double {
        val a = Ephemeris.ayanamsa(jdUt, ayanamsa)
        // In the true frame, nutation in longitude is added, so tropical cusps are reduced by the
        // true rather than the mean ayanamsa.
        return if (frame == KpCuspFrame.TRUE_AYANAMSA) a + Ephemeris.obliquityAndNutation(jdUt).second else a
    }
}
