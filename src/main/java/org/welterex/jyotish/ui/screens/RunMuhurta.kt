/*
 * Runs a muhurta day search for the chosen saved charts and publishes the outcome into Compose
 * state. Each id becomes a person, built from the Moon's nakshatra and sign in that person's
 * computed chart, and MuhurtaCalc.find scans days from the start date.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Graha
import org.welterex.engine.MuhurtaCalc
import org.welterex.engine.MuhurtaDay
import org.welterex.engine.MuhurtaPerson
import org.welterex.engine.MuhurtaRules
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity

// Builds each chosen person's Moon placement and searches for suitable days off the main thread.
internal suspend fun runMuhurta(
    chosen: List<Long>,
    from: LocalDate?,
    days: Int,
    place: Place,
    s: AppSettings,
    rules: MuhurtaRules,
    kundlis: State<List<KundliEntity>>,
    purposeId: MutableState<String>,
    progress: MutableIntState,
    results: MutableState<List<MuhurtaDay>?>,
    running: MutableState<Boolean>,
) {
    // Chart computation and the search run on the Default pool; the result and running writes
    // below follow in the caller's context.
    val found = withContext(Dispatchers.Default) {
        val people = chosen.map { id ->
            val k = kundlis.value.first { it.id == id }
            val m = ChartCalculator.compute(k.toBirth(), s.chart).grahas.getValue(Graha.MOON)
            MuhurtaPerson(k.name, m.nakshatra, m.sign)
        }
        // The start date must be set before calling, since !! throws on null.
        MuhurtaCalc.find(
            purposeId.value, from!!, days, place, s.ayanamsa,
            rules, AppContainer.panchangRules, people,
        ) { progress.intValue = it }
    }
    // If anything above throws, neither results nor running is updated.
    results.value = found
    running.value = false
}
