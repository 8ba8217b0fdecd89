package org.welterex.jyotish.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Festival
import org.welterex.engine.Indicator
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangRules
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.CityIndex
import org.welterex.jyotish.data.ClientReport
import org.welterex.jyotish.data.KundliExport
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.festivalsOn

private suspend fun ProduceStateScope<List<Indicator>>.loadIndicators(
    p: Panchang,
    settings: AppSettings,
    rules: PanchangRules,
) {
    // The indicators are computed on the Default dispatcher, and the state is assigned only once
    // the whole list is ready.
    value = withContext(Dispatchers.Default) {
        IndicatorCalc.daily(p, settings.ayanamsa, rules, settings.showGujarati)
    }
}

private suspend fun ProduceStateScope<List<Festival>>.loadFestivals(
    settings: AppSettings,
    date: LocalDate,
    place: Place,
) {
    // The festival lookup runs off the caller's thread, and the state updates once the lookup
    // finishes.
    value = withContext(Dispatchers.Default) {
        festivalsOn(settings, date, place)
    }
}

// Builds the Panchang PDF off the main thread, then hands it to the share sheet.
private suspend fun sharePanchangPdf(
    context: Context,
    settings: AppSettings,
    date: LocalDate,
    place: Place,
) {
    val file = withContext(Dispatchers.Default) {
        ClientReport.panchangPage(context, settings, date, place)
    }
    // Runs after the PDF is built, back on the caller's dispatcher.
    KundliExport.share(context, file, "application/pdf")
}

/**
 * Any Throwable from the search, errors included, gives an empty result list instead of
 * propagating.
 */
private fun searchCities(q: MutableState<String>): List<City> = try {
    CityIndex.search(AppContainer.cities, q.value)
} catch (_: Throwable) {
    emptyList()
}

private fun panchangShareMessage(settings: AppSettings, date: LocalDate, place: Place): String {
    // The date counts as today only in the place's own zone, not the device's. For any other day
    // `now` is null, so the shared text carries no current time.
    val now = if (date == LocalDate.now(place.zone)) ZonedDateTime.now(place.zone) else null
    return buildShare(settings, date, place, now)
}
