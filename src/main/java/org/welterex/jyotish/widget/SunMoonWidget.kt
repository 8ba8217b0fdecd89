/*
 * Builds a three-line glance for the place from today(): a header with the place name, sunrise and
 * sunset, then moonrise and moonset, each formatted through t.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.jyotish.ui.trfIn

/** Sunrise/sunset and moonrise/moonset for today's place. */
class SunMoonWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p = today()
        val l = lang
        return WidgetContent(
            trfIn(l, "Sun and Moon\u0020\u00b7\u0020{0}", p.place.name),
            "↑\u0020${t(p.sunrise, p)}\u0020\u0020↓\u0020${t(p.sunset, p)}",
            trfIn(lang, "Moon\u0020↑\u0020{0}\u0020\u0020↓\u0020{1}",
                p.moonrise?.let { t(it, p) } ?: "—",
                p.moonset?.let { t(it, p) } ?: "—"),
        )
    }
}
