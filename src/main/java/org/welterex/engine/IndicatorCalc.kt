/*
 * Turns sidereal positions into time spans and point events for one almanac day, and into
 * month-long planetary listings. Most searches go through spans or clipped: a predicate on Julian
 * day is sampled at a fixed step, and each change in its value is bisected to an edge time. daily
 * wraps the results as Indicator records, with names and parameters read from PanchangRules and
 * times shown in the place's zone. Sign and nakshatra indices come from the floor of a longitude
 * divided by 30 or 360/27 degrees. Eclipses come from repeated Swiss Ephemeris searches, each
 * restarted 20 days past the previous maximum.
 */
package org.welterex.engine

import java.time.Duration
import java.time.YearMonth
import java.time.ZonedDateTime
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import swisseph.SweConst

object IndicatorCalc {

    /**
     * One ghati as a fraction of a day: 24 minutes out of 1440, which is 1/60 day, so n ghatis
     * times this is a JD offset.
     */
    private const val GHATI = 24.0 / 1440.0

    private fun lon(jd: Double, body: Int, aya: Ayanamsa) = Ephemeris.sidereal(jd, body, aya)
    private fun sun(jd: Double, aya: Ayanamsa) = lon(jd, 0, aya)[0]
    private fun moon(jd: Double, aya: Ayanamsa) = lon(jd, 1, aya)[0]
    /**
     * If norm wraps into [0, 360), this is true for x inside the arc of `width` degrees that runs
     * forward from `start`, across 0 as well. For start 350 and width 20, x = 5 gives 15 < 20.
     */
    private fun inArc(x: Double, start: Double, width: Double) = Ephemeris.norm(x - start) < width

    /** Maximal spans where `inside` holds, sampled every `step` days starting `lookBack` days
     *  before `from` and bisected at the edges.
     *  `maxForward` extends the scan past `to` so a span ACTIVE AT `to` completes;
     *  spans starting at/after `to` are excluded, and spans continuing past `to`
     *  still get their true outer `end`. */
    fun spans(
        inside: (Double) -> Boolean, from: Double, to: Double, step: Double,
        lookBack: Double, maxForward: Double = 400.0,
    ): List<Pair<Double, Double>> {
        // The bisection count makes a bracket of width `step` shrink below about 1e-6 days. For
        // step 0.2, log2(200000) ≈ 17.6 gives 18 halvings, which leaves about 7.6e-7 days.
        val iters = max(1, ceil(ln(step / 1e-6) / ln(2.0)).toInt())
        // Keeps lo on the side where inside equals lv and returns hi, the earliest tested time on
        // the new side, so an edge is never reported before the change.
        fun refine(lo0: Double, hi0: Double, lv: Boolean): Double {
            var lo = lo0
            var hi = hi0
            repeat(iters) {
                val mid = (lo + hi) / 2
                if (inside(mid) == lv) lo = mid else hi = mid
            }
            return hi
        }
        val out = mutableListOf<Pair<Double, Double>>()
        // If the predicate is already true at the first sample, the span's start is unknown and
        // the span is dropped when it ends. So lookBack must exceed the longest span expected to
        // cover `from`, such as 35 days for the Sun's 30-degree signs below.
        var t = from - lookBack
        var cur = inside(t)
        var start = Double.NaN
        val limit = to + maxForward
        // Stops at `to` when outside a span. While inside one, it keeps stepping up to `limit`
        // until the span ends, so its true end is found.
        while (t < to || (cur && t < limit)) {
            val t2 = t + step
            val next = inside(t2)
            if (next != cur) {
                val edge = refine(t, t2, cur)
                if (next) {
                    if (edge >= to) break // not yet started by `to`: stays in the next window
                    start = edge
                } else {
                    if (start.isNaN()) {
                        // started before the scan began
                    } else if (edge <= from) {
                        // finished before visible window
                    } else out.add(start to edge)
                    start = Double.NaN
                }
                cur = next
            }
            t = t2
        }
        return out
    }

