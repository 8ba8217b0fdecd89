package org.welterex.engine

import java.time.LocalDate
import java.time.ZonedDateTime
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Special days for a date range and place: day yogas (Pushya yogas, Sarvartha and Amrit
 * Siddhi, Ravi Yoga, Dwipushkar and Tripushkar), Ekadashis with Parana windows, Pradosh,
 * Sankashti, the monthly vrats, Janmashtami and the named days.
 *
 * Rules and name tables come from VratRules; tithis and nakshatras are computed from the
 * ephemeris, and each window is clipped to its day's sunrise→next-sunrise.
 */
object SpecialCalc {

    private const val GHATI = 1.0 / 60.0

    /** A civil date with its sunrise, sunset, next sunrise and weekday. */
    private class Day(date: LocalDate, sr: Double, ss: Double, nsr: Double) {
        val date = date; val sr = sr; val ss = ss; val nsr = nsr
        /**
         * DayOfWeek numbers Monday 1 to Sunday 7; % 7 maps Sunday to 0 so the weekday keys in the
         * rules start at Sunday.
         */
        val wd = date.dayOfWeek.value % 7 // Mon=1..Sun=7 -> Sun=0..Sat=6
    }

    /** Builds and caches Day records per date for one place and ayanamsa. */
    private class Ctx(val place: Place, val aya: Ayanamsa) {
        private val cache = HashMap<LocalDate, Day>()

        fun day(d: LocalDate): Day = cache.getOrPut(d) {
            val t0 = PanchangCalc.zonedToJd(d.atStartOfDay(place.zone))
            // Without a sunrise (polar day or night) the fallbacks are 6 h after midnight, sunset
            // half a day later and the next sunrise a day after sunrise.
            val sr = PanchangCalc.riseSet(t0, 0, place, true) ?: (t0 + 0.25)
            val ss = PanchangCalc.riseSet(sr, 0, place, false) ?: (sr + 0.5)
            val nsr = PanchangCalc.riseSet(ss, 0, place, true) ?: (sr + 1.0)
            Day(d, sr, ss, nsr)
        }

        /** The civil day a moment falls in; moments before sunrise belong to the prior date. */
        fun dayOf(jd: Double): Day {
            val d0 = PanchangCalc.jdToZoned(jd, place.zone).toLocalDate()
            // A moment after midnight but before that date's sunrise counts toward the previous
            // date's sunrise-to-sunrise day.
            return if (jd < day(d0).sr) day(d0.minusDays(1)) else day(d0)
        }

        fun z(jd: Double): ZonedDateTime = PanchangCalc.jdToZoned(jd, place.zone)
    }

    private fun moon(jd: Double, aya: Ayanamsa): Double = Ephemeris.sidereal(jd, 1, aya)[0]
    private fun sun(jd: Double, aya: Ayanamsa): Double = Ephemeris.sidereal(jd, 0, aya)[0]
    private fun nak(jd: Double, aya: Ayanamsa): Int = floor(moon(jd, aya) / (360.0 / 27.0)).toInt()
    private fun tithi1(jd: Double): Int = floor(PanchangCalc.elongation(jd) / 12.0).toInt() + 1

    /** Vishti (Bhadra): half-tithi positions 7, 14, ..., 56 of the synodic month. */
    private fun vishti(jd: Double): Boolean {
        // Sixty half-tithis of 6° each per synodic month; k is 0..59.
        val k = floor(PanchangCalc.elongation(jd) / 6.0).toInt() // 0..59
        // Picks k = 7, 14, ..., 56, every seventh half-tithi.
        return k in 1..56 && (k - 1) % 7 == 6
    }

    /** Spans during which a tithi (1..30) prevails. */
    private fun tithiSpans(t1: Int, from: Double, to: Double): List<Pair<Double, Double>> =
        IndicatorCalc.spans({ tithi1(it) == t1 }, from, to, 0.25, 1.5)

    // ---- Amrit Siddhi / Sarvartha Siddhi day yogas + solar-nak yogas ------

