/*
 * Looks up the tithi-day for any date and place via PanchangCalc, passing only the settings'
 * ayanamsa.
 */
package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

fun tithiDayForDate(date: LocalDate, place: Place, settings: AppSettings): PanchangCalc.TithiDay =
    PanchangCalc.tithiDay(date, place, settings.ayanamsa)
