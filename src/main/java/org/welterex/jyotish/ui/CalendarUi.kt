package org.welterex.jyotish.ui

import org.welterex.engine.CalendarNames
import org.welterex.engine.CalendarNames.Script
import org.welterex.engine.Panchang
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.data.MonthSystem

/** The display script for the active UI language. */
fun scriptFor(l: Language): CalendarNames.Script = when (l) {
    Language.GUJARATI -> Script.GUJARATI
    // Hindi shares the Marathi (Devanagari) script.
    Language.MARATHI, Language.HINDI -> Script.MARATHI
    else -> Script.ENGLISH
}

/** Month index in the user's chosen month system. */
fun monthIndex(p: Panchang, s: AppSettings): Int =
    if (s.monthSystem == MonthSystem.PURNIMANTA) p.purnimantaIndex else p.amantaIndex

/** Lunar date, translated and in the user's script: "Margashirsha Shukla 4". */
fun lunarDateLabel(p: Panchang, s: AppSettings): String {
    val script = scriptFor(s.language)
    // Tithis run 0 to 29 with 0 to 14 the waxing half, so tithi 3 gives Shukla 4 and tithi 18
    // gives Krishna 4.
    val shukla = p.sunriseTithi < 15
    val month = CalendarNames.month(monthIndex(p, s), script)
    // The trailing space in each prefix separates it from the month name; a non-adhika month gets
    // an empty prefix.
    val adhika = if (p.adhika) when (script) {
        Script.GUJARATI -> "અધિક "
        Script.MARATHI -> "अधिक "
        else -> "Adhika "
    } else ""
    // Hindi has its own paksha words here, since its script is shared with Marathi and would
    // otherwise take the Marathi names.
    val paksha = if (s.language == Language.HINDI) (if (shukla) "शुक्ल" else "कृष्ण")
    else CalendarNames.paksha(shukla, script)
    return "$adhika$month $paksha ${CalendarNames.digits(CalendarNames.pakshaDay(p.sunriseTithi), script)}"
}

/** Short tag for the active calendar system, e.g. "amanta" / "purnimanta". */
fun monthSystemShort(s: AppSettings): String =
    if (s.monthSystem == MonthSystem.PURNIMANTA) "purnimanta" else "amanta"

/** Standalone month label e.g. "Margashirsha (amanta)", "Adhika Bhadrapada (amanta)". */
fun monthLabel(p: Panchang, s: AppSettings): String =
    (if (p.adhika) tr("Adhika") + " " else "") +
        CalendarNames.month(monthIndex(p, s), scriptFor(s.language)) + " (" + tr(monthSystemShort(s)) + ")"