    /**
     * Day yogas between this day's sunrise and the next sunrise, each span added via [yogasOnAdd].
     */
    private fun yogasOn(
        c: Ctx, d: LocalDate, r: VratRules,
        panchakStart: Double, panchakWidth: Double,
    ): List<SpecialDay> {
        val day = c.day(d)
        val out = ArrayList<SpecialDay>()

        // Lunar nakshatra membership: Guru/Ravi/Pushya yogas + Amrit/Sarvartha Siddhi.
        val day2lunar = listOf("guru_pushya", "ravi_pushya", "pushya")
        for (id in day2lunar) {
            val def = r.yogas.getJSONObject(id)
            if (day.wd !in r.ints(def, "weekdays")) continue
            // Pushya on Sunday or Thursday is reported as Ravi or Guru Pushya only, not also as
            // plain Pushya.
            if (id == "pushya" && day.wd in setOf(0, 4)) continue // those are separate rules
            val nakshatras = r.ints(def, "nakshatras")
            yogasOnAdd(day, out, d, r, c, panchakStart, panchakWidth, id) { nak(it, c.aya) in nakshatras }
        }
        for (id in listOf("sarvartha_siddhi", "amrit_siddhi")) {
            val table = r.yogas.getJSONObject(id).getJSONObject("table").getJSONArray(day.wd.toString())
            val nakshatras = (0 until table.length()).map { table.getInt(it) }.toSet()
            yogasOnAdd(day, out, d, r, c, panchakStart, panchakWidth, id) { nak(it, c.aya) in nakshatras }
        }

        // Ravi Yoga — nak number (1..27) measured from the solar nakshatra.
        val ravi = r.yogas.getJSONObject("ravi_yoga")
        val counts = r.ints(ravi, "counts")
        yogasOnAdd(day, out, d, r, c, panchakStart, panchakWidth, "ravi_yoga") {
            val solarNak = floor(sun(it, c.aya) / (360.0 / 27.0)).toInt()
            ((nak(it, c.aya) - solarNak + 27) % 27) + 1 in counts
        }

        // Dwipushkar / Tripushkar: weekday + specific tithi + specific nakshatra.
        for (id in listOf("dwipushkar", "tripushkar")) {
            val def = r.yogas.getJSONObject(id)
            if (day.wd !in r.ints(def, "weekdays")) continue
            val tithis = r.ints(def, "tithis")
            val nakshatras = r.ints(def, "nakshatras")
            yogasOnAdd(day, out, d, r, c, panchakStart, panchakWidth, id) {
                tithi1(it) in tithis && nak(it, c.aya) in nakshatras
            }
        }
        return out
    }

    /**
     * Adds one entry per span of at least a minute in which [cond] holds between sunrise and
     * next sunrise, flagging overlap with Vishti and with Panchak.
     */
    private fun yogasOnAdd(
        day: Day, out: MutableList<SpecialDay>, date: LocalDate, rules: VratRules, ctx: Ctx,
        panchakStart: Double, panchakWidth: Double, ruleId: String, note: String = "", cond: (Double) -> Boolean,
    ) {
        // Spans shorter than one minute are dropped as noise at the boundaries.
        val spans = IndicatorCalc.clipped(cond, day.sr, day.nsr, 0.04)
            .filter { (s, e) -> (e - s) * 1440 >= 1.0 }
        for ((s, e) in spans) {
            val vishti = IndicatorCalc.clipped(SpecialCalc::vishti, s, e, 0.04).isNotEmpty()
            val panchak = IndicatorCalc.clipped(
                { Ephemeris.norm(moon(it, ctx.aya) - panchakStart) < panchakWidth }, s, e, 0.04,
            ).isNotEmpty()
            out.add(SpecialDay(date, ruleId, rules.info(ruleId).name, ctx.z(s), ctx.z(e),
                note = note, bhadraOverlap = vishti, panchakOverlap = panchak))
        }
    }

    // ---- Ekadashi vrats with Parana windows --------------------------------