    /** Sample a predicate into (start, end) spans intersected with [a, b]. */
    fun clipped(
        inside: (Double) -> Boolean, a: Double, b: Double, step: Double,
    ): List<Pair<Double, Double>> {
        val out = mutableListOf<Pair<Double, Double>>()
        var cur = inside(a)
        // Unlike spans, a span already true at `a` starts at `a`, and one still true at `b` ends
        // at `b`, so results never extend outside [a, b].
        var start = if (cur) a else Double.NaN
        var t = a
        while (t < b) {
            // The last step is shortened so that it lands exactly on b.
            val t2 = min(t + step, b)
            val next = inside(t2)
            if (next != cur) {
                val edge = clippedEdge(inside, t, t2, cur)
                if (next) start = edge else out.add(start to edge)
                cur = next
            }
            t = t2
        }
        // Closes a span that is still open at b.
        if (cur) out.add(start to b)
        return out
    }

    /**
     * Uses a fixed 22 halvings, so the edge lies within step/2^22 of the change; it returns the
     * first time on the new side.
     */
    private fun clippedEdge(inside: (Double) -> Boolean, lo0: Double, hi0: Double, lv: Boolean): Double {
        var lo = lo0
        var hi = hi0
        repeat(22) {
            val mid = (lo + hi) / 2
            if (inside(mid) == lv) lo = mid else hi = mid
        }
        return hi
    }

    /** For each nakshatra the Moon passes through, the window from `startGhatis[n]` lasting
     *  `durGhatis`, both scaled to the nakshatra's actual length (taken as 60 ghatis).
     *  The scan starts 2.5 days before `sr` and skips the first, partial nakshatra; windows
     *  overlapping [sr, nsr) are kept as (start, end, nakshatra). */
    fun nakshatraGhatiWindows(
        sr: Double, nsr: Double, aya: Ayanamsa,
        startGhatis: List<Int>, durGhatis: Double,
    ): List<Triple<Double, Double, Int>> {
        val out = mutableListOf<Triple<Double, Double, Int>>()
        var first = true
        // Starting 2.5 days early lets a nakshatra that began before sunrise, but whose window
        // reaches past sunrise, be found with its full length.
        var t = sr - 2.5
        while (t < nsr) {
            // The 1e-7 nudge stops the floor from falling back to the previous nakshatra when t
            // sits exactly on a boundary. Example: the Moon at 100 degrees gives 100 / 13.333 =
            // 7.5, so n = 7.
            val n = floor(moon(t + 1e-7, aya) / (360.0 / 27)).toInt()
            val end = PanchangCalc.crossing(t, { moon(it, aya) }, Ephemeris.norm((n + 1) * (360.0 / 27)), 0.25, 3.0)
            // The first nakshatra is entered partway through, so its length measured from t would
            // be too short; it only serves to reach the next boundary.
            if (!first) {
                val nakDur = end - t
                // Example: a nakshatra lasting 1.1 days, with startGhatis[n] = 30 and durGhatis 4,
                // gives a window starting 0.55 days in and lasting 1.1 * 4 / 60 ≈ 0.073 days.
                val st = t + startGhatis[n] * nakDur / 60.0
                val en = nakDur * durGhatis / 60.0 + st
                if (en > sr && st < nsr) out.add(Triple(st, en, n))
            }
            first = false
            t = end
        }
        return out
    }

    private fun Double.toZoned(p: Place) = PanchangCalc.jdToZoned(this, p.zone)

    /** Split [a,b] at the Moon's sign crossings → (start, end, signIndex). */
    private fun byMoonSign(a: Double, b: Double, aya: Ayanamsa): List<Triple<Double, Double, Int>> {
        val out = mutableListOf<Triple<Double, Double, Int>>()
        var t = a
        while (t < b) {
            // The same 1e-7 nudge lets a piece that starts exactly on a sign boundary take the new
            // sign.
            val rashi = floor(moon(t + 1e-7, aya) / 30).toInt()
            // min with b ends the last piece at b, and % 360 wraps the boundary after sign 11 to 0
            // degrees.
            val end = min(b, PanchangCalc.crossing(t, { moon(it, aya) }, ((rashi + 1) * 30.0) % 360, 0.25, 3.0))
            out.add(Triple(t, end, rashi))
            t = end
        }
        return out
    }

