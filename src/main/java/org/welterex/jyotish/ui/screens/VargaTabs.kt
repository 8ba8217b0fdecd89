/*
 * Builds two chart tabs: VargasTab shows divisional charts, charts read from a graha's sign, and
 * the Bhav Chalit view, and DignityTab shows a table of each graha's dignity states. VargasTab
 * picks one entry from the fixed views list, using either the caller's fixed id or the chip
 * selection saved across recreation. It then sends that entry to one of three render paths.
 * Expensive engine results (Vargas.of, SphutaDrishti.bySign, Chalit.compute, Dignities.states) are
 * cached with remember and keyed on the chart and the inputs that change them. When the birth time
 * is marked uncertain, D60 is hidden unless the user reveals it, and the birth-time-sensitive
 * views are flagged.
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.welterex.engine.BhavaMethod
import org.welterex.engine.Chalit
import org.welterex.engine.Dignities
import org.welterex.engine.Graha
import org.welterex.engine.SphutaDrishti
import org.welterex.engine.Signs
import org.welterex.engine.Varga
import org.welterex.engine.Vargas
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.data.HouseSystem
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.Status
import org.welterex.jyotish.ui.StatusTag
import org.welterex.jyotish.ui.chartCells
import org.welterex.jyotish.ui.chalitCells
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.chart.DrishtiChart
import org.welterex.jyotish.ui.chart.KundliChart
import org.welterex.jyotish.ui.theme.Tokens

/**
 * Order of the chip row: D1 first, then the Moon, Sun and Venus lagna views, then Bhav Chalit,
 * then every Varga entry after the first, since drop(1) leaves out the first entry.
 */
private val views = buildList {
    add(ChartView.Div(Varga.D1)); add(ChartView.FromGraha(Graha.MOON)); add(ChartView.FromGraha(Graha.SUN))
    add(ChartView.FromGraha(Graha.VENUS)); add(ChartView.Bhav)
    Varga.entries.drop(1).forEach { add(ChartView.Div(it)) }
}

/**
 * Any HouseSystem other than PLACIDUS or EQUAL falls back to the SRIPATI bhava method.
 */
fun HouseSystem.bhavaMethod() = when (this) {
    HouseSystem.PLACIDUS -> BhavaMethod.PLACIDUS
    HouseSystem.EQUAL -> BhavaMethod.EQUAL
    else -> BhavaMethod.SRIPATI
}

/**
 * Title text for a view, used both by the heading above the chart and by non-Div chips. Div views
 * show their label; lagna views show the graha name in a "{0} Lagna" template.
 */
private fun shown(v: ChartView) = when (v) {
    is ChartView.Div -> v.label
    is ChartView.FromGraha -> trf("{0} Lagna", nm(v.g.sanskrit))
    ChartView.Bhav -> tr("Bhav Chalit")
}

/**
 * When fixed is non-null it pins the view and hides the chip row. Its id must exist in views,
 * because first throws if nothing matches.
 */