    /**
     * Parana window on the day after [fast], with Ekadashi ending at [ekEnd] and Dwadashi at
     * [dwEnd]. It starts after Hari Vasara (the set fraction of Dwadashi) and ends at the set
     * fraction of daylight or at Dwadashi's end; when that leaves nothing, a short window of
     * one to two hours is given instead.
     */
    private fun parana(c: Ctx, fast: LocalDate, ekEnd: Double, dwEnd: Double, r: VratRules): Pair<Window, String> {
        val eka = r.ekadashi
        val day = c.day(fast.plusDays(1))
        val denom = day.ss - day.sr
        // Hari Vasara ends this fraction of the way through Dwadashi; with 0.25, a 24-hour
        // Dwadashi gives six hours.
        val hariStart = ekEnd + (dwEnd - ekEnd) * eka.getDouble("harivasara_fraction")
        // Dwadashi over before sunrise: the window runs from sunrise to the normal daylight
        // fraction and Dwadashi's end is ignored.
        if (dwEnd <= day.sr) {
            return Window(c.z(day.sr), c.z(day.sr + denom * eka.getDouble("parana_fraction"))) to
                "Dwadashi ends before sunrise; parana after sunrise"
        }
        // Late when the later of sunrise and Hari Vasara's end already reaches the normal daylight
        // fraction; the window then closes at the late fraction instead.
        val late = max(day.sr, hariStart) >= day.sr + eka.getDouble("parana_fraction") * denom
        val rule = if (late) "parana_fraction_late" else "parana_fraction"
        val lo = max(day.sr, hariStart)
        val hiTry = min(dwEnd, day.sr + denom * eka.getDouble(rule))
        return if (hiTry > lo) {
            Window(c.z(lo), c.z(hiTry)) to (if (late) "after Hari Vasara" else "")
        } else {
            // With no time between lo and the capped end, the window is two hours from lo, trimmed
            // at Dwadashi's end but never shorter than one hour; e.g. Dwadashi ending 20 minutes
            // after lo still yields a one-hour window.
            val minDur = 1.0 / 12.0 // 2 h for short days
            Window(c.z(lo), c.z(min(dwEnd, lo + minDur).coerceAtLeast(lo + minDur / 2))) to "short window"
        }
    }

    private fun ekadashis(c: Ctx, from: Double, to: Double, r: VratRules): List<SpecialDay> {
        val eka = r.ekadashi
        val out = ArrayList<SpecialDay>()
        for (tithi in listOf(11, 26)) { // Shukla (11) and Krishna (26) Ekadashi
            for ((s, e) in tithiSpans(tithi, from, to)) {
                val (amanta, adhika) = PanchangCalc.amantaMonth((s + e) / 2, c.aya)
                val base = when {
                    adhika && tithi == 11 -> eka.getString("adhika_shukla")
                    adhika -> eka.getString("adhika_krishna")
                    tithi == 11 -> eka.getJSONArray("names_shukla_by_amanta_month").getString(amanta)
                    else -> eka.getJSONArray("names_krishna_by_purnimanta_month")
                        .getString((amanta + 1) % 12)
                }
                val name = "$base Ekadashi"
                val fast = c.dayOf(s)
                // Sunrises inside the Ekadashi span, checked up to the day after the span's end
                // day; none means a kshaya tithi, two means it spans two sunrises.
                val sunrises = generateSequence(fast.date) { it.plusDays(1) }
                    .takeWhile { !it.isAfter(c.dayOf(e).date.plusDays(1)) }
                    .filter { val sr = c.day(it).sr; sr >= s && sr < e }
                    .toList()
                val keep = sunrises.firstOrNull() ?: fast.date
                // Dashami at arunodaya moves the Vaishnava fast to the next day.
                val arunStart = c.day(keep).sr - eka.getDouble("arunodaya_ghatis") * GHATI
                val shift = arunStart < s
                val pKeep = keep
                // The Vaishnava fast moves a day when Dashami touches arunodaya or Ekadashi holds
                // two sunrises; otherwise both traditions fast on the same day.
                val pShift = if (!shift && sunrises.size <= 1) keep else keep.plusDays(1)
                // Dwadashi ends when elongation reaches the next 12° mark after this tithi, e.g.
                // 11*12+12 = 144° for Shukla and 26*12+12 = 324° for Krishna.
                val dwE = PanchangCalc.crossing(e, PanchangCalc::elongation,
                    Ephemeris.norm(tithi * 12.0 + 12.0), 0.25, 3.0)
                val (pwKeep, pnote) = parana(c, pKeep, e, dwE, r)
                val (pwShift, _) = parana(c, pShift, e, dwE, r)
                val cautions = buildList {
                    if (sunrises.size > 1) add("Ekadashi at two sunrises")
                    if (sunrises.isEmpty()) add("kshaya: touches no sunrise")
                    if (shift) add("Dashami at arunodaya")
                    if (pnote.isNotEmpty()) add(pnote)
                }.joinToString("; ")
                out.add(SpecialDay(keep, "ekadashi", name, c.z(s), c.z(e), note = cautions,
                    smarta = pKeep, vaishnava = pShift, paranaSmarta = pwKeep,
                    paranaVaishnava = pwShift))
            }
        }
        return out
    }

