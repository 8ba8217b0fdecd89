package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.engine.Signs
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * For example "7 Sep 2025". The month abbreviation follows the default locale.
 */
private val dayFmt = DateTimeFormatter.ofPattern("d MMM yyyy")

/**
 * Gochar: where the grahas are on a chosen day at the birth place, judged from the Moon with
 * vedha, the Sade Sati timeline and the important transit periods of the year from that day.
 */
@Composable
fun GocharTab(k: KundliContext) {
    val s = LocalStrings.current
    val birth = k.chart.birth
    // Transits are judged at the birth place and in its zone, not at the phone's location.
    val place = remember(birth) { Place(birth.latitude, birth.longitude, birth.zone, birth.placeName) }
    // Days from today. It survives rotation, so the chosen day is kept.
    var offset by rememberSaveable { mutableLongStateOf(0L) }
    // Recomputed only when offset changes, so the time of day is the moment of that change. A
    // screen left open past midnight keeps the old day.
    val at = remember(offset) { ZonedDateTime.now(birth.zone).plusDays(offset) }
    // Restarts when the chart or the day changes. The place and the time follow from those two.
    val g by produceState<GocharTabSnapshot?>(null, k.chart, offset) {
        // Cleared first so the working line replaces the previous day's tables while the new ones
        // compute.
        value = null
        // The snapshot is computed off the main thread.
        value = withContext(Dispatchers.Default) { GocharTabLoader(k, PanchangCalc.zonedToJd(at), place, at) }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
        Text(at.format(dayFmt), style = MaterialTheme.typography.titleSmall)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            OutlinedButton({ offset -= 30 }) { Text(lbl("30 days back")) }
            OutlinedButton({ offset -= 1 }) { Text(lbl("−1 d")) }
            OutlinedButton({ offset += 1 }) { Text(lbl("+1 d")) }
            OutlinedButton({ offset += 30 }) { Text(lbl("30 days on")) }
            // Resetting to 0 takes "now" afresh, since the remembered time is keyed on offset.
            if (offset != 0L) OutlinedButton({ offset = 0 }) { Text(lbl("Back to today")) }
        }
        // The date row is already drawn above, so the day can still be changed while this loads.
        val d = g ?: run { WorkingLine(); return@Column }
        Section(lbl("Gochar")) {
            NoteLine(tr("Where the grahas are now, at the birth place."))
            d.transit.forEach { t ->
                Text(trf("{0} · {1} · house {2} from Lagna, {3} from Moon", nm(t.graha.sanskrit),
                    nm(Signs.sanskrit[t.placement.sign]) + " " + dms(t.placement.degreeInSign, false) +
                        if (t.placement.retrograde) " R" else "", t.houseFromLagna, t.houseFromMoon),
                    style = MaterialTheme.typography.bodyMedium)
            }
        }
        Section(lbl("Vedha")) {
            // The seven headers, the seven widths and the seven cells of each row must line up.
            // The blank header sits over the favourable column.
            KTable(
                listOf(s.planet, s.sign, tr("Moon"), "", lbl("Vedha"), "BAV", "SAV"),
                listOf(Tokens.W3, Tokens.W3, Tokens.W1, Tokens.W4, Tokens.W3, Tokens.W1, Tokens.W1),
                d.gochar.map { e ->
                    listOf(nm(e.graha.sanskrit), nm(Signs.sanskrit[e.sign]), e.houseFromMoon.toString(),
                        tr(if (e.favourableAfterVedha) "favourable" else "not favourable"),
                        e.vedhaBy.joinToString { nm(it.sanskrit) }, e.binduInOwnBav?.toString() ?: "", e.savOfSign.toString())
                },
            )
            Text(tr("Rahu and Ketu use Saturn's vedha pairs by convention. BAV = the graha's own bindus in that sign; SAV = all bindus of the sign."),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Section(lbl("Sade Sati (Saturn over the Moon sign)")) {
            val jd = PanchangCalc.zonedToJd(at)
            // The span is half-open: the start counts, the end does not. Only spans 12, 1 or 2
            // from the Moon count as Sade Sati now. Other spans are still listed below.
            val now = d.sade.spans.firstOrNull { jd >= it.startJd && jd < it.endJd && it.houseFromMoon in setOf(12, 1, 2) }
            Text(if (now != null) trf("Now: in Sade Sati, {0}.", tr(now.label)) else tr("Now: not in Sade Sati."),
                style = MaterialTheme.typography.bodyMedium)
            if (d.sade.spans.isEmpty()) Text(tr("No Sade Sati or Dhaiya in the 15 years shown."))
            d.sade.spans.forEach { sp ->
                Text(trf("{0}: {1} – {2} (Saturn in {3})", tr(sp.label), sp.start.format(dayFmt), sp.end.format(dayFmt),
                    nm(Signs.sanskrit[sp.sign])), style = MaterialTheme.typography.bodySmall)
            }
            Text(tr("Sade Sati is a 7½-year phase when Saturn moves through the 12th, 1st and 2nd signs from the birth Moon. It is often a time of hard work and maturing; results depend on the whole chart."),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Section(lbl("Important periods")) {
            d.events.forEach { e ->
                Text(e.time.format(dayFmt) + " · " + e.text, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