    /**
     * Builds every indicator from sunrise to the next sunrise: computed spans, point events whose
     * start equals their end, and windows already held on the Panchang. The whole list is returned
     * sorted by start.
     */
    fun daily(p: Panchang, aya: Ayanamsa, r: PanchangRules, gujarati: Boolean): List<Indicator> {
        val pl = p.place
        val sr = PanchangCalc.zonedToJd(p.sunrise)
        val ss = PanchangCalc.zonedToJd(p.sunset)
        val nsr = PanchangCalc.zonedToJd(p.nextSunrise)
        val list = mutableListOf<Indicator>()
        // Looks up the display name by id and converts both JD times into the place's zone.
        fun ind(id: String, s: Double, e: Double, note: String = "", includeFlag: Boolean? = null) {
            list.add(Indicator(id, r.info(id).name, s.toZoned(pl), e.toZoned(pl), note, includeFlag))
        }

        fun moonArc(
            id: String, pStart: Double, pWidth: Double,
        ) {
            // Samples every 0.2 days with 6 days of look-back, so an arc that began up to 6 days
            // before sunrise still gets its start.
            for ((s, e) in spans({ inArc(moon(it, aya), pStart, pWidth) }, sr, nsr, 0.2, 6.0))
                ind(id, s, e, includeFlag = true)
        }

        // Panchak — Moon inside the configured arc.
        moonArc(
            "panchak", r.num("panchak", "start_deg"), r.num("panchak", "width_deg")
        )
        // Vinchhudo — only listed in Gujarati mode.
        if (gujarati) moonArc(
            "vinchhudo", r.num("vinchhudo", "start_deg"),
            r.num("vinchhudo", "width_deg"),
        )
        // Gandmool — Moon in one of the configured nakshatras.
        val gand = r.ints("gandmool", "nakshatras").toSet()
        for ((t0, t1) in spans({ floor(moon(it, aya) / (360.0 / 27)).toInt() in gand }, sr, nsr, 0.2, 2.5)) {
            // Sampling 1e-5 days inside each end names the nakshatra at entry and at exit;
            // distinct collapses the two names when the span stays in one nakshatra.
            val names = listOf(t0 + 1e-5, t1 - 1e-5)
                .map { Nakshatras.names[floor(moon(it, aya) / (360.0 / 27)).toInt()] }.distinct()
            ind(id = "gandmool", s = t0, e = t1, note = "Moon in ${names.joinToString(" then ")}")
        }
        // Bhadra (Vishti karana), split by the Moon's sign to give its abode.
        val earth = r.ints("bhadra", "earth_signs")
        val heaven = r.ints("bhadra", "heaven_signs")
        for ((bs, be) in spans({
            // The elongation is cut into 6-degree units, and k = 7, 14, ..., 56 pass the test. For
            // example, 45 degrees gives k = 7 and (7 - 1) % 7 = 6.
            val k = floor(PanchangCalc.elongation(it) / (360.0 / 60)).toInt()
            k in 1..56 && (k - 1) % 7 == 6
        }, sr, nsr, 0.1, 0.8)) {
            // Each Bhadra span is cut at the Moon's sign changes because the abode depends on the
            // sign; only an earth abode sets the include flag.
            for ((ms, me, rashi) in byMoonSign(bs, be, aya)) {
                val abode = if (rashi in earth) "earth" else if (rashi in heaven) "heaven" else "underworld"
                ind("bhadra", ms, me, "Abode: $abode (Moon in ${Signs.sanskrit[rashi]}) — " +
                    if (rashi in earth) "avoid" else "usually ok", rashi in earth)
            }
        }

        // Kamurta — Sun in one of the configured signs.
        val kam = r.ints("kamurta", "signs").toSet()
        // 3-day steps suit the Sun's slow motion. The sign is read at the span's midpoint, which
        // always lies inside the span.
        for ((ms, me) in spans({ floor(sun(it, aya) / 30).toInt() in kam }, sr, nsr, 3.0, 35.0)) {
            val rashi = floor(sun((ms + me) / 2, aya) / 30).toInt()
            ind("kamurta", ms, me, "Sun in ${Signs.sanskrit[rashi]}", true)
        }

        // Holashtak / Shraddha: lunar-month-dependent spans.
        fun lunarSpan(id: String) {
            val s0 = r.num(id, "start_elongation")
            // The arc runs from start_elongation to end_elongation and is scanned with 16 days of
            // look-back.
            val width = r.num(id, "end_elongation") - s0
            for ((ms, me) in spans({ inArc(PanchangCalc.elongation(it), s0, width) }, sr, nsr, 0.5, 16.0)) {
                // The lunar month is read at the span's midpoint. Spans in a leap month, or in any
                // month other than the configured one, are not listed.
                val (mon, leap) = PanchangCalc.amantaMonth((ms + me) / 2, aya)
                if (mon == r.num(id, "amanta_month").toInt() && !leap) ind(id, ms, me, includeFlag = true)
            }
        }
        lunarSpan("holashtak")
        lunarSpan("shraddha")

        // Combustion (asta) of Jupiter and Venus.
        for ((cs, ce) in combust(5, r.num("guru_asta", "orb_deg"), null, sr, nsr, aya))
            ind("guru_asta", cs, ce, includeFlag = true)
        for ((cs, ce) in combust(
            3, r.num("shukra_asta", "orb_deg"),
            r.num("shukra_asta", "orb_retro_deg"), sr, nsr, aya,
        )) ind("shukra_asta", cs, ce, includeFlag = true)

        // Moon rashi entries (point events).
        var t = sr
        while (true) {
            // Each pass asks for the next 30-degree boundary after the Moon's current sign; a
            // result at or after the next sunrise ends the loop.
            val next = PanchangCalc.crossing(t, { moon(it, aya) }, ((floor(moon(t, aya) / 30).toInt() + 1) * 30.0) % 360, 0.25, 3.0)
            if (next >= nsr) break
            // The entered sign is the one after the sign at t, wrapped with % 12.
            val rashi = (floor(moon(t, aya) / 30).toInt() + 1) % 12
            ind("moon_rashi", next, next, "Moon enters ${Signs.sanskrit[rashi]}")
            // Stepping 1e-5 days past the ingress makes the next floor read the new sign, so the
            // same crossing is not found again.
            t = next + 1e-5
        }

        // Sankranti: point event at the ingress, punya kaal in the note.
        for (sk in sankrantis(sr, nsr, pl, aya, r)) list.add(
            Indicator(
                "sankranti", "${Signs.sanskrit[sk.sign]} Sankranti", sk.moment, sk.moment,
                "Punya kaal ${hm(sk.punyaStart)}–${hm(sk.punyaEnd)}",
            ),
        )

        // Eclipses still in progress at or after sunrise.
        for (ec in eclipses(sr - 0.3, nsr, pl).filter { it.contacts.last().second.isAfter(p.sunrise) }) {
            list.add(Indicator("eclipse", "${if (ec.solar) "Surya" else "Chandra"} grahan (${ec.type})",
                ec.contacts.first().second, ec.contacts.last().second,
                if (ec.visibleHere)
                    "Visible here ${hm(ec.visibleFrom!!)}–${hm(ec.visibleTo!!)}${penumbralNote(ec)}"
                else "Not visible from ${pl.name}"))
        }

        // Muhurtas (fifteenths of day and night); abhijit is flagged on Wednesday.
        val day = ss - sr
        val night = nsr - ss
        // The include flag is true only on weekday 3, which matches the note shown on that day.
        part(r.num("abhijit", "muhurta").toInt(), sr, day).let { (s, e) ->
            ind("abhijit", s, e,
                note = if (p.weekday == 3) "Not used on Wednesday" else "",
                includeFlag = p.weekday == 3)
        }
        part(r.num("vijaya", "muhurta").toInt(), sr, day).let { (s, e) ->
            ind("vijaya", s, e, includeFlag = false)
        }
        // Godhuli straddles sunset, with the configured number of ghatis on each side.
        ind("godhuli", ss - r.num("godhuli", "ghatis_before") * GHATI,
            ss + r.num("godhuli", "ghatis_after") * GHATI, note = "", includeFlag = false)
        // Nishita and brahma are both counted as muhurtas of the night, starting from sunset.
        part(r.num("nishita", "muhurta").toInt(), ss, night).let { (s, e) ->
            ind("nishita", s, e, includeFlag = false)
        }
        part(r.num("brahma", "muhurta").toInt(), ss, night).let { (s, e) ->
            ind("brahma", s, e, includeFlag = false)
        }
        // Amrit kaal: one indicator per nakshatra window, tagged with its nakshatra.
        for ((s, e, n) in nakshatraGhatiWindows(
            sr, nsr, aya,
            r.ints("amrit_kaal", "start_ghatis"), r.num("amrit_kaal", "duration_ghatis"),
        )) ind("amrit_kaal", s, e, note = "Moon in ${Nakshatras.names[n]}", includeFlag = false)

        // Varjyam and dur muhurta come precomputed on the Panchang.
        for (w in p.varjyam) list.add(Indicator("varjyam", r.info("varjyam").name,
            w.start, w.end, avoid = true))
        for (w in p.durMuhurta) list.add(Indicator("dur_muhurta", r.info("dur_muhurta").name,
            w.start, w.end, avoid = true))

        return list.sortedBy { it.start }
    }