    // ---- Pradosh + Sankashti ----------------------------------------------

    /** First day from [s]'s day to [e]'s day whose sampled instant lies in [s, e). */
    private fun dayBySample(c: Ctx, s: Double, e: Double, at: (Day) -> Double): Day? {
        var d = c.dayOf(s).date
        val end = c.dayOf(e).date
        while (!d.isAfter(end)) {
            val pt = at(c.day(d))
            if (pt in s..<e) return c.day(d)
            d = d.plusDays(1)
        }
        return null
    }

    private fun vrats(c: Ctx, from: Double, to: Double, r: VratRules): List<SpecialDay> {
        val out = ArrayList<SpecialDay>()
        val v = r.vrats

        // Pradosh: the configured number of ghatis after sunset, within the Trayodashi span.
        val pradosh = v.getJSONObject("pradosh")
        val pw = pradosh.getDouble("window_ghatis") * GHATI
        for (t in r.ints(pradosh, "tithis")) {
            for ((s, e) in tithiSpans(t, from, to)) {
                // Samples the sunset instant, moved to the tithi's start if it begins after
                // sunset, capped to the Pradosh window's end.
                val dayFound = dayBySample(c, s, e) { max(it.ss, s).coerceAtMost(it.ss + pw) } ?: continue
                val a = max(dayFound.ss, s)
                val b = min(dayFound.ss + pw, e)
                // The Trayodashi span overlaps no part of the post-sunset window.
                if (b <= a) continue
                val name = pradosh.getJSONObject("weekday_names")
                    .optString(dayFound.wd.toString(), pradosh.getString("name"))
                out.add(SpecialDay(dayFound.date, "pradosh", name, c.z(a), c.z(b),
                    note = "Puja window (pradosh kaal with Trayodashi)"))
            }
        }

        // Sankashti: Chaturthi (krishna, t=19). Find the day whose moonrise (before the next
        // sunrise) falls in Chaturthi; otherwise the day Chaturthi begins.
        val skv = v.getJSONObject("sankashti")
        for ((s, e) in tithiSpans(19, from, to)) {
            var slot: Day? = null
            var moonrise: Double? = null
            var d = c.dayOf(s).date
            while (!d.isAfter(c.dayOf(e).date)) {
                val q = PanchangCalc.riseSet(c.day(d).sr, 1, c.place, true)
                // A moonrise counts only before the next sunrise, so one falling on the following
                // morning is not credited to this day.
                if (q != null && q in s..<e && q < c.day(d).nsr) {
                    slot = c.day(d); moonrise = q; break
                }
                d = d.plusDays(1)
            }
            // With no moonrise inside Chaturthi, the day it begins is used and the moonrise of
            // that day is still reported.
            val day = slot ?: c.dayOf(s)
            val moon = moonrise ?: PanchangCalc.riseSet(day.sr, 1, c.place, true)
            val name = if (day.wd == 2) skv.getString("tuesday_name") else skv.getString("name")
            out.add(SpecialDay(day.date, "sankashti", name, c.z(s), c.z(e),
                note = if (slot == null) "Chaturthi covers no moonrise; day it begins" else "",
                moonrise = if (moon == null) null else c.z(moon)))
        }

        // Per tithi span: the day whose sampled instant falls in it (else the day it begins),
        // named by [name] from that day and the amanta month (-1 in an adhika month).
        fun sampled(
            id: String, at: (Day) -> Double, name: (Day, Int) -> String?,
        ) {
            val def = v.getJSONObject(id)
            for (t in r.ints(def, "tithis")) {
                for ((s, e) in tithiSpans(t, from, to)) {
                    val day = dayBySample(c, s, e, at) ?: c.dayOf(s)
                    val (amanta, adhika) = PanchangCalc.amantaMonth((s + e) / 2, c.aya)
                    // A null name skips that span.
                    val nm = name(day, if (adhika) -1 else amanta) ?: continue
                    out.add(SpecialDay(day.date, id, nm, c.z(s), c.z(e)))
                }
            }
        }
        // Vinayaka Chaturthi: sampled at midday (halfway from sunrise to sunset).
        sampled("vinayaka", { it.sr + (it.ss - it.sr) * 0.5 }) { _, _ ->
            v.getJSONObject("vinayaka").getString("name")
        }
        // Masik Shivratri: sampled at the midpoint of sunset..next sunrise.
        sampled("masik_shivratri", { it.ss + (it.nsr - it.ss) * 0.5 }) { _, _ ->
            v.getJSONObject("masik_shivratri").getString("name")
        }
        // Satyanarayan Puja: early evening -> 10% into the night.
        sampled("satyanarayan", { it.ss + (it.nsr - it.ss) * 0.1 }) { _, _ ->
            v.getJSONObject("satyanarayan").getString("name")
        }
        // Purnima: the tithi at sunrise, named by month.
        sampled("purnima", { it.sr + 1e-6 }) { _, i ->
            if (i < 0) "Adhika Purnima" else v.getJSONObject("purnima").getJSONArray("names").getString(i)
        }
        // Amavasya: the tithi at sunrise, named by weekday and month where the rules give a name.
        sampled("amavasya", { it.sr + 1e-6 }) { d, i ->
            val def = v.getJSONObject("amavasya")
            val wd = def.getJSONObject("weekday_names").optString(d.wd.toString()).takeIf { it.isNotEmpty() }
            val month = if (i < 0) null
            else def.getJSONObject("month_names").optString(i.toString()).takeIf { it.isNotEmpty() }
            listOfNotNull(wd, month).joinToString(" · ")
                .ifEmpty { def.getString("name") }
        }
        // Krishna Janmashtami: fast date by the tithi at midnight (sunset..next sunrise),
        // Vaishnava date by the tithi at sunrise.
        val jj = v.getJSONObject("janmashtami_both")
        for ((s, e) in tithiSpans(jj.getInt("tithi"), from, to)) {
            val (amanta, adhika) = PanchangCalc.amantaMonth((s + e) / 2, c.aya)
            if (amanta != jj.getInt("amanta_month") || adhika) continue
            val bday = dayBySample(c, s, e) { it.sr + 1e-6 } ?: c.dayOf(s)
            // The fast day samples midnight; with no such day it falls back to the sunrise-based
            // day.
            val jday = dayBySample(c, s, e) { it.ss + (it.nsr - it.ss) * 0.5 } ?: c.day(bday.date)
            out.add(SpecialDay(jday.date, "janmashtami_both", jj.getString("name"),
                c.z(s), c.z(e), note = "", smarta = jday.date, vaishnava = bday.date))
        }
        return out
    }

