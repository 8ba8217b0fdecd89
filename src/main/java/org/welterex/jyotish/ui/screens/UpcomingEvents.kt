/*
 * Builds the Upcoming list for a place and day from several engine sources. These are the next
 * special days, festivals in the next 60 days, the first sankranti and the first eclipse, extra
 * named days, and the user's saved tithis. Each result becomes an Ev with a date, a title and a
 * localized subtitle. Events repeating the same title and date are dropped, then the list is
 * sorted by date.
 */
package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.engine.Signs
import org.welterex.engine.SpecialCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * hm formats clock times in subtitles and dm formats short day-month dates.
 */
private val hm: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val dm: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM")

/** Assemble the Upcoming list from the engine and the user's tithis. */
internal suspend fun upcomingEvents(
    today: LocalDate,
    place: Place,
    s: AppSettings,
): List<Ev> {
    val up = SpecialCalc.upcoming(
        today, place, s.ayanamsa,
        AppContainer.vratRules, AppContainer.panchangRules,
    )
    val end = today.plusDays(60)
    val named = org.welterex.engine.FestivalCalc.inRange(
        today, end, place, s.ayanamsa, AppContainer.festivalRules, true,
    )
    // The sankranti and eclipse windows add 40 and 366 to this value, measured from the start of
    // today in the place's zone.
    val jd = PanchangCalc.zonedToJd(today.atStartOfDay(place.zone))
    val nextSankranti = org.welterex.engine.IndicatorCalc.sankrantis(
        jd, jd + 40, place, s.ayanamsa, AppContainer.panchangRules,
    ).firstOrNull()
    val nextEclipse = org.welterex.engine.IndicatorCalc
        .eclipses(jd, jd + 366, place).firstOrNull()

    val events = buildList<Ev> {
        up.ekadashi?.let {
            add(Ev(it.date, it.name,
                if (it.differs) trf("Vaishnava {0}", it.vaishnava!!.format(dm))
                else tr("Ekadashi")))
        }
        up.pushyaYoga?.let {
            add(Ev(it.date, it.name,
                "${it.start!!.format(hm)}–${it.end!!.format(hm)}"))
        }
        up.pradosh?.let { add(Ev(it.date, it.name, tr("Pradosh"))) }
        up.sankashti?.let {
            add(Ev(
                it.date, it.name,
                it.moonrise?.let { m -> trf("Moonrise {0}", m.format(hm)) } ?: "",
            ))
        }
        named.forEach { add(Ev(it.date, it.name, tr("Festival"))) }
        nextSankranti?.let {
            add(Ev(
                it.moment.toLocalDate(),
                trf("{0} Sankranti", nm(Signs.sanskrit[it.sign])),
                it.moment.format(hm),
            ))
        }
        nextEclipse?.let {
            add(Ev(
                it.greatest.toLocalDate(),
                trf("{0} grahan", nm(if (it.solar) "Surya" else "Chandra")),
                tr(if (it.visibleHere) "Visible here" else "Not visible here"),
            ))
        }
        up.named.forEach { add(Ev(it.date, it.name, "")) }
        // The user's own tithis whose next date falls within the next 45 days.
        val dao = AppContainer.db.myTithi()
        dao.all().forEach { t ->
            val mo = t.month.takeIf { it >= 0 }
            val next = org.welterex.engine.PanchangCalc.nextTithi(
                t.tithi, mo, today, place, s.ayanamsa,
            )?.takeIf { it.isBefore(today.plusDays(45)) }
            if (next != null) {
                add(Ev(
                    next, t.name, tr("My Tithi"),
                ))
            }
        }
    }
    val seen = HashSet<String>()
    return events
        .filter { seen.add("${it.title}${it.date}") }
        .sortedBy { it.date }
}