@Composable
fun VargasTab(k: KundliContext, fixed: String? = null) {
    val chart = k.chart
    val style = k.settings.nameStyle
    // The default selection is D9, and it survives configuration changes through rememberSaveable.
    var select by rememberSaveable { mutableStateOf("D9") }
    var revealD60 by rememberSaveable { mutableStateOf(false) }
    val uncertain = k.entity.precision.uncertain
    // Ids whose result depends on an exact birth time; when uncertain is true, their chips get a "
    // ?" suffix and their heading gets a warning.
    val birthTimeUncertain = setOf("D40", "D45", "D60", "chalit")
    // D60 is dropped from the chips only while the time is uncertain and not revealed; every other
    // view stays.
    val shownViews = views.filter { !(uncertain && it.id == "D60" && !revealD60) }
    // A hidden D60 selection falls back to D9
    val view = views.first { it.id == (fixed ?: select) }.takeIf { !(it.id == "D60" && uncertain && !revealD60) }
        ?: views.first { it.id == "D9" }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Div chips show the varga code and other chips show shown(). Clicking a chip only updates
        // select, which is ignored while fixed is set.
        if (fixed == null) Row(Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(Tokens.s8), verticalAlignment = Alignment.Top) {
            for (chip in shownViews) {
                FilterChip(selected = select == chip.id, onClick = { select = chip.id }, label = {
                    val short = chip.id.removePrefix("L-")
                    Text((if (chip is ChartView.Div) chip.v.code else shown(chip)) + if (uncertain && chip.id in birthTimeUncertain) " ?" else "")
                })
            }
        }
        // The button toggles revealD60 both ways, so the same control hides D60 again.
        if (uncertain) Row(verticalAlignment = Alignment.CenterVertically) {
            Text(tr("Birth time not exact: D60 hidden."), Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = { revealD60 = !revealD60 }) { Text(lbl(if (revealD60) "Hide D60" else "Show D60 anyway")) }
        }
        Text(shown(view) + if (uncertain && view.id in birthTimeUncertain) " " + tr("(uncertain: depends on exact birth time)") else "",
            Modifier.padding(top = Tokens.s8),
            style = MaterialTheme.typography.titleSmall)
        // D40, D45 and D60 always get the birth-time tag. Other ids in birthTimeUncertain get it
        // only when the time is uncertain.
        if (view.id in setOf("D40", "D45", "D60") || (uncertain && view.id in birthTimeUncertain)) StatusTag(Status.BIRTH_TIME)

        when (view) {
            is ChartView.Div -> {
                val varga = view.v
                // Recomputed only when chart or varga changes, so recompositions from chip clicks
                // or toggles reuse the result.
                val vc = remember(chart, varga) { Vargas.of(chart, varga) }
                Text(tr(view.v.meaning), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                val cells = chartCells(vc.lagnaSign, vc.signs, chart.grahas, style)
                // The North style uses DrishtiChart with aspects computed by sign. Its house map
                // counts from the varga lagna: with lagna 10 and sign 2, (2 - 10 + 12) % 12 + 1 =
                // 5. The +12 keeps the value non-negative before the modulo.
                if (k.settings.chartStyle == ChartStyle.NORTH)
                    DrishtiChart(cells, remember(chart, varga) { SphutaDrishti.bySign(vc.signs, vc.lagnaSign) },
                        vc.signs.mapValues { (_, s) -> ((s - vc.lagnaSign + 12) % 12) + 1 }, true, modifier = Modifier.padding(vertical = Tokens.s8))
                else KundliChart(cells, modifier = Modifier.padding(vertical = Tokens.s8))
                // The table lists the varga signs as well, with a natural dignity for each graha.
                VargaTable(vc.signs, vc.lagnaSign)
            }
            is ChartView.FromGraha -> {
                // The chosen graha's D1 sign becomes house 1, and every graha keeps its D1 sign.
                // getValue throws if the graha is missing from chart.grahas.
                val base = chart.grahas.getValue(view.g).sign
                Text(trf("D1 read with {0}'s sign as house 1", nm(view.g.sanskrit)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                KundliChart(
                    chartCells(base, chart.grahas.mapValues { it.value.sign }, chart.grahas, style, chart.lagnaSign),
                    modifier = Modifier.padding(vertical = Tokens.s8)
                )
            }
            ChartView.Bhav -> {
                // The chalit result is keyed on the method, so changing the house system setting
                // recomputes it.
                val method = k.settings.houseSystem.bhavaMethod()
                val chalit = remember(chart, method) {
                    Chalit.compute(chart, method)
                }
                Text(trf("{0}. Grahas placed by house span, not by sign.", tr(k.settings.houseSystem.label)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                KundliChart(
                    chalitCells(chart, chalit, style),
                    modifier = Modifier.padding(vertical = Tokens.s8)
                )
                // Lists only the grahas whose chalit house differs from their Rashi house, each
                // shown as "old→new", e.g. 4→5. If none differ, a single sentence says so.
                val changed = Graha.entries.filter { chalit.house[it] != chart.house(it) }
                Text(if (changed.isEmpty()) tr("No graha changes house compared with the Rashi chart.")
                     else trf("Change house compared with Rashi: {0}", changed.joinToString {
                         "${nm(it.sanskrit)} ${chart.house(it)}→${chalit.house[it]}" }),
                    style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

@Composable
private fun VargaTable(signs: Map<Graha, Int>, lagnaSign: Int) {
    val s = LocalStrings.current
    // Column widths for the planet, sign and dignity columns, in the same order as each row's
    // cells.
    val w = listOf(Tokens.w3, Tokens.w4, Tokens.w5)
    TableRow(listOf(s.planet, s.sign, tr("Dignity (natural)")), w, header = true)
    HorizontalDivider()
    // The lagna row has an empty dignity cell, because dignity is only computed for grahas.
    TableRow(listOf(s.lagna, nm(Signs.sanskrit[lagnaSign]), ""), w, header = false)
    // Only the signs are known here, not degrees. So the dignity is judged at sign * 30 + 15, 15
    // degrees into the sign's span; sign 3 gives 105.0. The fourth argument is null, and only the
    // first element of the returned pair is used.
    signs.forEach { (g, sign) ->
        val d = Dignities.dignity(g, sign * 30.0 + 15.0, sign, null).first
        TableRow(listOf(nm(g.sanskrit), nm(Signs.sanskrit[sign]), tr(d.label)), w, header = false)
    }
}

@Composable
fun DignityTab(k: KundliContext) {
    val s = LocalStrings.current
    val chart = k.chart
    // Cached per chart so the seven-column rows are not rebuilt on every recomposition.
    val rows = remember(chart) { Dignities.states(chart) }
    val w = listOf(Tokens.w3, Tokens.w5, Tokens.w2, Tokens.w4, Tokens.w4, Tokens.w4, Tokens.w2)
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The seven column widths are wider than most screens, so the table scrolls horizontally
        // inside the vertically scrolling column.
        Column(Modifier.horizontalScroll(rememberScrollState())) {
            TableRow(
                listOf(s.planet, tr("Dignity"), tr("Lord"), tr("Relation"),
                    tr("Age (Baaladi)"), tr("Alertness"), tr("Vargottama")), w, header = true
            )
            HorizontalDivider()
            // A missing relation to the lord shows as a dash. A non-vargottama graha shows an
            // empty cell rather than "No".
            rows.forEach { r ->
                TableRow(
                    listOf(nm(r.graha.sanskrit), tr(r.dignity.label), nm(r.signLord.sanskrit),
                        r.relationToLord?.label?.let { tr(it) } ?: "—", tr(r.age.label),
                        tr(r.alert.label), if (r.vargottama) tr("Yes") else ""),
                    w, header = false
                )
            }
        }
        // The explanatory text is passed through tr as one string, so any translation must cover
        // the whole block.
        Text(tr("How to read this:\n• Dignity: how comfortable the graha is in its sign, from exalted (best) to debilitated (weakest). Friendship combines the natural relation with the sign lord and their placement in this chart.\n• Age (Baaladi avastha): by degree in sign. A Yuva (adult) graha gives full results; Bala and Vriddha give less; Mrita very little.\n• Alertness (Jagradadi avastha): Jagrat (exalted/own) acts fully, Swapna (friendly/neutral) moderately, Sushupti (enemy/debilitated) weakly.\n• Vargottama: same sign in D1 and D9, which strengthens the graha.\n• Rahu and Ketu dignities differ between texts; this app uses exaltation in Vrishabha / Vrishchika."),
            Modifier.padding(top = Tokens.s12),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall)
    }
}
