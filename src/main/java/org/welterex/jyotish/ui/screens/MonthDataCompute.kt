/*
 * Builds a MonthData for a place and the settings' ayanamsa by running the engine's day, festival
 * and special-day calculators over one calendar month.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import java.time.YearMonth
import org.welterex.engine.FestivalCalc
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.engine.SpecialCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings

/**
 * ym is read once at the start, so all parts belong to the same month.
 */
internal suspend fun monthDataCompute(place: Place, s: AppSettings, ym: MutableState<YearMonth>): MonthData {
    val month = ym.value
    // There is one entry per day, so day d sits at index d-1; for example, February 2024 gives 29
    // entries.
    val days = (1..month.lengthOfMonth()).map { d ->
        PanchangCalc.compute(month.atDay(d), place, s.ayanamsa)
    }
    // The range runs from the month's first day to the next month's first day, and the specials
    // call uses the same bounds.
    val festivals = FestivalCalc.inRange(
        month.atDay(1), month.plusMonths(1).atDay(1),
        place, s.ayanamsa, AppContainer.festivalRules, true,
    )
    val specials = SpecialCalc.inRange(
        month.atDay(1), month.plusMonths(1).atDay(1),
        place, s.ayanamsa, AppContainer.vratRules, AppContainer.panchangRules,
    )
    return MonthData(days, festivals, specials)
}
