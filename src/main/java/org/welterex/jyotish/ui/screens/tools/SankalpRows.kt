/*
 * Fills a produceState value with label and value pairs for a sankalpa. Year counts, vaara, ayana
 * and ritu come from the given Panchang. Month, paksha, tithi, nakshatra, yoga and karana are
 * recomputed from the moment's Julian day with the settings' ayanamsa on Dispatchers.Default.
 * Labels go through tr and names through nm.
 */
package org.welterex.jyotish.ui.screens.tools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.CalendarNames
import org.welterex.engine.Nakshatras
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.scriptFor
import org.welterex.jyotish.ui.tr

// Panchang-derived rows for the Sankalpa tool; leaves the value untouched when no panchang is available.
internal suspend fun androidx.compose.runtime.ProduceStateScope<List<Pair<String, String>>?>.sankalpRows(
        panchang: Panchang?, time: java.time.ZonedDateTime, s: org.welterex.jyotish.data.AppSettings) {
    // A null panchang returns before any assignment, so the state keeps its previous value.
    val p = panchang ?: return
    value = withContext(Dispatchers.Default) {
        val jd = PanchangCalc.zonedToJd(time)
        val info = PanchangCalc.at(jd, s.ayanamsa)
        val (m, adhika) = PanchangCalc.amantaMonth(jd, s.ayanamsa)
        // Purnimanta months begin at full moon, so from tithi index 15 onward the month moves one
        // ahead. (m + 1) % 12 wraps index 11 to 0.
        val pm = if (info.tithi >= 15) (m + 1) % 12 else m
        val adh = if (adhika) " (" + tr("Adhika") + ")" else ""
        val sc = scriptFor(s.language)
        // In the English script the engine's own month names are used; every other script uses
        // CalendarNames.
        fun mn(i: Int) = if (sc == CalendarNames.Script.ENGLISH) PanchangCalc.monthNames[i]
                         else CalendarNames.month(i, sc)
        listOf(
            tr("Samvatsara (lunar, south)") to p.samvatsaraSouth,
            tr("Vikram Samvat") to p.vikramSamvat.toString(),
            tr("Shaka Samvat") to p.sakaSamvat.toString(),
            tr("Ayana") to tr(p.ayana),
            tr("Ritu") to tr(p.ritu),
            tr("Masa (amanta)") to mn(m) + adh,
            tr("Masa (purnimanta)") to mn(pm) + (if (pm == m) adh else ""),
            tr("Paksha") to nm(pakshaOf(info.tithi)),
            tr("Tithi") to nm(PanchangCalc.tithiName(info.tithi)),
            tr("Vaara") to nm(p.vaar),
            tr("Nakshatra") to nm(Nakshatras.names[info.nakshatra]),
            tr("Yoga") to nm(PanchangCalc.yogaNames[info.yoga]),
            tr("Karana") to nm(PanchangCalc.karanaName(info.karana)))
    }
}
