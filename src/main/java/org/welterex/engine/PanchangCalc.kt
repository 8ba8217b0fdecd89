package org.welterex.engine

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.floor
import swisseph.DblObj
import swisseph.SweConst
import swisseph.SweDate

/**
 * Panchang computed from Swiss Ephemeris for a chosen ayanamsa.
 *
 * Element end times are crossings of the sidereal Sun/Moon longitudes (tithi: multiples of 12°).
 */
object PanchangCalc {

    val tithiNames = listOf(
        "Pratipada", "Dwitiya", "Tritiya", "Chaturthi", "Panchami", "Shashthi", "Saptami",
        "Ashtami", "Navami", "Dashami", "Ekadashi", "Dwadashi", "Trayodashi", "Chaturdashi"
    )
    private val movableKaranas = listOf("Bava", "Balava", "Kaulava", "Taitila", "Garaja", "Vanija", "Vishti (Bhadra)")

    /** 60-karana name for index 0..59: 57 = Shakuni, 58 = Chatushpada, 59 = Naga, 0 = Kimstughna. */
    fun karanaName(k: Int): String = when (k) {
        // 0 and 57..59 are the fixed karanas. 1..56 cycle through the seven movable ones, so 1 is
        // Bava and 8 is Bava again.
        0 -> "Kimstughna"; 57 -> "Shakuni"; 58 -> "Chatushpada"; 59 -> "Naga"
        else -> movableKaranas[(k - 1) % 7]
    }

    /** Tithi name for index 0..29: 14 = Purnima, 29 = Amavasya. */
    fun tithiName(t: Int): String = when (t) {
        // Indexes 14 and 29 have their own names. The rest repeat the 15-name list in each paksha,
        // so 15 again maps to Pratipada.
        14 -> "Purnima"; 29 -> "Amavasya"
        else -> tithiNames[t % 15]
    }

    // Java time ↔ Julian Day
    fun jdToZoned(jd: Double, zone: ZoneId): ZonedDateTime =
        Instant.ofEpochMilli(((jd - 2440587.5) * 86_400_000.0).toLong()).atZone(zone)
    fun zonedToJd(z: ZonedDateTime): Double =
        z.toInstant().toEpochMilli() / 86_400_000.0 + 2440587.5

    // Body 0 = Sun, 1 = Moon
    private fun sun(jd: Double, aya: Ayanamsa = Ayanamsa.LAHIRI) = Ephemeris.sidereal(jd, 0, aya)[0]
    private fun moon(jd: Double, aya: Ayanamsa = Ayanamsa.LAHIRI) = Ephemeris.sidereal(jd, 1, aya)[0]

    /** Moon − Sun elongation in 0..360 (0 = new moon, cycles once per lunar month). */
    fun elongation(jd: Double): Double = Ephemeris.norm(moon(jd) - sun(jd))

    /** Sidereal Sun + Moon longitude in 0..360, used for yoga. */
    private fun yogaSum(jd: Double, aya: Ayanamsa = Ayanamsa.LAHIRI) =
        Ephemeris.norm(moon(jd, aya) + sun(jd, aya))

    /** f(t) relative to target in (-180,180]; negative means the crossing is still ahead. */
    private fun crossingAhead(f: (Double) -> Double, target: Double, t: Double): Double {
        // Wrapping to (-180,180] makes the sign test work across 0/360. For example target 0 and f
        // = 359 gives -1 (still ahead), and f = 1 gives +1 (passed).
        var d = Ephemeris.norm(f(t) - target)
        if (d > 180) d -= 360.0
        return d
    }

    /** First future [jd] (forward, ≤ maxDays) where f crosses target. */
    fun crossing(jd: Double, f: (Double) -> Double, target: Double, stepDays: Double = 0.1, maxDays: Double = 40.0): Double {
        var a = jd; var b = jd + stepDays
        // Steps forward until f is at or past target. If maxDays runs out first, the bisection
        // below runs on the last bracket and returns a time that need not be a real crossing.
        while (crossingAhead(f, target, b) < 0 && (b - jd) < maxDays) { a = b; b += stepDays }
        // Fixed 40 halvings of a bracket no wider than stepDays shrink it below 1e-12 day;
        // returning b keeps the result at or just past the crossing, never before it.
        repeat(40) { val m = (a + b) / 2; if (crossingAhead(f, target, m) < 0) a = m else b = m }
        return b
    }

