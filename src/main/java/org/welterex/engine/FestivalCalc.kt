/*
 * Resolves festival dates for one place by scanning Julian-day spans where the sun's sidereal sign
 * or the tithi from the moon-sun elongation matches a rule, then mapping each span to a civil date
 * through sunrise-based days. inRange drives the work: it pads the range, walks every rule, keeps
 * tithi spans only in the rule's non-adhika amanta month, and picks a day by window cover, sample
 * moment, sunrise fallback, or bhadraAvoid. A per-call HashMap of sunrise and sunset times is
 * shared by times, dayOf and bhadraAvoid. Results are trimmed back to [from, to) and sorted by
 * date at the end.
 */
package org.welterex.engine

import java.time.LocalDate
import kotlin.math.floor

/**
 * Festival resolver for one place: scans solar-sign and tithi-elongation spans
 * over the range and maps each occurrence to the calendar date whose
 * sunrise-to-next-sunrise "Hindu day" holds the observance sample. Festivals
 * with `bhadra == "avoid"` are placed outside Vishti (Bhadra) where possible.
 */
object FestivalCalc {
    /**
     * Takes element 0 of Ephemeris.sidereal for the sun; callers divide it by 30 to get a sign
     * index, so it is treated as degrees.
     */
    private fun sun(jd: Double, aya: Ayanamsa): Double = Ephemeris.sidereal(jd, 0, aya)[0]

    /** Sunrise, sunset and next sunrise of [date] at [place], memoized in [cache]. */
    private fun times(
        cache: HashMap<LocalDate, DayTimes>,
        place: Place,
        date: LocalDate,
    ): DayTimes = cache.getOrPut(date) {
        val jdMidnight = PanchangCalc.zonedToJd(date.atStartOfDay(place.zone))
        // When riseSet gives null, sunrise falls back to 0.25 day (6 h) after local midnight,
        // sunset to half a day after sunrise, and the next sunrise to one day after sunrise.
        val sr = PanchangCalc.riseSet(jdMidnight, 0, place, true) ?: (jdMidnight + 0.25)
        val ss = PanchangCalc.riseSet(sr, 0, place, false) ?: (sr + 0.5)
        val nsr = PanchangCalc.riseSet(ss, 0, place, true) ?: (sr + 1.0)
        DayTimes(sr, ss, nsr)
    }

    /** The moment of a day at which a festival of the given kind tests for its tithi. */
    private fun sample(kind: String, d: DayTimes): Double = when (kind) {
        "madhyahna" -> d.sr + (d.ss - d.sr) * 0.5
        "pradosh" -> d.ss + (d.nsr - d.ss) * 0.1
        "aparahna" -> d.sr + (d.ss - d.sr) * 0.7
        "nishita" -> d.ss + (d.nsr - d.ss) * 0.5
        // Just after sunrise.
        else -> d.sr + 1e-6
    }

