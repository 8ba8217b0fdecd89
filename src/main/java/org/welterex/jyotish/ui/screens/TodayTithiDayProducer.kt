/*
 * Publishes today's tithi-day as produceState's value; the state type is nullable, though this
 * function assigns a non-null result.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

suspend fun ProduceStateScope<PanchangCalc.TithiDay?>.produceTodayTithiDay(
    today: LocalDate,
    place: Place,
    settings: AppSettings,
) {
    // Computed on Dispatchers.Default and assigned once, on completion.
    value = withContext(Dispatchers.Default) {
        tithiDayForToday(today, place, settings)
    }
}
