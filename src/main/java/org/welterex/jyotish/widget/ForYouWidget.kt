/*
 * Builds a personal-day widget for today's date in the configured place's zone. computeForYou is
 * called with that date and 0, and a null result shows a save-your-kundli prompt. The tara and
 * chandra windows holding now are found by [start, end) containment. Those windows give the
 * headline and end times, followed by the good daytime windows and the dasha chain.
 */
package org.welterex.jyotish.widget

import android.content.Context
import java.time.LocalDate
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.computeForYou
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn
import org.welterex.jyotish.ui.screens.ordinal
import org.welterex.jyotish.ui.screens.place

/** A compact "For you" glance: personal day (Tara + Chandra of the current window) + your dasha. */
class ForYouWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val settings = AppContainer.settings.current()
        // The date comes from the place's zone, so a place already past midnight gets its own
        // calendar day.
        val date = LocalDate.now(place(settings).zone)
        val fy = computeForYou(settings, date, 0)
            ?: return WidgetContent(tr("Today for you", lang), tr("No kundli saved", lang), tr("Save your own kundli in the app", lang))

        val now = now(fy.panchang)
        // If no window holds now, for example before the first start, the first window is used.
        // first() needs the list to be non-empty.
        val tara = fy.day.taras.firstOrNull { now >= it.start && now < it.end } ?: fy.day.taras.first()
        val ch = fy.day.chandras.firstOrNull { now >= it.start && now < it.end } ?: fy.day.chandras.first()

        return WidgetContent(
            title = trfIn(lang, "Today for {0}", fy.kundli.name),
            big = trfIn(lang, "Tara {0} · Chandra {1}", tara.taraName,
                if (lang == Language.ENGLISH) "${ch.house}${ordinal(ch.house)}" else ch.house),
            line1 = trfIn(lang, "{0} tara till {1} · {2} chandra till {3}",
                tr(if (tara.good) "Good" else "Weak", lang), t(tara.end, fy.panchang),
                tr(if (ch.good) "good" else "weak", lang), t(ch.end, fy.panchang)),
            line2 = if (fy.day.good.isEmpty()) tr("No fully good daytime window today", lang)
                   else trfIn(lang, "Better: {0}", fy.day.good.joinToString { "${t(it.start, fy.panchang)}–${t(it.end, fy.panchang)}" }),
            line3 = trfIn(lang, "Dasha {0}", fy.dasha.joinToString(" › ") { nm(it.lord, lang) }),
        )
    }
}
