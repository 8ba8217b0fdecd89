/*
 * Shows a kundli's D1 chart with interactive aspect details and optional extra labels for today's
 * transit and for another saved chart. Ashtakavarga, the aspect list and graded drishti are each
 * computed once per chart and remembered. Today's positions and the second chart are computed on
 * the Default dispatcher through produceState, only while their toggle or selection is on. Their
 * positions become per-sign label lists that are appended to the base D1 cells. A graha tap or a
 * house long-press sets one of two selections that clear each other and decide the text under the
 * chart.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Ashtakavarga
import org.welterex.engine.Aspects
import org.welterex.engine.Chart
import org.welterex.engine.Graha
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Placement
import org.welterex.engine.SphutaDrishti
import org.welterex.engine.Transits
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.chart.ChartLabel
import org.welterex.jyotish.ui.chart.KundliChart
import org.welterex.jyotish.ui.chart.NorthIndianChart
import org.welterex.jyotish.ui.d1Cells
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/** Extra labels per sign: [prefix] + each graha's short name, at the sign it holds. */
private fun labelsBySign(prefix: String, signs: Map<Graha, Placement>): Map<Int, List<ChartLabel>> =
    signs.entries.groupBy({ it.value.sign }, { ChartLabel("$prefix${it.key.name}", prefix + it.key.short) })

/**
 * The D1 chart. Tap a graha for the houses it aspects, long-press a house for who aspects it;
 * SAV badges, outer planets, today's transit and another chart superimposed as extra labels.
 */
