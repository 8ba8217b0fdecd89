/*
 * Publishes the tithi-day for a date as produceState's value, computed through tithiDayForDate.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

/** The tithi-day for the given date, off the main thread. */
suspend fun ProduceStateScope<PanchangCalc.TithiDay>.produceTithiDay(
    today: LocalDate,
    place: Place,
    settings: AppSettings,
) {
    // Runs on Dispatchers.Default and assigns once when done, so the initial state stays visible
    // until then.
    value = withContext(Dispatchers.Default) {
        tithiDayForDate(today, place, settings)
    }
}
