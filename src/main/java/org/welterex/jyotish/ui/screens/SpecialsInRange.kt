package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import org.welterex.engine.Place
import org.welterex.engine.SpecialCalc
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings

/** Special days from [today] to the day after. */
fun specialsInRange(
    today: LocalDate,
    place: Place,
    settings: AppSettings,
): List<SpecialDay> = SpecialCalc.inRange(
    today,
    today.plusDays(1),
    place,
    settings.ayanamsa,
    AppContainer.vratRules,
    AppContainer.panchangRules,
)