    /** Festival occurrences dated in [from, to), sorted by date. */
    fun inRange(
        from: LocalDate,
        to: LocalDate,
        place: Place,
        aya: Ayanamsa,
        rules: FestivalRules,
        includeUnverified: Boolean,
    ): List<Festival> {
        val cache = HashMap<LocalDate, DayTimes>()
        val s0 = PanchangCalc.zonedToJd(from.atStartOfDay(place.zone)) - 2.0
        val s1 = PanchangCalc.zonedToJd(to.atStartOfDay(place.zone)) + 2.0
        val out = ArrayList<Festival>()
        val signed = rules.signedFor(place)
        for (f in rules.defs) {
            // A rule is skipped unless it is verified, has verifiedYears while the place is
            // signed, or includeUnverified is set.
            if (!f.verified && !(f.verifiedYears.isNotEmpty() && signed) && !includeUnverified) continue

            if (f.kind == "sankranti") {
                val sign = f.sunSign ?: continue
                // Only each span's start, the moment the sun enters the sign, is used.
                for ((st, _) in IndicatorCalc.spans({ floor(sun(it, aya) / 30).toInt() == sign }, s0, s1, 3.0, 35.0)) {
                    val d0 = PanchangCalc.jdToZoned(st, place.zone).toLocalDate()
                    // An ingress after that date's sunset is dated to the next day: ingress at
                    // 20:00 with sunset at 18:30 gives d0 + 1.
                    val sunsetDay = if (st > times(cache, place, d0).ss) d0.plusDays(1) else d0
                    out.add(Festival(sunsetDay, f.id, f.name, f.note,
                        f.verified || (signed && sunsetDay.year in f.verifiedYears)))
                }
                continue
            }

            // Tithis are 1-based while elongation / 12 gives 0..29: an elongation of 100° gives
            // index 8, tithi 9.
            val tithiIdx = (f.tithi ?: continue) - 1
            val targetMonth = f.month ?: continue
            for ((st, e) in IndicatorCalc.spans({ floor(PanchangCalc.elongation(it) / 12).toInt() == tithiIdx }, s0, s1, 0.25, 1.5)) {
                val mid = (st + e) / 2
                // The lunar month is taken at the span's midpoint, and adhika months never match.
                val (m, adhika) = PanchangCalc.amantaMonth(mid, aya)
                if (m != targetMonth || adhika) continue

                val firstDay = dayOf(place, cache, st)
                val lastDay = dayOf(place, cache, e)
                val signedAt = { d: LocalDate -> f.verified || (signed && d.year in f.verifiedYears) }

                if (f.bhadra == "avoid") {
                    out.add(bhadraAvoid(f, st, e, firstDay, lastDay, { times(cache, place, it) }, signedAt))
                    continue
                }

                // With a day window, the first day on which the tithi covers the most of it wins.
                val win = f.window
                val win0 = win?.first
                val win1 = win?.second
                // The window holds fractions of daylight: with win0 = 0.4, win1 = 0.6, sunrise
                // 0.25 and sunset 0.75 it is 0.45..0.55, so a tithi ending at 0.5 covers 0.05 day,
                // 72 min. maxByOrNull keeps the first of equal values, so the earliest day wins
                // ties; if no day overlaps, control falls through to sampling.
                if (f.pick == "max_cover" && win0 != null && win1 != null) {
                    data class DayCover(val date: LocalDate, val from: Double, val to: Double)
                    val winner = generateSequence(dayOf(place, cache, st)) { it.plusDays(1) }
                        .takeWhile { !it.isAfter(lastDay) }
                        .map { d ->
                            val dt = times(cache, place, d)
                            DayCover(d, maxOf(st, dt.sr + win0 * (dt.ss - dt.sr)),
                                minOf(e, dt.sr + win1 * (dt.ss - dt.sr)))
                        }
                        .filter { it.to > it.from }
                        .maxByOrNull { it.to - it.from }
                    if (winner != null) {
                        val coverageWindow = "tithi covers " +
                            "${Math.round((winner.to - winner.from) * 1440)} min of the window"
                        out.add(Festival(winner.date, f.id, f.name, f.note, signedAt(winner.date),
                            winner.from, winner.to, coverageWindow))
                        continue
                    }
                }

                var chosenDay: LocalDate? = null
                var d = firstDay
                // The first day whose kind-specific sample moment lies in the half-open span [st,
                // e) is chosen.
                while (!d.isAfter(lastDay)) {
                    val moment = sample(f.kind, times(cache, place, d))
                    if (moment >= st && moment < e) { chosenDay = d; break }
                    d = d.plusDays(1)
                }
                // With neither == "udaya", a day whose sunrise falls inside the tithi is used when
                // no sample moment did.
                if (chosenDay == null && f.neither == "udaya") {
                    var dd = firstDay
                    while (!dd.isAfter(lastDay)) {
                        val u = times(cache, place, dd).sr
                        if (u >= st && u < e) { chosenDay = dd; break }
                        dd = dd.plusDays(1)
                    }
                }
                // If no day qualifies, the day on which the tithi starts is used.
                val day = chosenDay ?: firstDay
                out.add(Festival(day, f.id, f.name, f.note,
                    f.verified || (signed && day.year in f.verifiedYears)))
            }
        }
        // Entries whose verified flag is false, including those whose year is not in
        // verifiedYears, are dropped here unless includeUnverified is set.
        return out.filter { it.date >= from && it.date < to && (it.verified || includeUnverified) }
            .sortedBy { it.date }
    }

    /** Hindu-day mapping used by the main scan and by [bhadraAvoid]:
        the day whose sunrise-to-next-sunrise span holds moment [jd]. */
    private fun dayOf(place: Place, cache: HashMap<LocalDate, DayTimes>, jd: Double): LocalDate {
        val d0 = PanchangCalc.jdToZoned(jd, place.zone).toLocalDate()
        // A moment before that date's sunrise belongs to the previous Hindu day.
        return if (jd < times(cache, place, d0).sr) d0.minusDays(1) else d0
    }

    private fun vishti(jd: Double): Boolean {
        // Elongation / 6 counts half-tithis 0..59; the check holds for k = 7, 14, …, 56, eight
        // Vishti spans per lunar month.
        val k = floor(PanchangCalc.elongation(jd) / 6).toInt()
        return k in 7..56 && (k - 7) % 7 == 0
    }

