/*
 * Builds a person's day view and a list of observance dates from panchang data. The day view
 * splits sunrise to next sunrise by the moon's nakshatra and sign and rates each span for the
 * birth chart, then keeps the good windows between sunrise and sunset. The vrat list scans day by
 * day and compares each sunrise tithi with the previous one.
 */
package org.welterex.engine

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.max
import kotlin.math.min

/**
 * Personal day calendar and vrat/observance listing. Pure — no Android deps.
 * Rule-specific values (good taras, good houses, subtracted intervals, minimum
 * window length) come from PanchangRules.
 */
object PersonalCalc {

    private fun moon(jd: Double, aya: Ayanamsa) = Ephemeris.sidereal(jd, 1, aya)[0]
    /**
     * Walks from `from` to `to` and cuts where the longitude crosses a multiple of `arc`; each
     * triple is start, end and the floor index of longitude / arc.
     */
    private fun moonSegments(from: Double, to: Double, arc: Double, aya: Ayanamsa) =
        run {
            var r = ArrayList<Triple<Double, Double, Int>>()
            var cur = from
            while (cur < to) {
                // The tiny offset reads the longitude just past `cur`, so a segment that starts on
                // a boundary gets the new index.
                val idx = Math.floor(moon(cur + 1e-7, aya) / arc).toInt()
                // The end is clamped to `to`, so the last segment stops there and the loop ends.
                val end = min(to, PanchangCalc.crossing(cur, { moon(it, aya) }, Ephemeris.norm((idx + 1) * arc), 0.25, 3.0))
                r.add(Triple(cur, end, idx))
                cur = end
            }
            r
        }

    // ---- tara bala ----

    fun tara(birthNak: Int, nak: Int, r: PanchangRules): Pair<Int, Boolean> {
        val (taraNo, _) = PanchangCalc.taraBala(birthNak, nak)
        val good = r.ints("tarabalam", "good").contains(taraNo)
        return Pair(taraNo, good)
    }

    // ---- chandra bala ----

    fun chandra(birthSign: Int, sign: Int, r: PanchangRules): Pair<Int, Boolean> {
        // Counts houses from the birth sign, 1 to 12; birthSign 10 and sign 2 give (2 − 10 + 12) %
        // 12 + 1 = 5.
        val house = ((sign - birthSign + 12) % 12) + 1
        val good = r.ints("chandrabalam", "good_houses").contains(house)
        return Pair(house, good)
    }

    // ---- personal day ----

    fun day(
        p: Panchang, birthNak: Int, birthSign: Int, aya: Ayanamsa,
        indicators: List<Indicator>, r: PanchangRules,
    ): PersonalDay {
        val zone = p.place.zone
        fun z(jd: Double) = PanchangCalc.jdToZoned(jd, zone)
        val sr = dayJd(p.sunrise); val ss = dayJd(p.sunset); val nsr = dayJd(p.nextSunrise)

        // tara — one span per nakshatra (13°20′) the moon passes through
        val toTara = moonSegments(sr, nsr, 360.0 / 27, aya)
            .map { (st, en, nak) ->
                val (taraNo, good) = tara(birthNak, nak, r)
                TaraSpan(z(st), z(en), nak, taraNo, PanchangCalc.taraBala(birthNak, nak).second, good)
            }

        // chandra — one span per sign the moon passes through
        val toChandra = ArrayList<ChandraSpan>()
        moonSegments(sr, nsr, 30.0, aya).forEach { (st, en, sign) ->
            val (h, good) = chandra(birthSign, sign, r)
            toChandra.add(ChandraSpan(z(st), z(en), sign, h, good))
        }

        // avoid intervals — the rules decide which ones are subtracted
        val toAvoid: List<Indicator> = run {
            val ids = r.strings("personal_day", "subtract").toSet()
            val fromCalc = mapOf(
                "rahu" to p.rahuKaal, "yama" to p.yamaganda, "gulika" to p.gulika,
            ).filterKeys { it in ids }.map { (k, s) -> Indicator(k, s.name, s.start, s.end, avoid = true) }
            val fromRules = indicators.filter { it.ruleId in ids && it.avoid == true }
            (fromCalc + fromRules).sortedBy { it.start }
        }

        // notes — shown, never subtracted
        val toNotes = indicators.filter { it.ruleId in r.strings("personal_day", "notes").toSet() }

        // merge good windows
        var good = listOf(sr to ss)
        // The spans cover sunrise to next sunrise, but intersecting with sunrise–sunset keeps only
        // daytime parts; with no good tara span the result is empty.
        good = dayIntersect(good, toTara.filter { it.good }.map { Pair(dayJd(it.start), dayJd(it.end)) })
        good = dayIntersect(good, toChandra.filter { it.good }.map { Pair(dayJd(it.start), dayJd(it.end)) })
        // Each avoid interval splits a window into the parts before and after it; window (10, 20)
        // minus (12, 14) leaves (10, 12) and (14, 20), and an interval wholly outside leaves it
        // whole.
        toAvoid.forEach { iv ->
            val s = dayJd(iv.start); val e = dayJd(iv.end)
            good = good.flatMap { (a, b) ->
                listOfNotNull(
                    if (s > a) a to min(b, s) else null,
                    if (e < b) max(a, e) to b else null,
                ).filter { it.second > it.first }
            }
        }
        val minMinutes = r.num("personal_day", "min_minutes")
        // Lengths are in Julian days, so minutes are divided by 1440; 24 minutes is 0.0167 days.
        val windows = good.filter { (a, b) -> b - a >= minMinutes / 1440.0 }
            .map { (a, b) -> Window(dayZ(zone, a), dayZ(zone, b)) }

        return PersonalDay(toTara, toChandra, windows, toAvoid, toNotes)
    }