@Composable
fun ChartTab(k: KundliContext) {
    // Each remembered value below is keyed on this chart, so it is rebuilt only when the chart
    // changes.
    val chart = k.chart
    // When true, each cell gets its sign's SAV total as a badge.
    val sav = LocalSavOnChart.current
    val av = remember(chart) { Ashtakavarga.compute(chart) }
    val aspects = remember(chart) { Aspects.of(chart) }
    val graded = remember(chart) { SphutaDrishti.of(chart) }
    // tapped and pressed clear each other. They use plain remember, so a configuration change
    // drops them, while the toggles below survive through rememberSaveable.
    var tapped by remember { mutableStateOf<Graha?>(null) }
    var pressed by remember { mutableStateOf<Int?>(null) }
    var showAll by rememberSaveable { mutableStateOf(false) }
    var transit by rememberSaveable { mutableStateOf(false) }
    // -1 means that no chart is superimposed.
    var overlayId by rememberSaveable { mutableStateOf(-1L) }
    // Captured once while this tab stays in composition, in the birth zone. The transit date shown
    // and used therefore does not advance while the tab is open.
    val now = remember { ZonedDateTime.now(chart.birth.zone) }
    // Restarts whenever transit or the chart changes. Switching the toggle off sets the value to
    // null.
    val today by produceState<Map<Graha, Placement>?>(null, transit, chart) {
        value = if (!transit) null
        else withContext(Dispatchers.Default) { Transits.positions(PanchangCalc.zonedToJd(now), chart.settings) }
    }
    // Loaded once per entity id, leaving out the chart being shown.
    val others by produceState(emptyList<KundliEntity>(), k.entity.id) {
        value = AppContainer.db.kundli().allWithBirth().filter { it.id != k.entity.id }
    }
    // An id that matches no chart, including -1, gives null. The other chart is computed with this
    // screen's chart settings.
    val overlay by produceState<Pair<KundliEntity, Chart>?>(null, overlayId, others) {
        val o = others.firstOrNull { it.id == overlayId }
        value = o?.let { withContext(Dispatchers.Default) { it to computeChart(it, k.settings.chart) } }
    }

    // Merges the label lists per sign, transit labels first, e.g. sign 5 holding today's Sun and
    // the other chart's Moon gets a "t·" label and then an "o·" label.
    val extra = buildMap<Int, List<ChartLabel>> {
        today?.let { t -> labelsBySign("t·", t).forEach { (s, l) -> put(s, (get(s) ?: emptyList()) + l) } }
        overlay?.let { (_, c) -> labelsBySign("o·", c.grahas).forEach { (s, l) -> put(s, (get(s) ?: emptyList()) + l) } }
    }
    // Every cell keeps its own labels and adds the extra ones for its sign.
    val cells = d1Cells(chart, k.settings.nameStyle).map { c ->
        c.copy(labels = c.labels + extra[c.sign].orEmpty(), badge = if (sav) av.sarva[c.sign].toString() else null)
    }
    val uic = Vae.colors

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S8),
    ) {
        Text(tr("Chart. Tap a graha to see the houses it aspects; long-press a house to see who aspects it."),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (k.settings.chartStyle == ChartStyle.NORTH) {
            // The aspect overlay draws every aspect when showAll is on, otherwise only those cast
            // by the tapped graha. A tap on a "t·" or "o·" label finds no Graha by that name, so
            // it clears the selection.
            NorthIndianChart(
                cells,
                onGrahaTap = { key -> tapped = Graha.entries.firstOrNull { it.name == key }; pressed = null },
                onHouseLongPress = { h -> pressed = h; tapped = null },
                overlay = { layout ->
                    for (a in aspects) if (showAll || a.from == tapped) drawAspect(a, layout, uic)
                },
            )
        } else {
            // This style gets no tap or long-press handling.
            KundliChart(cells)
            Text(tr("Tap-to-see aspects works on the North Indian chart (⋯ → chart style)."),
                style = MaterialTheme.typography.bodySmall)
        }
        if (sav) Text(tr("circled number = SAV points of the sign"), style = MaterialTheme.typography.labelSmall)
        today?.let {
            Text(trf("t· = where the graha is today ({0})", now.format(DateTimeFormatter.ofPattern("d MMM yyyy"))),
                style = MaterialTheme.typography.labelSmall)
        }
        overlay?.let { (o, _) ->
            Text(trf("o· = {0}'s grahas in this chart's houses (sign by sign).", o.name), style = MaterialTheme.typography.labelSmall)
        }

        tapped?.let { g ->
            Text(nm(g.sanskrit) + k.uncertainTag, style = MaterialTheme.typography.titleSmall)
            // Lists the tapped graha's aspects one per line.
            aspects.filter { it.from == g }.forEach { Text(Aspects.explain(it), style = MaterialTheme.typography.bodyMedium) }
            // Twelve percentages indexed by house minus one. A null row means this graha has no
            // graded drishti.
            val row = graded.onBhava[g]
            if (row == null) Text(trf("{0} casts no graded drishti in BPHS.", nm(g.sanskrit)), style = MaterialTheme.typography.bodySmall)
            else {
                // Only houses with a share above zero appear, in house order with whole
                // percentages, e.g. "4: 75%, 7: 100%".
                Text((1..12).filter { row[it - 1] > 0.0 }.joinToString { "$it: ${row[it - 1].toInt()}%" },
                    style = MaterialTheme.typography.bodyMedium)
                graded.onGraha[g]?.filterValues { it > 0.0 }?.takeIf { it.isNotEmpty() }?.let { on ->
                    Text(tr("On grahas: ") + on.entries.joinToString { "${nm(it.key.sanskrit)} ${it.value.toInt()}%" },
                        style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        pressed?.let { h ->
            val by = aspects.filter { it.house == h }.map { it.from }.distinct()
            // Pairs of graha and percentage for the pressed house.
            val pct = graded.onHouse(h)
            // Grahas already named from the aspect list are dropped from the graded part, so each
            // appears once.
            if (by.isEmpty() && pct.isEmpty()) Text(tr("No graha aspects this house."), style = MaterialTheme.typography.bodyMedium)
            else Text(tr("Aspected by ") + (by.map { nm(it.sanskrit) } +
                pct.filter { it.first !in by }.map { "${nm(it.first.sanskrit)} ${it.second.toInt()}%" }).joinToString(),
                style = MaterialTheme.typography.bodyMedium)
        }
        // A fixed reference note for the percentages shown above.
        Text(tr("Graded drishti (BPHS ch. 26): 7th full; 4th and 8th three-quarters, 5th and 9th half, 3rd and 10th a quarter; Mangal full on the 4th and 8th, Guru on the 5th and 9th, Shani on the 3rd and 10th."),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

        Text(lbl("Overlays"), style = MaterialTheme.typography.titleSmall)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            FilterChip(showAll, { showAll = !showAll }, label = { Text(lbl("Show all aspects")) })
            FilterChip(transit, { transit = !transit }, label = { Text(lbl("Today's transit")) })
        }
        if (transit) Text(tr("Today's grahas as small extra labels."), style = MaterialTheme.typography.bodySmall)
        Text(lbl("Superimpose"), style = MaterialTheme.typography.labelLarge)
        // The superimpose chips appear only once another chart with birth data exists.
        if (others.isEmpty()) Text(tr("No other saved charts yet."), style = MaterialTheme.typography.bodySmall)
        else {
            Text(tr("Pick a chart to place its grahas (o·) on this chart's houses."), style = MaterialTheme.typography.bodySmall)
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                // Tapping the selected chip sets -1, which removes the overlay.
                others.forEach { o ->
                    FilterChip(overlayId == o.id, { overlayId = if (overlayId == o.id) -1L else o.id }, label = { Text(o.name) })
                }
            }
        }
    }
}
