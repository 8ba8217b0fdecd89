package org.welterex.jyotish.ui.screens

import java.time.LocalDate

import org.welterex.engine.Ayanamsa
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place

/**
 * Daily Panchang for a place/date, computed with the given ayanamsa.
 */
suspend fun computePanchang(date: LocalDate, place: Place, aya: Ayanamsa): Panchang =
    PanchangCalc.compute(date, place, aya)
