/*
 * Asks SpecialCalc.upcoming for the special days from today at the home place, then formats them
 * into a titled glance: Ekadashi, the Pushya yoga window, Pradosh and Sankashti together, and the
 * named days. An absent entry becomes an empty line rather than being dropped.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.engine.SpecialCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.screens.place
import org.welterex.jyotish.ui.trfIn
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Watchlist glance: the next Ekadashi, Pushya, Pradosh and Sankashti, and a few
 * named days ahead, computed from today for the home place.
 */
class UpcomingWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val settings = AppContainer.settings.current()
        val place = place(settings)
        // Today is taken in the place's own zone rather than the device's, so near midnight the
        // start date follows the place.
        val today = LocalDate.now(place.zone)
        val sp = SpecialCalc.upcoming(
            today, place, settings.ayanamsa, AppContainer.vratRules, AppContainer.panchangRules)
        // This pattern gives dates such as "Tue 4 Mar" in the default locale.
        val fmt = DateTimeFormatter.ofPattern("EEE d MMM")
        val time = DateTimeFormatter.ofPattern("HH:mm")
        val l = lang
        return WidgetContent(
            trfIn(l, "Upcoming special days · {0}", place.name),
            sp.ekadashi?.let { e ->
                "${e.name} · " + when {
                    // The !! requires both the Smarta and Vaishnava dates to be present whenever
                    // differs is true.
                    e.differs -> trfIn(l, "Smarta {0}, Vaishnava {1}", e.smarta!!.format(fmt), e.vaishnava!!.format(fmt))
                    else -> e.date.format(fmt)
                }
            } ?: "",
            sp.pushyaYoga?.let { "${it.name} ${it.start!!.format(fmt)} ${it.start!!.format(time)}–${it.end!!.format(time)}" }
                ?: "",
            listOfNotNull(
                sp.pradosh?.let { "${it.name} ${it.date.format(fmt)}" },
                sp.sankashti?.let {
                    "${it.name} ${it.date.format(fmt)}" +
                        (it.moonrise?.let { m -> trfIn(lang, ", moonrise {0}", m.format(time)) } ?: "")
                },
            ).joinToString(" · "),
            sp.named.joinToString(" · ") { "${it.name} ${it.date.format(fmt)}" },
        )
    }
}