    private fun dayZ(id: ZoneId, d: Double) = PanchangCalc.jdToZoned(d, id)
    private fun dayJd(t: ZonedDateTime) = PanchangCalc.zonedToJd(t)
    private fun dayIntersect(a: List<Pair<Double, Double>>, b: List<Pair<Double, Double>>) =
        a.flatMap { (s1, e1) -> b.map { (s2, e2) -> max(s1, s2) to min(e1, e2) } }.filter { it.second > it.first }

    // ---- vrats ----

    fun vrats(
        from: LocalDate, days: Int, place: Place, aya: Ayanamsa,
        birthTithi: Int?, birthMonth: Int?, birthNak: Int?,
    ): List<VratDay> {
        val vrats = ArrayList<VratDay>()
        // Tithi numbers run 0 to 29 here, as the % 30 wrap below shows.
        val majors = mapOf(
            10 to "Ekadashi (Shukla)", 25 to "Ekadashi (Krishna)",
            14 to "Purnima", 29 to "Amavasya",
        )
        // Seeding from the day before lets the first day detect a change or a skipped tithi.
        var prevTithi = PanchangCalc.day(from.minusDays(1), place, aya).at.tithi
        for (i in 0 until days) {
            val d = from.plusDays(i.toLong())
            val pd = PanchangCalc.day(d, place, aya)
            val t = pd.at.tithi
            // kshaya: vrats whose tithi is skipped between yesterday and today
            if (t != prevTithi) {
                majors[t]?.let { vrats.add(VratDay(d, it)) }
                // Walks the tithis strictly between yesterday's and today's, wrapping 29 to 0;
                // yesterday 9 and today 11 gives only 10, dated yesterday.
                var skipped = (prevTithi + 1) % 30
                while (skipped != t) {
                    majors[skipped]?.let { vrats.add(VratDay(d.minusDays(1), "$it (kshaya — runs between two sunrises)")) }
                    skipped = (skipped + 1) % 30
                }
            }
            if (birthNak != null && pd.at.nakshatra == birthNak) {
                vrats.add(VratDay(d, "Your janma nakshatra (" + Nakshatras.names[birthNak] + ")"))
            }
            // Only the first sunrise of the birth tithi counts, and only in a non-adhika month
            // equal to the birth month.
            if (birthTithi != null && t == birthTithi && t != prevTithi && birthMonth != null) {
                val (monthNo, adhika) = PanchangCalc.amantaMonth(pd.sunriseJd, aya)
                if (monthNo == birthMonth && !adhika) {
                    vrats.add(VratDay(d, "Your janma tithi (" + PanchangCalc.tithiName(birthTithi) + ", " + PanchangCalc.monthNames[birthMonth] + ")"))
                }
            }
            prevTithi = t
        }
        // Drops kshaya entries dated the day before `from`.
        return vrats.filter { !it.date.isBefore(from) }.sortedBy { it.date }
    }
}