    // ---- Public API -------------------------------------------------------

    fun inRange(
        from: LocalDate, to: LocalDate, place: Place, aya: Ayanamsa,
        r: VratRules, pr: PanchangRules, yogas: Boolean = true,
    ): List<SpecialDay> {
        val ctx = Ctx(place, aya)
        // Tithi searches are padded three days each side so spans starting before or ending after
        // the range still assign days within it; results are filtered to the range at the end.
        val f0 = PanchangCalc.zonedToJd(from.atStartOfDay(place.zone)) - 3.0
        val f1 = PanchangCalc.zonedToJd(to.atStartOfDay(place.zone)) + 3.0
        val out = ArrayList<SpecialDay>()
        if (yogas) {
            val panchakStart = pr.num("panchak", "start_deg")
            val panchakWidth = pr.num("panchak", "width_deg")
            var d = from
            // The range is half-open: to is excluded, matching the final filter.
            while (d.isBefore(to)) { out.addAll(yogasOn(ctx, d, r, panchakStart, panchakWidth)); d = d.plusDays(1) }
        }
        out.addAll(ekadashis(ctx, f0, f1, r))
        out.addAll(vrats(ctx, f0, f1, r))
        // Named days (festivals + monthly observances).
        for (f in FestivalCalc.inRange(from, to, place, aya, r.namedDays, true))
            out.add(SpecialDay(f.date, f.id, f.name))
        // Sorted by date, then start time; named days without a start keep their order relative to
        // comparable entries.
        return out.filter { !it.date.isBefore(from) && it.date.isBefore(to) }
            .sortedWith(compareBy({ it.date }, { it.start }))
    }

