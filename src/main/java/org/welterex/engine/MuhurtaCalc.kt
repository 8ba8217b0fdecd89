package org.welterex.engine

import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.floor

/** Muhurta search: iterates days, reusing Panchang and IndicatorCalc. */
object MuhurtaCalc {

    private fun moon(jd: Double, aya: Ayanamsa) = Ephemeris.sidereal(jd, 1, aya)[0]
    private fun sunLon(jd: Double, aya: Ayanamsa) = Ephemeris.sidereal(jd, 0, aya)[0]
    private fun yoga(jd: Double, aya: Ayanamsa): Int =
        floor(Ephemeris.norm(moon(jd, aya) + sunLon(jd, aya)) / (360.0 / 27)).toInt()

    /** Asta (combustion): planet within orb of the Sun; a separate orb may apply when retrograde. */
    private fun combustAt(jd: Double, body: Int, orb: Double, retroOrb: Double?, aya: Ayanamsa): Boolean {
        val p = Ephemeris.sidereal(jd, body, aya)
        // The signed separation from the Sun is folded into -180..180, so a planet just across 0
        // degrees still counts as near.
        val d = Ephemeris.norm(p[0] - sunLon(jd, aya) + 180.0) - 180.0
        // The retrograde orb applies only when one is configured and the planet's speed (p[1]) is
        // negative.
        return abs(d) < (if (retroOrb != null && p[1] < 0) retroOrb else orb)
    }

    /** Subtracts one interval from a list of intervals — returns the gaps that remain. */
    private fun List<Pair<Double, Double>>.minus(cut: Pair<Double, Double>): List<Pair<Double, Double>> {
        val out = mutableListOf<Pair<Double, Double>>()
        // Each interval can split into a part before the cut and a part after it; parts that end
        // up empty are dropped.
        forEach { (a, b) ->
            listOfNotNull(
                if (cut.first > a) a to minOf(b, cut.first) else null,
                if (cut.second < b) maxOf(a, cut.second) to b else null
            ).filter { it.second > it.first }.let { out += it }
        }
        return out
    }