    // ── Muhurta parts ────────────────────────────────────────────────────────

    private fun part(i: Int, start: Double, length: Double) =
        start + (i - 1) * length / 15.0 to start + i * length / 15.0

    /**
     * Hour and minute only, zero-padded; seconds are dropped.
     */
    private fun hm(t: ZonedDateTime) = "%02d:%02d".format(t.hour, t.minute)

    /** Extra note for a lunar eclipse whose visible window misses the umbral phase. */
    fun penumbralNote(e: Eclipse): String {
        if (!e.penumbralOnlyHere) return ""
        // Gathers the seconds between each umbral contact (Sparsha or Moksha) and each visible
        // bound. With no such contacts or no bounds, the list is empty and the plain penumbral
        // note is returned.
        val gaps = e.contacts
            .filter { it.first.startsWith("Sparsha") || it.first.startsWith("Moksha") }
            .map { it.second }
            .flatMap { c -> listOfNotNull(e.visibleFrom, e.visibleTo).map { abs(Duration.between(c, it).seconds) } }
        val nearest = gaps.minOrNull()
        // Under 5 minutes, the umbral contact is close enough to moonrise or moonset to be flagged
        // as borderline.
        if (nearest != null && nearest < 300L) {
            return " (umbral phase is $nearest s away from moonrise/moonset — knife-edge; almanacs may count it as visible)"
        }
        return " (only the faint penumbral phase)"
    }

