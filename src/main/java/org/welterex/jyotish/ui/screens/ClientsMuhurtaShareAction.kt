package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.State
import java.time.LocalDate
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Graha
import org.welterex.engine.MuhurtaCalc
import org.welterex.engine.MuhurtaPerson
import org.welterex.engine.MuhurtaRules
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.SHARE_PRESETS
import org.welterex.jyotish.ui.buildShare

// Muhurta share builder. Captures the selected purpose, the Compose State
// holding the saved kundlis, and the client.
internal class ClientsMuhurtaShareAction(
    private val place: Place,
    private val pu: MuhurtaRules.Purpose,
    private val settings: AppSettings,
    private val kundlisState: State<List<KundliEntity>>,
    private val client: Client,
) : suspend () -> String {
    override suspend fun invoke(): String {
        val day = LocalDate.now(place.zone)
        // The state is read once per call, so kundlis saved after this point are not seen until
        // the next share.
        val list = kundlisState.value
        // No match, including a null kundliId, leaves the search with no person.
        val k = list.firstOrNull { it.id == client.kundliId }
        // Marriage is searched without a chart; every other purpose uses the
        // client's Moon placement when the client has a kundli.
        val mp = if (k != null) {
            // getValue throws if the computed chart has no Moon entry.
            val m = ChartCalculator.compute(k.toBirth(), settings.chart).grahas.getValue(Graha.MOON)
            listOf(MuhurtaPerson(k.name, m.nakshatra, m.sign))
        } else emptyList()
        // Searches 31 days from today; for vivah the client's Moon is dropped even when a kundli
        // exists.
        val hits = MuhurtaCalc.find(pu.id, day, 31, place, settings.ayanamsa, AppContainer.muhurtaRules, AppContainer.panchangRules, if (pu.id == "vivah") emptyList() else mp)
        // The label always says next month, which matches the fixed 31-day window.
        val mu = (pu.name + " (next month, " + place.name + ")") to hits
        // No time stamp is passed, unlike the today share; preset index 2 is the muhurta layout.
        return buildShare(settings, day, place, null, SHARE_PRESETS[2], muhurat = mu)
    }
}
