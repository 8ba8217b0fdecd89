/*
 * Publishes the special days in the range from today to one day later as produceState's value.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Place
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.data.AppSettings

suspend fun ProduceStateScope<List<SpecialDay>>.produceSpecials(
    today: LocalDate,
    place: Place,
    settings: AppSettings,
) {
    // Computed on Dispatchers.Default and assigned once, when done.
    value = withContext(Dispatchers.Default) {
        specialsInRange(today, place, settings)
    }
}
