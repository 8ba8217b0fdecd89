/*
 * Assembles a full-day panchang widget. The header comes from the day record plus the current
 * time. The tithi, paksha, nakshatra, yoga and karana come from the position at this moment, and
 * the tithi timings come from tithiDay for the record's date and place.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.engine.Nakshatras
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn
import java.time.format.DateTimeFormatter

/** Panchang Hero — today's complete Hindu day in one widget. */
class PanchangWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p     = today()
        val t     = now(p)
        val jd    = PanchangCalc.zonedToJd(t)
        val pos   = PanchangCalc.at(jd, aya())
        val label = "${t.format(dayFmt)} · ${p.place.name} · ${nm(p.vaar, lang)}"
        // Tithi indices 0–14 are labelled Shukla and the rest Krishna, joined with the record's
        // amanta month.
        val title = "${nm(PanchangCalc.tithiName(pos.tithi), lang)}, ${nm(if (pos.tithi < 15) "Shukla" else "Krishna", lang)} · ${p.amantaMonth}"
        // The kshaya list and vriddhi flag of this result add bracketed markers after the tithi
        // timing line.
        val day   = PanchangCalc.tithiDay(p.date, p.place, aya())
        return WidgetContent(
            title   = label,
            big     = title,
            line1   = day.line(DateTimeFormatter.ofPattern("HH:mm")) +
                      (if (day.kshaya.isNotEmpty()) " (${tr("kshaya", lang)})" else "") +
                      (if (day.vriddhi) " (${tr("vriddhi", lang)})" else "") +
                      " · ${nm(Nakshatras.names[pos.nakshatra], lang)}",
            line2   = trfIn(lang, "Sunrise {0} · Sunset {1} · {2} yoga · {3}",
                t(p.sunrise, p), t(p.sunset, p),
                nm(PanchangCalc.yogaNames[pos.yoga], lang),
                nm(PanchangCalc.karanaName(pos.karana), lang)),
            line3   = trfIn(lang, "Rahu Kaal {0}–{1}",
                t(p.rahuKaal.start, p), t(p.rahuKaal.end, p)),
        )
    }
}