    fun find(purposeId: String, from: LocalDate, days: Int, place: Place, aya: Ayanamsa,
             rules: MuhurtaRules, panchangRules: PanchangRules,
             people: List<MuhurtaPerson> = emptyList(),
             progress: (Int) -> Unit = {}): List<MuhurtaDay> {
        val purpose = rules.purpose(purposeId)
        val excl = purpose.exclusions.toSet()
        val result = mutableListOf<MuhurtaDay>()

        // Panchak arc, Asta orbs and Kamurta signs come from the panchang rules
        val pk = panchangRules.num("panchak", "start_deg")
        val pw = panchangRules.num("panchak", "width_deg")
        val gOrb = panchangRules.num("guru_asta", "orb_deg")
        val sOrb = panchangRules.num("shukra_asta", "orb_deg")
        val sRetro = panchangRules.num("shukra_asta", "orb_retro_deg")
        val kamSigns = panchangRules.ints("kamurta", "signs").toSet()

        // Whether a moment passes the purpose's tithi, nakshatra, yoga, karana, panchak and person checks
        fun ok(t: Double): Boolean {
            val elong = PanchangCalc.elongation(t)
            // Tithis are 12 degrees of elongation, numbered 1..30 here.
            if ((floor(elong / 12).toInt() + 1) !in purpose.tithis) return false
            val m = moon(t, aya)
            val nak = floor(m / (360.0 / 27)).toInt()
            if (nak !in purpose.nakshatras) return false
            if ("vyatipata_vaidhriti" in excl && yoga(t, aya) in setOf(16, 26)) return false
            if ("bhadra" in excl) {
                // Vishti (Bhadra) karana: half-tithi index in 1..56 with (index - 1) mod 7 == 6
                val idx = floor(elong / 6).toInt()
                // Indices 1..56 follow the repeating seven-karana cycle, and position 6 in that
                // cycle is Vishti; indices 0 and 57..59 are the fixed karanas.
                if (idx in 1..56 && (idx - 1) % 7 == 6) return false
            }
            // Panchak: Moon within the configured arc
            if ("panchak" in excl && Ephemeris.norm(m - pk) < pw) return false
            people.forEach { p ->
                val tb = PanchangCalc.taraBala(p.birthNakshatra, nak).first
                // A failing check for any single person rejects the moment.
                if (!PanchangCalc.taraGood(tb)) return false
                val cb = floor(m / 30).toInt() // sign index
                if (!PanchangCalc.chandraBalaGood(p.birthMoonSign, cb)) return false
            }
            return true
        }

        for (offset in 0 until days) {
            progress(offset)
            val date = from.plusDays(offset.toLong())
            val pn = PanchangCalc.compute(date, place, aya)
            val a = PanchangCalc.zonedToJd(pn.sunrise)
            val b = PanchangCalc.zonedToJd(pn.sunset)
            val dayEnd = PanchangCalc.zonedToJd(pn.nextSunrise)
            val weekday = pn.weekday
            val tithi = pn.sunriseTithi
            val month = pn.amantaIndex
            // These day-level checks use the sunrise values from Panchang and skip the whole day
            // before any search within it.
            if (weekday !in purpose.weekdays) continue
            if (purpose.sunSigns != null && pn.sunSign !in purpose.sunSigns) continue
            if (purpose.amantaMonths != null && month !in purpose.amantaMonths) continue
            // Sun signs 9..2 cover the northern course from Makara through Mithuna.
            if (purpose.uttarayana && pn.sunSign !in setOf(9, 10, 11, 0, 1, 2)) continue
            if ("kamurta" in excl && pn.sunSign in kamSigns) continue
            if ("adhika" in excl && pn.adhika) continue
            // Holashtak: Phalguna (month 11), Shukla Ashtami (7) through Purnima (14)
            if ("holashtak" in excl && !pn.adhika && month == 11 && tithi in 7..14) continue
            // Shraddha period: Krishna Paksha of month 5
            if ("shraddha" in excl && !pn.adhika && month == 5 && tithi >= 15) continue
            // Chaturmas: Devshayani Shukla Ekadashi (month 3 tithi 10) to Prabodhini
            // Shukla Ekadashi (month 7 tithi 10) — months 4-6 entirely
            if ("chaturmas" in excl) {
                // Month 3 tithis 10..29 cover Shukla Ekadashi through the end of Krishna Paksha.
                if (month == 3 && tithi >= 10) continue
                if (month in 4..6) continue
                if (month == 7 && tithi <= 10) continue
            }

            // Combustion of Jupiter or Venus at sunrise rules out the day
            if ("guru_asta" in excl && combustAt(a, 5, gOrb, null, aya)) continue
            // Bodies are passed as ephemeris indices: 5 for Jupiter and 3 for Venus, matching the
            // orbs read from the rules.
            if ("shukra_asta" in excl && combustAt(a, 3, sOrb, sRetro, aya)) continue
            // Full-day purposes run to the next sunrise, the rest end at sunset
            val searchEnd = if (purpose.fullDay) dayEnd else b
            // The 0.04-day step is about 58 minutes, the resolution at which IndicatorCalc scans
            // the ok checks.
            var intervals = IndicatorCalc.clipped(::ok, a, searchEnd, 0.04)
            if ("rahu" in excl) { // rahu kaal
                // Rahu Kaal and each Dur Muhurta are cut out after the scan, which can split one
                // window into two.
                intervals = intervals.minus(
                    PanchangCalc.zonedToJd(pn.rahuKaal.start) to PanchangCalc.zonedToJd(pn.rahuKaal.end))
            }
            if ("dur_muhurta" in excl) {
                pn.durMuhurta.forEach { s ->
                    intervals = intervals.minus(
                        PanchangCalc.zonedToJd(s.start) to PanchangCalc.zonedToJd(s.end))
                }
            }
            // Keep windows of at least minMinutes
            intervals = intervals.filter { (s, e) -> (e - s) * 1440 >= rules.minMinutes }
            if (intervals.isEmpty()) continue

            // The labels describe only the midpoint of the first window; later windows may fall in
            // a different tithi or nakshatra.
            val mid = (intervals.first().first + intervals.first().second) / 2
            val nakIdx = floor(moon(mid, aya) / (360.0 / 27)).toInt()
            val elongMid = PanchangCalc.elongation(mid)
            // The index here counts from 0, unlike the 1-based number used in ok, since tithiName
            // and the Shukla split below expect 0..29.
            val tithiMid = floor(elongMid / 12).toInt()

            // Guru-Pushya / Ravi-Pushya label for gold purchases
            val gold = if (purposeId == "gold" && nakIdx == 7 && pn.weekday == 4) "Guru-Pushya"
                       else if (purposeId == "gold" && nakIdx == 7 && pn.weekday == 0) "Ravi-Pushya"
                       else ""

            result += MuhurtaDay(
                date,
                intervals.map { (s, e) ->
                    Window(PanchangCalc.jdToZoned(s, place.zone),
                           PanchangCalc.jdToZoned(e, place.zone))
                },
                buildList {
                    add("Weekday ${PanchangCalc.vaarNames[pn.weekday]} is allowed")
                    add("Tithi ${PanchangCalc.tithiName(tithiMid)} " +
                        "(${if (tithiMid < 15) "Shukla" else "Krishna"}) is allowed in the window")
                    add("Nakshatra ${Nakshatras.names[nakIdx]} is allowed in the window")
                    if (purpose.sunSigns != null)
                        add("Sun in ${Signs.sanskrit[pn.sunSign]} is an allowed solar month")
                    if (purpose.amantaMonths != null)
                        add("${PanchangCalc.monthNames[month]} is an allowed month")
                    if (purpose.uttarayana) add("Uttarayana")
                    if (people.isNotEmpty())
                        add("Tarabalam and chandrabalam good for " +
                            people.joinToString(" and ") { it.name })
                },
                (purpose.exclusions +
                    (if (people.isNotEmpty()) listOf("tara_chandra") else emptyList())),
                gold)
        }
        return result
    }
}