    /** Last new moon at or before [jd]. */
    fun prevNewMoon(jd: Double): Double {
        // Starts about a day before the estimated new moon so the forward search in crossing()
        // meets the 0° crossing at or before jd. For example elongation 100° gives a guess of jd -
        // 11.
        val guess = jd - elongation(jd) / 10.0 - 1.0   // Moon−Sun rate ≈ 10°/day
        return crossing(guess, ::elongation, 0.0, stepDays = 0.25)
    }

    /** Next new moon at or after [jd]. */
    fun nextNewMoon(jd: Double): Double {
        val e = elongation(jd)
        // In the first half of the month it jumps past the Full Moon, where elongation would read
        // as "passed" against 0°. For example e = 20 gives jd + 17.6, elongation about 200°, which
        // wraps to -160 and counts as still ahead.
        val guess = if (e < 180) jd + (200 - e) / 10.2 else jd
        return crossing(guess, ::elongation, 0.0, stepDays = 0.25)
    }

    /** Next rise or set of [body] (0 = Sun, 1 = Moon) after [jdStart]; null if the ephemeris finds none. */
    fun riseSet(jdStart: Double, body: Int, place: Place, rise: Boolean): Double? = Ephemeris.use { s ->
        val res = DblObj(); val err = StringBuffer()
        // 1 = rise, 2 = set; 0x100 = centre of the disc
        val flags = (if (rise) 1 else 2) or 0x100
        // SEFLG_SWIEPH selects the Swiss Ephemeris files. Pressure 1013.25 hPa and 15 °C feed the
        // refraction model, and the observer height is 0.
        val ret = s.swe_rise_trans(jdStart, body, null, SweConst.SEFLG_SWIEPH,
            flags, doubleArrayOf(place.longitude, place.latitude, 0.0), 1013.25, 15.0, res, err)
        // A return of -2 means the body stays circumpolar, with no rise or set. That case returns
        // null.
        if (ret >= 0 && ret != -2) res.`val` else null
    }