    // ── Sankranti ────────────────────────────────────────────────────────────

    /** Sun-sign entries in [from, to] with punya windows (cfg sankranti ghatis). */
    fun sankrantis(from: Double, to: Double, place: Place, aya: Ayanamsa, r: PanchangRules): List<Sankranti> {
        val out = mutableListOf<Sankranti>()
        // The configured ghatis are converted to days.
        val before = r.num("sankranti", "ghatis_before") * GHATI
        val after = r.num("sankranti", "ghatis_after") * GHATI
        var t = from
        while (true) {
            // Takes the sign after the Sun's current one; that sign's starting degree is the
            // target crossing.
            val sign = (floor(sun(t, aya) / 30).toInt() + 1) % 12
            val sk = PanchangCalc.crossing(t, { sun(it, aya) }, sign * 30.0, 2.0, 40.0)
            if (sk >= to) break
            // Sunrise and sunset are sought on the local calendar day of the ingress, starting
            // from local midnight. When riseSet yields null, six hours after midnight, and twelve
            // hours after that, are used instead.
            val day = sk.toZoned(place).toLocalDate().atStartOfDay(place.zone)
            val jd0 = PanchangCalc.zonedToJd(day)
            val srv = PanchangCalc.riseSet(jd0, 0, place, true) ?: (jd0 + 0.25)
            val ssv = PanchangCalc.riseSet(srv, 0, place, false) ?: (srv + 0.5)
            // A daytime ingress gets the window around it, clipped to sunrise and sunset. An
            // ingress after sunset gets `before` ghatis ending at sunset, and one before sunrise
            // gets `after` ghatis from sunrise. Example: an ingress at 20:00 with sunset at 18:30
            // gives a window ending at 18:30.
            val (ps, pe) = when {
                srv <= sk && sk <= ssv -> max(sk - before, srv) to min(sk + after, ssv)
                sk > ssv -> max(ssv - before, srv) to ssv
                else -> srv to min(srv + after, ssv)
            }
            out.add(Sankranti(sign, sk.toZoned(place), ps.toZoned(place), pe.toZoned(place)))
            // Moving one day past the ingress keeps the same crossing from being found again.
            t = sk + 1.0
        }
        return out
    }

