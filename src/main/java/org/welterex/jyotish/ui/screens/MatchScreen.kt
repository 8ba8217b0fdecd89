/*
 * Lets the user pick two saved charts as boy and girl and computes an Ashtakoota match for them on
 * a background dispatcher. It then shows each koota's points, any per-way scores, its reasons and
 * the dosha flags, and offers a button that exports the breakdown as a shared PDF. Saved charts
 * and chart settings arrive as flows collected into Compose state, while the two chosen ids
 * survive recreation through rememberSaveable. The breakdown and export button appear only once
 * both charts resolve and a result exists.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.Ashtakoota
import org.welterex.engine.AshtakootaResult
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Nakshatras
import org.welterex.engine.Signs
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ClientReport
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.KundliExport
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeTopBar

/** Ashtakoota compatibility — breakdown only, the pandit reads it. */
@Composable
fun MatchScreen(onBack: () -> Unit) {
    // The flow is held in remember so collectAsState does not resubscribe on every recomposition,
    // and the list reads as empty until the database first emits.
    val kundlis by remember { AppContainer.db.kundli().observeWithBirth() }.collectAsState(emptyList())
    // Settings read as default AppSettings until the stored flow emits, and settings.chart later
    // keys the match computation.
    val settings by remember { AppContainer.settings.flow }.collectAsState(AppSettings())
    // -1L stands for nothing chosen yet, and rememberSaveable keeps each choice across
    // configuration changes.
    var boyId by rememberSaveable { mutableStateOf(-1L) }
    var girlId by rememberSaveable { mutableStateOf(-1L) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Scaffold(topBar = { VaeTopBar({ Text(tr("Match")) }, navigationIcon = { IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, tr("Back"))
    } }) }) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12)) {
            Text(tr("Ashtakoota breakdown only. The app never gives a match verdict; the pandit reads this with both full charts. Seven of the eight kootas matched Hindu Calendar and PyJHora on a test pair; Tara awaits verification."),
                Modifier.fillMaxWidth().background(Vae.colors.accentSoft, RoundedCornerShape(Tokens.radius)).padding(Tokens.s12),
                style = MaterialTheme.typography.bodySmall)
            // With fewer than two saved charts there is nothing to pair, so only the hint shows
            // and the rest of the column is skipped.
            if (kundlis.size < 2) {
                Text(tr("Save both charts first (Charts → New chart)."))
                return@Column
            }
            Picker(tr("Boy"), kundlis, boyId) { boyId = it }
            Picker(tr("Girl"), kundlis, girlId) { girlId = it }
            // A chart deleted after being picked no longer matches its saved id, so the lookup
            // gives null and the screen shows only the pickers again.
            val boy = kundlis.firstOrNull { it.id == boyId }
            val girl = kundlis.firstOrNull { it.id == girlId }
            if (boy == null || girl == null) return@Column

            // Both charts are computed with the same chart settings inside the producer, which is
            // relaunched whenever boy, girl or settings.chart changes.
            val result by produceState<AshtakootaResult?>(null, boy, girl, settings.chart) {
                value = withContext(Dispatchers.Default) {
                    Ashtakoota.match(
                        ChartCalculator.compute(boy.toBirth(), settings.chart),
                        ChartCalculator.compute(girl.toBirth(), settings.chart))
                }
            }
            // Until a result has been produced, nothing below the pickers is drawn.
            val m = result ?: return@Column
            // Builds the client report PDF off the main thread and shares it.
            OutlinedButton(onClick = {
                scope.launch {
                    // The PDF is built on Dispatchers.Default, and share then runs back on the
                    // composition scope, so leaving the screen cancels an export still in
                    // progress.
                    val file = withContext(Dispatchers.Default) {
                        ClientReport.matchBreakdown(context, boy, girl, m)
                    }
                    KundliExport.share(context, file, "application/pdf")
                }
            }, Modifier.fillMaxWidth()) {
                Text(lbl("Export client report (PDF, awaiting review)"))
            }
            // The nakshatra and sign values in the result are used as positions into
            // Nakshatras.names and Signs.sanskrit, so they must fall within those lists.
            Text(trf("Boy: {0} pada {1}, {2} · Girl: {3} pada {4}, {5}",
                nm(Nakshatras.names[m.boy.nakshatra]), m.boy.pada, nm(Signs.sanskrit[m.boy.sign]),
                nm(Nakshatras.names[m.girl.nakshatra]), m.girl.pada, nm(Signs.sanskrit[m.girl.sign])),
                style = MaterialTheme.typography.bodyMedium)

            Section(lbl("Koota by koota")) {
                AwaitingTag(tr("checked on one test pair — more pairs awaiting"))
                // Each koota row gives 60% of the width to the number and name and 40% to the
                // "points of max" text.
                m.kootas.forEach { k ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text("${k.number}. ${tr(k.name)}", fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(0.6f), style = MaterialTheme.typography.bodyMedium)
                        Text(trf("{0} of {1}", fmt(k.points), fmt(k.max)),
                            modifier = Modifier.weight(0.4f), style = MaterialTheme.typography.bodyMedium)
                    }
                    // A way string is split at its first colon: the part before it is translated
                    // as the label, and the part after the first ": " goes in parentheses. For
                    // example, "Boy to girl: 3rd" shows as "Boy to girl: … of 1.5 (3rd)". A string
                    // with no colon appears whole in both places.
                    k.ways.forEach { (way, pts) ->
                        Text("• ${trf("{0}: {1} of 1.5", tr(way.substringBefore(":")), fmt(pts))} (${way.substringAfter(": ")})",
                            style = MaterialTheme.typography.bodySmall)
                    }
                    // The extra tag is matched on the untranslated koota name, so it appears only
                    // for a koota named exactly "Tara".
                    if (k.name == "Tara")
                        AwaitingTag(tr("Tara: classical two-way count, awaiting verification"))
                    Text(k.reason, style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    HorizontalDivider(thickness = Tokens.hairline, color = MaterialTheme.colorScheme.outlineVariant)
                }
                Text(trf("Total points: {0} of {1}", fmt(m.total), fmt(m.max)),
                    fontWeight = FontWeight.SemiBold)
            }
            // Every dosha is listed, whether present or not, together with its reason.
            Section(lbl("Dosha flags (no cancellations applied)")) {
                m.doshas.forEach { d ->
                    Text("${tr(d.name)}: ${tr(if (d.present) "present" else "not present")} — ${d.reason}",
                        style = MaterialTheme.typography.bodySmall)
                }
                Text(tr("Classical texts list exceptions (parihara) for these flags; they are not applied yet and await review."),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * Whole values print without decimals and others with one decimal, so 18.0 gives "18" and 27.5
 * gives "27.5". The decimal separator follows the default locale.
 */
private fun fmt(x: Double) = if (x == floor(x)) x.toInt().toString() else "%.1f".format(x)

@Composable
private fun Picker(label: String, list: List<KundliEntity>, selected: Long, onPick: (Long) -> Unit) {
    // The open state is local to each picker and is not saved, so a menu closes after recreation.
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
            // The button falls back to "choose" whenever the selected id matches no chart in the
            // list.
            Text("$label: ${list.firstOrNull { it.id == selected }?.name ?: lbl("choose")}")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Picking reports the chart's id to the caller and then closes the menu.
            list.forEach { k -> DropdownMenuItem(text = { Text(k.name) }, onClick = { onPick(k.id); open = false }) }
        }
    }
}