    // ---- Panchang of a single civil day at a place ----
    fun compute(date: LocalDate, place: Place, aya: Ayanamsa = Ayanamsa.LAHIRI): Panchang {
        val zone = place.zone
        val dayStart = zonedToJd(date.atStartOfDay(zone))
        // Fallbacks for when no rise or set is found: 06:00 local for sunrise, and half a day or
        // one day after it for the others.
        val sunrise = riseSet(dayStart, 0, place, rise = true) ?: (dayStart + 0.25)
        val sunset = riseSet(sunrise, 0, place, rise = false) ?: (sunrise + 0.5)
        val nextSunrise = riseSet(sunset, 0, place, rise = true) ?: (sunrise + 1.0)
        // The Moon may not rise or set within the sunrise-to-sunrise day. It is then reported as
        // null and not taken from the next day.
        val mrise = riseSet(sunrise, 1, place, rise = true)?.takeIf { it < nextSunrise }
        val mset = riseSet(sunrise, 1, place, rise = false)?.takeIf { it < nextSunrise }

        // Convention: 0=Sunday … 6=Saturday
        val vaar = date.dayOfWeek.value % 7
        val elong = elongation(sunrise)      // tithi/karana use 0°=new moon
        val yogaEl = yogaSum(sunrise, aya)   // Sun + Moon longitude at sunrise, for yoga
        val tith = floor(elong / 12.0).toInt()
        // The modulo maps the end of Amavasya (tith 29) to the 0° target instead of 360°, which
        // norm() never returns.
        val tEnd = crossing(sunrise, ::elongation, ((tith + 1) * 12.0) % 360)
        val tithi = Element(tith, tithiName(tith), computeZ(zone, tEnd), tithiName((tith + 1) % 30))

        val moonLong = moon(sunrise, aya)
        val nak = floor(moonLong / (360.0 / 27)).toInt()
        val naEnd = crossing(sunrise, { moon(it, aya) }, (((nak + 1) * (360.0 / 27)) % 360), stepDays = 0.05)
        val nakshatra = Element(nak, Nakshatras.names[nak], computeZ(zone, naEnd), Nakshatras.names[(nak + 1) % 27])

        // Yoga uses Sun+Moon, NOT elongation
        val yog = floor(yogaEl / (360.0 / 27)).toInt()
        val yoEnd = crossing(sunrise, { yogaSum(it, aya) }, (((yog + 1) * (360.0 / 27)) % 360), stepDays = 0.05)
        val yoga = Element(yog, yogaNames[yog], computeZ(zone, yoEnd), yogaNames[(yog + 1) % 27])

        // Karana = tithi half — uses elongation
        val kar = floor(elong / 6.0).toInt()
        // The modulo maps the end of the last karana (kar 59) to the 0° target instead of 360°,
        // which norm() never returns.
        val kEnd = crossing(sunrise, ::elongation, (((kar + 1).toLong() * 6) % 360).toDouble(), stepDays = 0.05)
        val karana = Element(kar, karanaName(kar), computeZ(zone, kEnd), karanaName((kar + 1) % 60))

        val moonSignIdx = (moonLong / 30.0).toInt()  // sign uses full 0..360
        val mEnd = crossing(sunrise, { moon(it, aya) }, ((moonSignIdx + 1) * 30.0) % 360, stepDays = 0.1)
        val moonSign = Element(moonSignIdx, Signs.sanskrit[moonSignIdx], computeZ(zone, mEnd),
            Signs.sanskrit[(moonSignIdx + 1) % 12])

        // Sun's sidereal sign at sunrise
        val raR = sun(sunrise, aya)
        val sunSign = (raR / 30.0).toInt()
        // Amanta month = the one after the Sun's sign at the previous new moon.
        val prevNm = prevNewMoon(sunrise)
        val nextNm = nextNewMoon(sunrise)
        val sunAtPrevNm = (sun(prevNm, aya) / 30.0).toInt()
        val sunAtNextNm = (sun(nextNm, aya) / 30.0).toInt()
        val monthIdx = (sunAtPrevNm + 1) % 12
        // Hindu intercalary: previous new moon and the next new moon fall in the SAME solar sign.
        // A skipped new moon advances the Sun an extra sign (sunAtNextNm = prev + 2).
        val isAdhik = sunAtPrevNm == sunAtNextNm
        // Number of signs the Sun moves between the two new moons. 0 means adhik (counted above),
        // 1 is a normal month and 2 means a month was skipped.
        val masa = (sunAtNextNm - sunAtPrevNm + 12) % 12
        val isKshaya = masa == 2
        // In the Krishna paksha (tithi 15–29) the Purnimanta month is already the next one.
        val phaseRaw = ((elong / 12.0).toInt())
        // phaseRaw 15..29 is the Krishna paksha. The Purnimanta name moves one month ahead of the
        // Amanta monthIdx.
        val purnimantaIdx = if (phaseRaw >= 15) (monthIdx + 1) % 12 else monthIdx
        // The Saka year turns at chaitraStart, so dates before it in the same civil year still
        // belong to the previous year.
        val saka = if (sunrise >= chaitraStart(date.year, aya)) date.year - 78 else date.year - 79
        val nightLen = nextSunrise - sunset
        val dayLen = sunset - sunrise

        // Rahu Kaal / Yamaganda / Gulika Kaal / Abhijit / Dur Muhurat — all from local sunrise→sunset
        val rahu = computeSpan(zone, "Rahu Kaal", computePart(rahuPart[vaar], 8, sunrise, dayLen), false)
        val yama = computeSpan(zone, "Yamaganda", computePart(yamaPart[vaar], 8, sunrise, dayLen), false)
        val gulika = computeSpan(zone, "Gulika Kaal", computePart(gulikaPart[vaar], 8, sunrise, dayLen), false)
        // Abhijit muhurta = 8th of 15 daytime muhurtas; not used on Wednesday.
        val abhijit = computeSpan(zone, "Abhijit", computePart(8, 15, sunrise, dayLen),
            vaar != 3, if (vaar == 3) "Not used on Wednesday" else "")

        val dur = durMuhurtas[vaar].map { computeSpan(zone, "Dur Muhurta", computePart(it, 15, sunrise, dayLen), false) }
        // Pradosh: first 3 of 15 night parts after sunset.
        val pradosh = computeSpan(zone, "Pradosh", Pair(sunset, sunset + 3 * nightLen / 15), true)
        // The 14th of 15 night parts, measured from sunset. It ends one fifteenth of the night
        // before the next sunrise.
        val brahma = computeSpan(zone, "Brahma Muhurta", computePart(14, 15, sunset, nightLen), true)

        fun chog(list: List<String>, a: Double, b: Double) = list.mapIndexed { i, name ->
            computeSpan(zone, name, computePart(i + 1, 8, a, b), chogGood[name]) }

        // Eight chogadiyas by day and by night; the night sequence steps five names at a time.
        val dayChoghadiya = chog((0 until 8).map { chogNames[(chogDayStart[vaar] + it) % 7] }, sunrise, dayLen)
        // Each night slot steps five names on (mod 7), so the night sequence does not follow the
        // day order.
        val nightChoghadiya = chog((0 until 8).map { chogNames[(chogDayStart[vaar] + 5 + it * 5) % 7] }, sunset, nightLen)

        // offset 12 carries on the day's 12 horas into the night. Lords cycle through horaOrder,
        // mod 7.
        fun hora(first: Graha, offset: Int, a: Double, b: Double) = (0 until 12).map { i ->
            val lord = horaOrder[(horaOrder.indexOf(first) + offset + i) % 7]
            computeSpan(zone, lord.sanskrit, computePart(i + 1, 12, a, b)) }

        val dayHora = hora(weekdayLord[vaar], 0, sunrise, dayLen)
        val nightHora = hora(weekdayLord[vaar], 12, sunset, nightLen)

        return Panchang(date, place, computeZ(zone, sunrise), computeZ(zone, sunset), computeZ(zone, nextSunrise),
            mrise?.let { computeZ(zone, it) }, mset?.let { computeZ(zone, it) },
            vaarNames[vaar], tithi, if (tith < 15) "Shukla" else "Krishna", nakshatra, yoga, karana,
            moonSign, sunSign, monthNames[monthIdx], monthNames[purnimantaIdx],
            isAdhik, rituNames[monthIdx / 2],
            if (sunSign in listOf(9, 10, 11, 0, 1, 2)) "Uttarayana" else "Dakshinayana",
            samvatsaraNames[(saka + 11) % 60], saka + 135, saka, saka + 3179, siderealAsc(sunrise, place, aya),
            floor(raR / (360.0 / 27)).toInt(),
            rahu, yama, gulika, abhijit, dur, varjyam(sunrise, nextSunrise, place, aya), pradosh, brahma,
            dayChoghadiya, nightChoghadiya, dayHora, nightHora,
            lagnaTable(sunrise, nextSunrise, place, aya),
            gandMoolNakshatras.contains(nak), monthIdx, isKshaya,
            if (monthIdx <= 6) saka + 134 else saka + 135, vaar, purnimantaIdx, phaseRaw)
    }

