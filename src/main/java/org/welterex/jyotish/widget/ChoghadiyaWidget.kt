/*
 * Builds widget text for the present moment from today's data. It joins the day and night
 * choghadiya lists, and separately the hora lists, then picks the slot whose [start, end) range
 * holds now. The headline is that choghadiya's name and end time, or an after-sunrise message when
 * no slot matches.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn

/** Current Choghadiya / horā: is a good window on now? */
class ChoghadiyaWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p = today()
        val now = now(p)

        // Half-open bounds put a moment exactly on a boundary in the later slot only.
        val cho = (p.dayChoghadiya + p.nightChoghadiya)
            .firstOrNull { now >= it.start && now < it.end }
        val hora = (p.dayHora + p.nightHora)
            .firstOrNull { now >= it.start && now < it.end }

        // With no matching slot this stays empty and is then dropped from line1 by takeIf.
        val quality = when (cho?.good) {
            true -> tr("good", lang)
            false -> tr("avoid for new work", lang)
            null -> ""
        }
        return WidgetContent(
            title = tr("Choghadiya · Hora", lang),
            big = cho?.let { trfIn(lang, "{0} till {1}", nm(it.name, lang), t(it.end, p)) }
                ?: tr("After next sunrise", lang),
            line1 = listOfNotNull(
                quality.takeIf { it.isNotEmpty() },
                hora?.let { trfIn(lang, "Hora {0} till {1}", nm(it.name, lang), t(it.end, p)) },
            ).joinToString(" · "),
        )
    }
}