    /** Moon-rashi entry moments in [from, to] as (time, sign). */
    fun moonEntries(from: Double, to: Double, place: Place, aya: Ayanamsa): List<Pair<ZonedDateTime, Int>> {
        val out = mutableListOf<Pair<ZonedDateTime, Int>>()
        var t = from
        while (true) {
            // Targets the start of the next Moon sign. Stepping 1e-4 days past each entry moves t
            // into the new sign.
            val rashi = (floor(moon(t, aya) / 30).toInt() + 1) % 12
            val e = PanchangCalc.crossing(t, { moon(it, aya) }, rashi * 30.0, 0.25, 3.0)
            if (e >= to) break
            out.add(e.toZoned(place) to rashi)
            t = e + 1e-4
        }
        return out
    }

    // ── Combustion ───────────────────────────────────────────────────────────

    /** Spans where `body` is closer to the Sun than `orb` (`retroOrb` while retrograde, if set). */
    fun combust(
        body: Int, orb: Double, retroOrb: Double?, from: Double, to: Double, aya: Ayanamsa,
    ): List<Pair<Double, Double>> = spans(
        {
            // Sampled daily with 120 days of look-back, which limits how long a combustion span
            // already under way at `from` can be and still be reported.
            val p = lon(it, body, aya)
            // Adding 180 before the wrap and subtracting it after gives a signed separation, so
            // abs is the angular distance from the Sun on either side.
            val sep = Ephemeris.norm(p[0] - sun(it, aya) + 180) - 180
            // A negative second position element, read here as retrograde motion, selects retroOrb
            // when one is set.
            abs(sep) < (if (retroOrb != null && p[1] < 0) retroOrb else orb)
        }, from, to, 1.0, 120.0,
    )

    // ── Grahachar ────────────────────────────────────────────────────────────