    /**
     * From [from]: the next Ravi or Guru Pushya window (searched over 400 days), the first
     * Ekadashi, Pradosh and Sankashti within 40 days, and the first Akshaya Tritiya and
     * Dhanteras within 400 days.
     */
    fun upcoming(
        from: LocalDate, place: Place, aya: Ayanamsa,
        r: VratRules, pr: PanchangRules,
    ): Upcoming {
        val ctx = Ctx(place, aya)
        val start = PanchangCalc.zonedToJd(from.atStartOfDay(place.zone))
        // Next Ravi Pushya or Guru Pushya window: Pushya (nakshatra index 7) on a Sunday or Thursday.
        val pushya = IndicatorCalc.spans({ nak(it, aya) == 7 }, start, start + 400, 0.2, 1.5)
            .asSequence().flatMap { (s, e) ->
                generateSequence(ctx.dayOf(s).date) { it.plusDays(1) }
                    .takeWhile { !it.isAfter(ctx.dayOf(e).date) }
                    .mapNotNull { date ->
                        val day = ctx.day(date)
                        val id = when (day.wd) { 0 -> "ravi_pushya"; 4 -> "guru_pushya"; else -> return@mapNotNull null }
                        val a = max(s, day.sr); val b = min(e, day.nsr)
                        // Windows before from are skipped, since the search starts at midnight of
                        // from and a span may belong to the prior sunrise day.
                        if (b <= a || date.isBefore(from)) null
                        else SpecialDay(date, id, r.info(id).name, ctx.z(a), ctx.z(b))
                    }
            }.firstOrNull()
        // Yogas are skipped here because only Ekadashi, Pradosh and Sankashti are read from this
        // range.
        val all = inRange(from, from.plusDays(40), place, aya, r, pr, false)
        // First occurrence per named rule id within 400 days.
        val named = FestivalCalc.inRange(from, from.plusDays(400), place, aya, r.namedDays, true)
            .filter { it.id in setOf("akshaya_tritiya", "dhanteras") }
            .groupBy { it.id }.values.map { it.first() }
        return Upcoming(
            pushya,
            all.firstOrNull { it.ruleId == "ekadashi" },
            all.firstOrNull { it.ruleId == "pradosh" },
            all.firstOrNull { it.ruleId == "sankashti" },
            named.sortedBy { it.date },
        )
    }
}