    /** Picks the observance within the pradosh of the tithi's days: the earliest
      * pradosh piece free of Bhadra; else Bhadra's puchha in the night of the
      * first pradosh day; else the next day's pradosh. */
    private fun bhadraAvoid(
        f: FestivalRules.Def, st: Double, e: Double, firstDay: LocalDate, lastDay: LocalDate,
        dt: (LocalDate) -> DayTimes,
        signed: (LocalDate) -> Boolean,
    ): Festival {
        // Bhadra spans are sought from one day before the tithi to one day after it, so spans
        // crossing its edges are found whole.
        val ivs = IndicatorCalc.spans({ vishti(it) }, st - 1.0, e + 1.0, 0.05, 1.0)
        // A ghati is 24 minutes.
        val pucchhaFrac = f.puchhaGhatis * 24.0 / 1440
        val inSpan = ivs.filter { it.second > st && it.first < e }
        // Both puchha conventions are computed for each Bhadra span overlapping the tithi,
        // whole-span ones first, and are attached to whichever result mk builds.
        val pucchhas = listOf(PUCHHA_WHOLE, PUCHHA_THIRD_QUARTER)
            .flatMap { court ->
                inSpan.map { b ->
                    val (p0, p1) = puchhaOf(pucchhaFrac, b.first, b.second, court)
                    Triple(court, p0, p1)
                }
            }
        var d = firstDay
        var firstPradosh: LocalDate? = null
        while (!d.isAfter(lastDay)) {
            val dd = dt(d)
            val p0 = maxOf(dd.ss, st)
            // The pradosh window runs from sunset for pradoshNight of the night, clipped to the
            // tithi's start and end.
            val p1 = minOf(dd.ss + f.pradoshNight * (dd.nsr - dd.ss), e)
            if (p1 > p0) {
                if (firstPradosh == null) firstPradosh = d
                var start: Double? = null
                var lastLe = p0
                var t = p0
                // Scans in one-minute steps and keeps the first Bhadra-free run; the run ends one
                // minute after its last free sample, or at p1.
                while (t < p1) {
                    if (!inBhadra(ivs, t)) { if (start == null) start = t; lastLe = t + 1.0 / 1440 }
                    else if (start != null) break
                    t += 1.0 / 1440
                }
                if (start != null) {
                    return mk(f, signed, pucchhas, d, start, minOf(lastLe, p1),
                        "tithi in pradosh, free of Bhadra")
                }
            }
            d = d.plusDays(1)
        }
        // The puchha fallback uses the first day whose pradosh overlapped the tithi, else
        // firstDay.
        val pd = firstPradosh ?: firstDay
        val dd = dt(pd)
        for ((b0, b1) in ivs) {
            val (p0, p1) = puchhaOf(pucchhaFrac, b0, b1, f.puchha)
            // The puchha is clipped to the tithi and to that day's night, sunset to next sunrise.
            val ps = maxOf(p0, maxOf(st, dd.ss))
            val pe = minOf(p1, minOf(e, dd.nsr))
            val which = if (f.puchha == PUCHHA_THIRD_QUARTER) "of Bhadra's third quarter" else "of Bhadra"
            if (pe > ps) {
                return mk(f, signed, pucchhas, pd, ps, pe,
                    "Bhadra puchha (last ${f.puchhaGhatis.toInt()} ghatis $which) in the night")
            }
        }
        // The last resort is the whole next-day pradosh, not clipped to the tithi.
        val nd = pd.plusDays(1)
        val nx = dt(nd)
        return mk(f, signed, pucchhas, nd,
            nx.ss, nx.ss + f.pradoshNight * (nx.nsr - nx.ss),
            "next day's pradosh (Bhadra throughout and no puchha in the tithi)")
    }

    /** The puchha window of a Bhadra span [b0, b1]: the last [pucchhaLen] of the
     *  span, or of its third quarter when [court] is "third-quarter-end". */
    private fun puchhaOf(pucchhaLen: Double, b0: Double, b1: Double, court: String): Pair<Double, Double> {
        // With b0 = 0 and b1 = 0.5, the third quarter ends at 0.375, so a 0.0833-day puchha spans
        // about 0.2917..0.375.
        val end = if (court == PUCHHA_THIRD_QUARTER) b0 + (b1 - b0) * 0.75 else b1
        return (end - pucchhaLen) to end
    }

    private fun mk(
        f: FestivalRules.Def, signed: (LocalDate) -> Boolean,
        pucchhas: List<Triple<String, Double, Double>>, day: LocalDate, ps: Double, pe: Double,
        note: String,
    ) = Festival(day, f.id, f.name, f.note, signed(day), ps, pe, note, pucchhas)

    /**
     * Spans are half-open, so a moment equal to a span's end is outside Bhadra.
     */
    private fun inBhadra(spans: List<Pair<Double, Double>>, t: Double) =
        spans.any { t >= it.first && t < it.second }

    /**
     * All three values are Julian days.
     */
    private class DayTimes(val sr: Double, val ss: Double, val nsr: Double)
}