    /** Sign ingresses and retrograde stations in [month], scanned in half-day steps and
     *  bisected. Rahu uses the mean or true node per `node`; Ketu mirrors Rahu's ingress. */
    fun grahachar(month: YearMonth, place: Place, aya: Ayanamsa, node: NodeType = NodeType.MEAN): List<GrahaEvent> {
        // The month's bounds are local midnights converted to JD.
        val from = PanchangCalc.zonedToJd(month.atDay(1).atStartOfDay(place.zone))
        val to = PanchangCalc.zonedToJd(month.plusMonths(1).atDay(1).atStartOfDay(place.zone))
        val events = mutableListOf<GrahaEvent>()
        val nodeBody = if (node == NodeType.MEAN) 10 else 11
        val planets = listOf(
            Graha.SUN to 0, Graha.MARS to 4,
            Graha.MERCURY to 2, Graha.JUPITER to 5,
            Graha.VENUS to 3, Graha.SATURN to 6,
            Graha.RAHU to nodeBody,
        )
        // Bisects on the sign held at lo with 30 halvings of a half-day step, which places the
        // ingress within about 0.5/2^30 days.
        fun refineIngress(key: Int, lo0: Double, hi0: Double): Double {
            var lo = lo0
            var hi = hi0
            val s0 = floor(lon(lo, key, aya)[0] / 30).toInt()
            repeat(30) {
                val mid = (lo + hi) / 2
                if (floor(lon(mid, key, aya)[0] / 30).toInt() == s0) lo = mid else hi = mid
            }
            return hi
        }
        for ((id, key) in planets) {
            var t = from
            while (t < to) {
                // Half-day steps: a sign change is seen by comparing the signs at both ends of a
                // step, and the entered sign is re-read at the bisected time.
                val t2 = min(t + 0.5, to)
                val s1 = floor(lon(t2, key, aya)[0] / 30).toInt()
                val s0 = floor(lon(t, key, aya)[0] / 30).toInt()
                if (s1 != s0) {
                    val entry = refineIngress(key, t, t2)
                    val sign = floor(lon(entry, key, aya)[0] / 30).toInt()
                    events.add(GrahaEvent(entry.toZoned(place), id, "enters ${Signs.sanskrit[sign]}"))
                    // Ketu's sign is taken as opposite Rahu's, six signs on, at the same moment.
                    if (id == Graha.RAHU) events.add(
                        GrahaEvent(entry.toZoned(place), Graha.KETU,
                            "enters ${Signs.sanskrit[(sign + 6) % 12]}"),
                    )
                }
                // No retrograde stations for the Sun or the nodes.
                if (id != Graha.RAHU && id != Graha.SUN) {
                    // Direction comes from the sign of the second position element; a change
                    // between samples means a station lies inside the step.
                    fun retro(d: Double) = lon(d, key, aya)[1] < 0.0
                    if (retro(t2) != retro(t)) {
                        // Bisect the station between t and t2.
                        val lv = retro(t)
                        var lo = t
                        var hi = t2
                        repeat(30) {
                            val mid = (lo + hi) / 2
                            if (retro(mid) == lv) lo = mid else hi = mid
                        }
                        // lv is the state before the station, so a planet that was retrograde now
                        // turns direct.
                        events.add(GrahaEvent(hi.toZoned(place), id,
                            if (lv) "turns direct (margi)" else "turns retrograde (vakri)"))
                    }
                }
                t = t2
            }
        }
        return events.sortedBy { it.time }
    }

    // ── Eclipses ─────────────────────────────────────────────────────────────

    /** Earliest and latest of the positive contact times at `idx`. */
    private fun visibleWindow(tr: DoubleArray, idx: List<Int>): Pair<Double, Double> {
        // Entries of zero or below are treated as absent times and skipped.
        val times = idx.map { tr[it] }.filter { it > 0 }
        return (times.min() to times.max())
    }

