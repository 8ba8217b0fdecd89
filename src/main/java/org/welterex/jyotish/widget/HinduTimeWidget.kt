package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn

/**
 * The ghati–pal Hindu-time clock — the day divided into 60 ghati of 24 minutes,
 * each into 60 pal, counted from sunrise.
 */
class HinduTimeWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p  = today()
        val t0 = now(p)
        // Ghati and pal count from today's sunrise. One ghati is 24 minutes and one pal is 24
        // seconds, so 2 hours 30 minutes after sunrise reads 6:15.
        val (ghati, pal) = PanchangCalc.ghatiPal(t0, p.sunrise)
        return WidgetContent(
            title = tr("Hindu time (ghati:pal)", lang),
            big = "%d:%02d".format(ghati, pal),
            line1 = trfIn(lang, "Since sunrise {0} · updated {1}",
                t(p.sunrise, p), t0.toLocalTime().withNano(0).withSecond(0)),
        )
    }
}