    private fun computeZ(id: ZoneId, d: Double) = jdToZoned(d, id)
    private fun computePart(i: Int, of: Int, from: Double, length: Double): Pair<Double, Double> {
        val start = from + (i - 1) * length / of; val end = from + length * i / of
        return start to end
    }
    private fun computeSpan(id: ZoneId, name: String, part: Pair<Double, Double>, alwaysSpecial: Boolean? = null, info: String = "") =
        Span(name, computeZ(id, part.first), computeZ(id, part.second), alwaysSpecial, info)

    /** Sidereal ascendant (lagna) at [jd]. */
    fun siderealAsc(jd: Double, place: Place, aya: Ayanamsa = Ayanamsa.LAHIRI): Double =
        Ephemeris.norm(Ephemeris.houses(jd, place.latitude, place.longitude)[0] - Ephemeris.ayanamsa(jd, aya))

    /** New moon with the Sun in sidereal Pisces (the later one if there are two) that starts the Saka year. */
    fun chaitraStart(year: Int, aya: Ayanamsa = Ayanamsa.LAHIRI): Double {
        val feb10 = SweDate.getJulDay(year, 2, 10, 0.0, true)
        // Tries up to four new moons from 10 February. If none falls in Pisces (sign 11), it
        // returns the search cursor d, which is not itself a new moon.
        var d = feb10; repeat(4) {
            val nm = nextNewMoon(d)
            if ((sun(nm, aya) / 30.0).toInt() == 11) {
                val second = nextNewMoon(nm + 1)
                // If two new moons in a row fall with the Sun in Pisces, the year starts at the
                // later one.
                return if ((sun(second, aya) / 30.0).toInt() == 11) second else nm
            }
            d = nm + 1
        }; return d
    }

