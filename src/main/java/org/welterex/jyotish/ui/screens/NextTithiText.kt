package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.MyTithiEntity
import org.welterex.jyotish.ui.tr

private val longFmt = DateTimeFormatter.ofPattern("EEE d MMM yyyy")

/**
 * The next occurrence as a date string, or "not within a year" when none is found.
 * A negative month is passed on as null.
 */
internal fun nextTithiText(t: MyTithiEntity, place: Place, s: AppSettings): String =
    PanchangCalc.nextTithi(t.tithi, t.month.takeIf { it >= 0 }, LocalDate.now(place.zone), place, s.ayanamsa)
        ?.format(longFmt) ?: tr("not within a year")
