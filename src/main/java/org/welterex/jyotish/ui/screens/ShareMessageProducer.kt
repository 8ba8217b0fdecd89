/*
 * Publishes the panchang share message for settings, date and place as produceState's value.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

/**
 * Builds the share message off the main thread.
 */
suspend fun ProduceStateScope<String>.produceShareMessage(
    settings: AppSettings,
    today: LocalDate,
    place: Place,
) {
    // Assigned only after the Default-dispatcher work returns, so the initial state stays visible
    // meanwhile.
    value = withContext(Dispatchers.Default) {
        panchangShareMessage(settings, today, place)
    }
}