    /** All Varjyam windows overlapping sunrise→nextSunrise. */
    private fun varjyam(sr: Double, nsr: Double, place: Place, aya: Ayanamsa): List<Span> {
        val step = 360.0 / 27; val out = mutableListOf<Span>()
        var t = sr - 1.2
        while (t < nsr) {
            val nakF = { l: Double -> moon(l, aya) }
            val nak = floor(nakF(t) / step).toInt()
            // Looks back for the start of the current nakshatra. If the 1.5-day lookback finds a
            // start after t, it retries from 2.5 days back, since a nakshatra can last longer.
            var nakStart = crossing(t - 1.5, nakF, nak * step, stepDays = 0.05)
            if (nakStart > t) nakStart = crossing(t - 2.5, nakF, nak * step, stepDays = 0.05)
            val nakEnd = crossing(t, nakF, ((nak + 1) * step) % 360, stepDays = 0.05)
            val nakDur = nakEnd - nakStart
            // Varjyam starts varjyamGhati ghatis into the nakshatra and lasts 4 ghatis, both
            // scaled to its real length. For example with nakDur = 1.0 day and offset 30, it
            // starts at +0.5 day and lasts 0.0667 day.
            val start = nakStart + (varjyamGhati[nak] * nakDur / 60.0)
            val end = start + 4 * nakDur / 60.0
            if (end > sr && start < nsr) out.add(Span("Varjyam", jdToZoned(start, place.zone), jdToZoned(end, place.zone), false, Nakshatras.names[nak]))
            // The small step past nakEnd makes the next pass read the following nakshatra instead
            // of the same boundary again.
            t = nakEnd + 0.01
        }
        return out
    }

    /** All lagna (sidereal-sign) spans between two sunrises. */
    private fun lagnaTable(sr: Double, nsr: Double, place: Place, aya: Ayanamsa): List<Span> {
        val f = { l: Double -> siderealAsc(l, place, aya) }
        val out = mutableListOf<Span>()
        var t = sr; var sign = (f(t) / 30).toInt()
        while (t < nsr) {
            // The result is capped at nsr, so the last span never passes the next sunrise.
            val end = minOf(crossing(t, f, ((sign + 1) * 30.0) % 360, stepDays = 0.02, maxDays = 1.0), nsr)
            out.add(Span(Signs.sanskrit[sign], jdToZoned(t, place.zone), jdToZoned(end, place.zone)))
            sign = (sign + 1) % 12; t = end
        }
        return out
    }

    // ---------- UI helpers ----------
    /** Tithi, nakshatra, yoga and karana indices at one instant. */
    data class Now(val tithi: Int, val nakshatra: Int, val yoga: Int, val karana: Int)
    data class Day(val date: LocalDate, val sunriseJd: Double, val at: Now)

