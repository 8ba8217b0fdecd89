/*
 * Gets the tithi-day for the passed date at a place; settings contribute only the ayanamsa.
 */
package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

fun tithiDayForToday(today: LocalDate, place: Place, settings: AppSettings): PanchangCalc.TithiDay =
    PanchangCalc.tithiDay(today, place, settings.ayanamsa)
