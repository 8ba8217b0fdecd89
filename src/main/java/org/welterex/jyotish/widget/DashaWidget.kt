/*
 * Shows the running Vimshottari chain for the primary kundli, or a prompt when none exists. The
 * chart is recomputed from the profile's birth data and the current chart settings. Up to three
 * running periods at now are derived from it. Their lords form the headline, and their end dates
 * are formatted in the birth zone.
 */
package org.welterex.jyotish.widget

import android.content.Context
import java.time.Instant
import java.time.format.DateTimeFormatter
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Vimshottari
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn

/** Current Vimshottari periods for the primary saved kundli. */
class DashaWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val profile = primaryKundli()
            ?: return WidgetContent(
                title = tr("Dasha", lang),
                big = tr("No kundli saved", lang),
                line1 = tr("Make one in the app; your favourite is used", lang),
            )

        val birth = profile.toBirth()
        val chart = ChartCalculator.compute(birth, AppContainer.settings.current().chart)
        val periods = Vimshottari.compute(chart)
        val now = Instant.now()
        val running = Vimshottari.running(periods, now, 3) // [md, ad, pd]
        val fmt = DateTimeFormatter.ofPattern("d MMM yyyy")

        // A missing level, meaning fewer than three running periods, yields an empty string, so
        // the text still renders with a blank date.
        fun endStr(idx: Int): String {
            val e = running.getOrNull(idx)?.end ?: return ""
            // The end instant is shown in the birth's time zone rather than the device's.
            return e.atZone(profile.toBirth().zone)?.format(fmt) ?: ""
        }

        // Takes at most three lords; fewer running periods give a shorter chain.
        val hero = running.take(3).joinToString(" › ") { nm(it.lord, lang) }

        return WidgetContent(
            title = trfIn(lang, "Dasha · {0}", profile.name),
            big = hero,
            line1 = trfIn(lang, "Mahadasha {0} till {1}", running.getOrNull(0)?.let { nm(it.lord, lang) } ?: "", endStr(0)),
            line2 = trfIn(lang, "Antardasha till {0} · Pratyantar till {1}", endStr(1), endStr(2)),
        )
    }
}