    fun at(jd: Double, aya: Ayanamsa = Ayanamsa.LAHIRI): Now {
        val e = elongation(jd)
        return Now(floor(e / 12.0).toInt(), floor(moon(jd, aya) / (360.0 / 27)).toInt(),
            floor(yogaSum(jd, aya) / (360.0 / 27)).toInt(), floor(e / 6.0).toInt())
    }
    /** Indices at sunrise of a civil date. */
    fun day(date: LocalDate, place: Place, aya: Ayanamsa = Ayanamsa.LAHIRI): Day {
        val sr = riseSet(zonedToJd(date.atStartOfDay(place.zone)), 0, place, true)
            ?: (zonedToJd(date.atStartOfDay(place.zone)) + 0.25)
        return Day(date, sr, at(sr, aya))
    }
    /** Amanta lunar month index + adhik flag at a jd. */
    fun amantaMonth(jd: Double, aya: Ayanamsa = Ayanamsa.LAHIRI): Pair<Int, Boolean> {
        val p = prevNewMoon(jd); val n = nextNewMoon(jd)
        val mp = (sun(p, aya) / 30.0).toInt(); val mn = (sun(n, aya) / 30.0).toInt()
        return ((mp + 1) % 12) to (mp == mn)
    }

    /** Date of the next [tithi] (e.g. 14 = Purnima) on or after [from], searching 431 days, optionally
     *  in a given non-adhik Amanta [month]. Returns null if not found. */
    fun nextTithi(tithi: Int, month: Int?, from: LocalDate, place: Place, aya: Ayanamsa = Ayanamsa.LAHIRI): LocalDate? {
        var prev = day(from.minusDays(1), place, aya)
        for (i in 0 until 431) {
            val d = from.plusDays(i.toLong()); val cur = day(d, place, aya)
            // A tithi counts for the day it holds at sunrise; one skipped between two sunrises
            // counts for the earlier day.
            val hit = cur.at.tithi == tithi || (prev.at.tithi == (tithi + 29) % 30 && cur.at.tithi == (tithi + 1) % 30)
            if (hit) {
                val date = if (cur.at.tithi == tithi) cur.date else cur.date.minusDays(1)
                val (mo, isAdhik) = amantaMonth(cur.sunriseJd, aya)
                // Dates before from are dropped. This matters because a skipped tithi can land on
                // from-1.
                if ((month == null || (mo == month && !isAdhik)) && !date.isBefore(from)) return date
            }
            prev = cur
        }
        return null
    }

    // Major tithi-bound observances by tithi index (0-based).
    fun specialTithi(t: Int): String? = when (t) {
        14 -> "Purnima"; 29 -> "Amavasya"
        3 -> "Vinayaka Chaturthi"; 18 -> "Sankashti Chaturthi"
        7 -> "Durgashtami"; 22 -> "Kalashtami"
        10, 25 -> "Ekadashi"
        28 -> "Masik Shivaratri"                       // krishna 14
        12, 27 -> "Pradosh (Trayodashi)"                // shukla & krishna 13 = Pradosh
        else -> null
    }

    /** One tithi within a sunrise-to-sunrise day. Kshaya: lies wholly between the two sunrises.
     *  Vriddhi: a single tithi covers the whole day. */
    data class TithiSpan(val index: Int, val name: String, val start: ZonedDateTime, val end: ZonedDateTime, val special: String?)
    data class TithiDay(val sunrise: ZonedDateTime, val nextSunrise: ZonedDateTime, val sequence: List<TithiSpan>, val kshaya: List<TithiSpan>, val vriddhi: Boolean) {
        /** Human line, e.g. "Trayodashi till 10:21, then Chaturdashi". */
        fun line(fmt: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")) = sequence.mapIndexed { i, s ->
            val till = if (s.end.isBefore(nextSunrise)) " till " + s.end.plusSeconds(30).format(fmt) else ""
            (if (i == 0) "" else "then ") + s.name + till
        }.joinToString(", ")
    }