    /** Solar and lunar eclipses whose global maximum falls in [from,to) (JD UT),
     *  with local circumstances for `place`. */
    fun eclipses(from: Double, to: Double, place: Place): List<Eclipse> = Ephemeris.use { s ->
        fun eclipseZoned(jd: Double) = PanchangCalc.jdToZoned(jd, place.zone)
        // The bits are tested in this order, so a result with the hybrid bit reads hybrid even
        // when other bits are also set.
        fun solarType(t: Int) = when {
            t and 0x20 != 0 -> "hybrid" // SE_ECL_ANNULAR_TOTAL
            t and 4 != 0 -> "total" // SE_ECL_TOTAL
            t and 8 != 0 -> "annular" // SE_ECL_ANNULAR
            else -> "partial"
        }
        // Total outranks partial; with neither bit set the eclipse is penumbral.
        fun lunarType(t: Int) = when {
            t and 4 != 0 -> "total" // SE_ECL_TOTAL
            t and 0x10 != 0 -> "partial" // SE_ECL_PARTIAL
            else -> "penumbral"
        }
        val out = mutableListOf<Eclipse>()
        var t = from
        val geopos = doubleArrayOf(place.longitude, place.latitude, 0.0)
        // A single error buffer is shared by every search call.
        val err = StringBuffer()
        while (true) {
            val tret = DoubleArray(10)
            // Global search for the next solar eclipse after t; a negative result, or a maximum at
            // or past `to`, ends the loop.
            val type = s.swe_sol_eclipse_when_glob(t, SweConst.SEFLG_SWIEPH, 0, tret, 0, err)
            if (type < 0 || tret[0] >= to) break
            val loc = DoubleArray(10)
            val attr = DoubleArray(20)
            // The local search starts a day before the global maximum so it finds this same
            // eclipse. Visibility needs the local maximum within a day of the global one and the
            // visible bit set.
            val lt = s.swe_sol_eclipse_when_loc(tret[0] - 1.0, SweConst.SEFLG_SWIEPH, geopos, loc, attr, 0, err)
            // 0x80 = SE_ECL_VISIBLE
            val visible = lt >= 0 && abs(loc[0] - tret[0]) < 1.0 && (lt and 0x80) != 0
            // When the eclipse is not visible, only the global maximum is listed and the visible
            // window stays null.
            val ev = if (visible) {
                // Contacts with zero times are dropped, so a partly visible eclipse may list fewer
                // than three.
                val contacts = listOf("First contact" to loc[1], "Greatest" to loc[0], "Last contact" to loc[4])
                    .filter { it.second > 0 }
                val vf = visibleWindow(loc, listOf(0, 1, 2, 3, 4, 5, 6))
                Eclipse(
                    true, solarType(lt), eclipseZoned(loc[0]), true,
                    contacts.map { it.first to eclipseZoned(it.second) },
                    eclipseZoned(vf.first), eclipseZoned(vf.second),
                )
            } else Eclipse(
                true, solarType(type), eclipseZoned(tret[0]), false,
                listOf("Greatest (global)" to eclipseZoned(tret[0])), null, null,
            )
            out.add(ev)
            // Restarting 20 days after the maximum moves past the eclipse just found.
            t = tret[0] + 20
        }
        t = from
        while (true) {
            val tret = DoubleArray(10)
            val type = s.swe_lun_eclipse_when(t, SweConst.SEFLG_SWIEPH, 0, tret, 0, err)
            if (type < 0 || tret[0] >= to) break
            val loc = DoubleArray(10)
            val attr = DoubleArray(20)
            val lt = s.swe_lun_eclipse_when_loc(tret[0] - 1.0, SweConst.SEFLG_SWIEPH, geopos, loc, attr, 0, err)
            val visible = lt >= 0 && abs(loc[0] - tret[0]) < 1.0 && (lt and 0x80) != 0
            // Each label is paired with an index into tret, the global contact times; phases that
            // do not occur hold zero and are filtered out.
            val contacts = listOf("Penumbral begins" to 6, "Sparsha (umbral begins)" to 2, "Totality begins" to 4,
                "Greatest" to 0, "Totality ends" to 5, "Moksha (umbral ends)" to 3, "Penumbral ends" to 7)
                .map { it.first to tret[it.second] }.filter { it.second > 0 }
            val vf = if (visible) visibleWindow(loc, listOf(0, 2, 3, 4, 5, 6, 7, 8, 9)) else null
            // Penumbral only here: the visible window lies wholly before Sparsha or after Moksha.
            val penumbralOnly = visible && vf != null && !tret[2].let { sp ->
                sp <= 0.0 || vf.first < tret[3] && vf.second > sp
            }
            out.add(Eclipse(false, lunarType(type), eclipseZoned(tret[0]), visible,
                contacts.map { it.first to eclipseZoned(it.second) },
                vf?.let { eclipseZoned(it.first) }, vf?.let { eclipseZoned(it.second) },
                penumbralOnly))
            t = tret[0] + 20
        }
        // Solar and lunar results are merged in order of greatest eclipse.
        out.sortedBy { it.greatest }
    }
}
