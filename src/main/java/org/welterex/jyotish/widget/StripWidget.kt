/*
 * Shows a compact day strip. The title takes the moon sign and Vikram year from today's record,
 * and the large line takes the tithi and nakshatra from the position at the current moment plus
 * the record's vaar.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.engine.Nakshatras
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Signs
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.trfIn

/** Hindu Day Strip — moon sign and Vikram year over tithi, nakshatra and vaar. */
class StripWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p  = today()
        val t0 = now(p)
        val jd = PanchangCalc.zonedToJd(t0)
        val pos = PanchangCalc.at(jd, aya())
        return WidgetContent(
            title   = trfIn(lang, "{0} Moon · {1} Vikram",
                nm(Signs.sanskrit[p.moonSign.index], lang), p.vikramSamvat),
            big     = "${nm(PanchangCalc.tithiName(pos.tithi), lang)} · ${nm(Nakshatras.names[pos.nakshatra], lang)} · ${nm(p.vaar, lang)}",
        )
    }
}