    /** Compute the Hindu tithi sequence & vriddhi/kshaya for civil date `date`
     *  from the exact tithi-boundary crossing times. */
    fun tithiDay(date: LocalDate, place: Place, aya: Ayanamsa = Ayanamsa.LAHIRI): TithiDay {
        val zone = place.zone
        val dayStart = zonedToJd(date.atStartOfDay(zone))
        val sr = riseSet(dayStart, 0, place, true) ?: (dayStart + 0.25)
        val nsr = riseSet(sr + 0.5, 0, place, true) ?: (sr + 1.0)
        val spans = mutableListOf<TithiSpan>()
        // Tithi active at sunrise
        val t0 = at(sr, aya).tithi
        var curTithi = t0
        // Step back to the actual tithi-12° boundary before (or at) sr
        var start0 = crossing(sr - 1.2, ::elongation, (curTithi * 12.0) % 360, stepDays = 0.05)
        // If the crossing found from 1.2 days back falls after sr, the tithi began earlier, so it
        // searches again from 2.4 days back.
        if (start0 > sr) start0 = crossing(sr - 2.4, ::elongation, (curTithi * 12.0) % 360, stepDays = 0.05)
        var segStart = start0
        while (true) {
            // Step cursor just past the boundary so crossing() finds the NEXT tithi boundary
            val safeCursor = maxOf(segStart, sr) + 1e-6
            val nextBound = ((curTithi + 1) * 12.0) % 360
            val segEnd = crossing(safeCursor, ::elongation, nextBound, stepDays = 0.05)
            spans.add(TithiSpan(curTithi, tithiName(curTithi), jdToZoned(segStart, zone), jdToZoned(segEnd, zone),
                specialTithi(curTithi)?.takeIf { it != tithiName(curTithi) }))
            if (segEnd >= nsr) break
            curTithi = (curTithi + 1) % 30
            segStart = segEnd
        }

        val start0z = jdToZoned(sr, zone)
        val end0 = jdToZoned(nsr, zone)
        // A span that starts after sunrise and ends before the next sunrise is never in force at
        // any sunrise. That makes it kshaya.
        val inside = spans.filter { it.start.isAfter(start0z) && it.end.isBefore(end0) }  // kshaya
        return TithiDay(start0z, end0, spans, inside, spans.size == 1)
    }

    /** Ghati and pal elapsed since [sunrise] (1 ghati = 24 min, 1 pal = 24 s). */
    fun ghatiPal(now: ZonedDateTime, sunrise: ZonedDateTime): Pair<Int, Int> {
        // A time before sunrise is counted as part of the previous day by adding 24 hours.
        var s = Duration.between(sunrise, now).seconds; if (s < 0) s += 86400
        // 1440 s is one ghati. The remainder divided by 24 s gives pal, 0..59.
        val gh = (s / (24 * 60)).toInt(); val vipal = (s % (24 * 60)).toInt(); val pal = vipal / 24
        return gh to pal   // pal is 0..59
    }
    // ---- Tara Bala & Chandra Bala ----
    /** 1..9 tara bucket and its phrase, by (nowNakshatra − birthNakshatra) mod 9. beneficial = 2,4,6,8,9. */
    fun taraBala(birthNak: Int, nowNak: Int): Pair<Int, String> {
        // The +27 keeps the difference non-negative before the modulo. For example birth 20 and
        // now 2 gives 9 % 9 = 0, which is Janma.
        val k = (((nowNak - birthNak + 27) % 27) % 9)
        return (k + 1) to listOf("Janma","Sampat","Vipat","Kshema","Pratyari","Sadhaka","Vadha","Mitra","Ati-mitra")[k]
    }
    fun taraGood(tara: Int) = tara in setOf(2, 4, 6, 8, 9)
    /** Good when the Moon's house counted from the birth Moon sign is 1, 3, 6, 7, 10 or 11. */
    fun chandraBalaGood(birthMoonSign: Int, nowMoonSign: Int): Boolean =
        ((nowMoonSign - birthMoonSign + 12) % 12 + 1) in setOf(1, 3, 6, 7, 10, 11)

