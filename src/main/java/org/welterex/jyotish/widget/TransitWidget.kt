/*
 * Computes the current sidereal longitude of every Graha and reduces each to a sign. Without a
 * saved kundli it lists every planet's sign. With one, it builds the natal chart and shows the
 * slow planets' houses counted from the natal Moon sign, the other planets' signs, the Moon's
 * current nakshatra and any Sade Sati phase. Ayanamsa, node type and chart options all come from
 * the current settings.
 */
package org.welterex.jyotish.widget

import android.content.Context
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Ephemeris
import org.welterex.engine.Graha
import org.welterex.engine.Nakshatras
import org.welterex.engine.NodeType
import org.welterex.engine.Signs
import org.welterex.engine.Yogas
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Today's sky: where the planets sit now, plus, with a kundli present,
 * each slow planet's house from your natal Moon.
 */
class TransitWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val person = primaryKundli()
        val set = AppContainer.settings.current()
        // Transit planets at this instant, sidereal.
        val jd = Ephemeris.julianDayUt(LocalDateTime.now(), ZoneId.systemDefault())
        // These are the Ephemeris body indices for the seven visible planets; any Graha missing
        // from this map takes the node branch below.
        val id = mapOf(
            Graha.SUN to 0, Graha.MOON to 1, Graha.MERCURY to 2, Graha.VENUS to 3,
            Graha.MARS to 4, Graha.JUPITER to 5, Graha.SATURN to 6,
        )
        val lons = Graha.entries.associateWith { g ->
            id[g]?.let { Ephemeris.sidereal(jd, it, set.ayanamsa)[0] }
                ?: run {
                    // Rahu from the mean or true node; Ketu sits opposite it.
                    val node = Ephemeris.sidereal(
                        jd, if (set.nodeType == NodeType.MEAN) 10 else 11, set.ayanamsa)[0]
                    Ephemeris.norm(node + if (g == Graha.KETU) 180 else 0)
                }
        }
        // The sign index is the 30° slice the longitude falls in, so 75.4° gives 2, the third
        // sign.
        val nowSign = lons.mapValues { (_, lon) -> (lon / 30).toInt() }
        if (person == null) {
            val l = lang
            // take(5) and drop(5) split the planets in Graha.entries order, because associateWith
            // and mapValues keep insertion order.
            return WidgetContent(
                tr("Today's planets", l),
                nowSign.entries.take(5).joinToString(" · ") { "${it.key.short} ${Signs.short[it.value]}" },
                nowSign.entries.drop(5).joinToString(" · ") { "${it.key.short} ${Signs.short[it.value]}" },
                tr("Save a kundli to see houses from your Moon", l),
            )
        }
        val chart = ChartCalculator.compute(person.toBirth(), set.chart)
        val moonSign = chart.grahas.getValue(Graha.MOON).sign
        val sade = Yogas.sadeSati(chart, 1).currentPhase
        // Houses are counted inclusively from the natal Moon sign, and adding 12 keeps the
        // remainder non-negative. For example, with the Moon in sign 10 and Saturn in sign 1,
        // (1-10+12)%12+1 gives 4.
        fun fromMoon(s: Int) = (s - moonSign + 12) % 12 + 1
        // The nakshatra index is the Moon's longitude divided by 360/27 degrees. A null Sade Sati
        // phase leaves the last line as an empty string.
        return WidgetContent(
            trfIn(lang, "Transits for {0} (houses from Moon)", person.name),
            listOf(Graha.JUPITER, Graha.SATURN, Graha.RAHU).joinToString(" · ") {
                "${nm(it.sanskrit, lang)} ${fromMoon(nowSign.getValue(it))}"
            },
            listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.VENUS).joinToString(" · ") {
                "${it.short} ${Signs.short[nowSign.getValue(it)]}"
            },
            trfIn(lang, "Moon now in {0}", nm(Nakshatras.names[(lons.getValue(Graha.MOON) / (360.0 / 27)).toInt()], lang)),
            sade?.let { trfIn(lang, "Sade Sati: {0}", it) } ?: "",
        )
    }
}