    // ---------- Static tables ----------
    val yogaNames = listOf(
        "Vishkambha", "Priti", "Ayushman", "Saubhagya", "Shobhana", "Atiganda", "Sukarma",
        "Dhriti", "Shula", "Ganda", "Vriddhi", "Dhruva", "Vyaghata", "Harshana", "Vajra",
        "Siddhi", "Vyatipata", "Variyan", "Parigha", "Shiva", "Siddha", "Sadhya", "Shubha",
        "Shukla", "Brahma", "Indra", "Vaidhriti"
    )
    val vaarNames = listOf("Ravivara", "Somavara", "Mangalavara", "Budhavara", "Guruvara", "Shukravara", "Shanivara")
    val monthNames = listOf(
        "Chaitra", "Vaishakha", "Jyeshtha", "Ashadha", "Shravana", "Bhadrapada",
        "Ashwin", "Kartika", "Margashirsha", "Pausha", "Magha", "Phalguna"
    )
    private val rituNames = listOf("Vasanta", "Grishma", "Varsha", "Sharad", "Hemanta", "Shishira")
    val samvatsaraNames = listOf(
        "Prabhava", "Vibhava", "Shukla", "Pramoda", "Prajapati", "Angirasa", "Shrimukha",
        "Bhava", "Yuva", "Dhatri", "Ishvara", "Bahudhanya", "Pramathi", "Vikrama", "Vrisha",
        "Chitrabhanu", "Subhanu", "Tarana", "Parthiva", "Vyaya", "Sarvajit", "Sarvadhari",
        "Virodhi", "Vikriti", "Khara", "Nandana", "Vijaya", "Jaya", "Manmatha", "Durmukhi",
        "Hevilambi", "Vilambi", "Vikari", "Sharvari", "Plava", "Shubhakrit", "Shobhakrit",
        "Krodhi", "Vishvavasu", "Parabhava", "Plavanga", "Kilaka", "Saumya", "Sadharana",
        "Virodhikrit", "Paridhavi", "Pramadi", "Ananda", "Rakshasa", "Nala", "Pingala",
        "Kalayukti", "Siddharthi", "Raudri", "Durmati", "Dundubhi", "Rudhirodgari",
        "Raktakshi", "Krodhana", "Akshaya"
    )
    // Eighth of the daytime per weekday position (0 = Sunday ... 6 = Saturday).
    private val rahuPart = listOf(8, 2, 7, 5, 6, 4, 3)
    private val yamaPart = listOf(5, 4, 3, 2, 1, 7, 6)
    private val gulikaPart = listOf(7, 6, 5, 4, 3, 2, 1)
    // Varjyam: ghati offset (of 60) per nakshatra 0..26
    private val varjyamGhati = listOf(50,24,30,40,14,21,30,20,32,30,20,18,21,20,14,14,10,14,20,24,20,10,10,18,16,24,30)
    // Gand-mool nakshatras: Ashwini, Ashlesha, Magha, Jyeshtha, Mula, Revati
    private val gandMoolNakshatras = setOf(0, 8, 9, 17, 18, 26)
    // Dur Muhurta: muhurta positions (1-based, of 15 daytime parts) per weekday, 0 = Sunday
    private val durMuhurtas = listOf(listOf(14), listOf(9, 12), listOf(4), listOf(8), listOf(6, 12), listOf(4, 9), listOf(1, 2))
    private val chogNames = listOf("Udveg", "Char", "Labh", "Amrit", "Kaal", "Shubh", "Rog")
    private val chogGood = mapOf("Udveg" to false, "Char" to true, "Labh" to true, "Amrit" to true, "Kaal" to false, "Shubh" to true, "Rog" to false)
    // Index into chogNames of the first daytime chogadiya per weekday, 0 = Sunday
    private val chogDayStart = listOf(0, 3, 6, 2, 5, 1, 4)
    internal val horaOrder = listOf(Graha.SUN, Graha.VENUS, Graha.MERCURY, Graha.MOON, Graha.SATURN, Graha.JUPITER, Graha.MARS)
    private val weekdayLord = listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)
}
