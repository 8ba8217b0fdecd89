/*
 * Shows the annual chart for one chosen year of the kundli in context. A saveable year counter and
 * the natal chart together key a background engine call, and the resulting AnnualChart feeds five
 * sections: chart details, year lord, Tajika yogas, Mudda dasha and Sahams. The year is the only
 * local state. Changing it or the chart restarts the computation. While the result is null, either
 * because it is still computing or because the engine threw, a spinner replaces every section. All
 * instants are shown in the birth time zone.
 */
package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.AnnualChart
import org.welterex.engine.Signs
import org.welterex.engine.VarsheshBasis
import org.welterex.engine.Varshaphal
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.d1Cells
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.chart.KundliChart
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens

/**
 * The annual (Varshaphal / Tajika) chart for a chosen year — from the engine's `Varshaphal`. The
 * chart is computed on a worker dispatcher so the UI thread is not blocked.
 *
 * The Varsha chart, Muntha, Mudda dasha, the Tajika yogas and the Sahams are shown. The Varshesh
 * (year-lord) selection needs the Pancha-vargeeya strength step, so unless a single office-bearer
 * aspects the Varsha lagna, this tab lists the office-bearers and the candidates aspecting the
 * Varsha lagna instead of a single selection.
 */
@Composable
fun VarshaphalTab(k: KundliContext) {
    // Starts at the current calendar year from the device clock and survives recreation through
    // rememberSaveable. Nothing bounds it, so the buttons can move it any distance either way.
    var year by rememberSaveable { mutableIntStateOf(LocalDate.now().year) }
    // produceState cancels the running block and starts again whenever k.chart or year changes.
    val annual by produceState<AnnualChart?>(null, k.chart, year) {
        // Resetting to null first makes the spinner replace the previous year's chart while the
        // new year is being computed.
        value = null
        value = withContext(Dispatchers.Default) {
            // An engine exception becomes null, so a year that fails leaves the spinner on screen
            // instead of ending the composition with an error.
            runCatching { Varshaphal.forYear(k.chart, year) }.getOrNull()
        }
    }
    // Yields text such as "5 Mar 2025, 14:07:09", with the month abbreviation taken from the
    // default locale.
    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm:ss")
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
        // The title takes all width left between the previous and next buttons, which step the
        // year by one.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { year -= 1 }) { Icon(VaeIcons.prev, tr("Previous year")) }
            Text(
                trf("Varshaphal {0}", year),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = { year += 1 }) { Icon(VaeIcons.next, tr("Next year")) }
        }
        // Copying the delegated state into a local lets the null check smart-cast it for the
        // branch below.
        val a = annual
        if (a == null) {
            CircularProgressIndicator()
        } else {
            Section(lbl("Annual chart")) {
                AwaitingTag()
                // The solar-return instant is shifted into the birth zone and followed by the
                // engine's day or night flag.
                Kv(
                    tr("Solar return"),
                    "${a.solarReturn.atZone(k.chart.birth.zone).format(formatter)} " +
                        "(${if (a.night) tr("night") else tr("day")})",
                )
                Kv(tr("Completed years"), "${a.completedYears}")
                // lagnaSign indexes the Sanskrit sign names, and the degree shown is the lagna's
                // offset within that sign.
                Kv(
                    tr("Varsha lagna"),
                    "${nm(Signs.sanskrit[a.chart.lagnaSign])} ${dms(a.chart.lagna.degreeInSign, false)}",
                )
                Kv(
                    tr("Muntha"),
                    trf("{0} (house {1})", nm(Signs.sanskrit[a.munthaSign]), a.munthaHouse),
                )
                // Cells are built from the annual chart using the name style from the user's
                // settings.
                KundliChart(d1Cells(a.chart, k.settings.nameStyle))
            }
            Section(lbl("Year lord (Varshesh)")) {
                // Each office label comes from its enum name, not from tr. For example, an office
                // named SOME_OFFICE is shown as "Some office".
                a.varshesh.offices.forEach { (office, planet) ->
                    Kv(
                        office.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() },
                        nm(planet.sanskrit),
                    )
                }
                // An empty candidate list is shown as the translated word "none".
                Kv(
                    tr("Aspecting the Varsha lagna"),
                    a.varshesh.aspecting.joinToString { nm(it.sanskrit) }.ifEmpty { tr("none") },
                )
                // Only SOLE_ASPECTING names a single lord, and every other basis falls through to
                // the generic note. If selected is null here, the let yields null and that null is
                // what fills the template.
                val summary = when (a.varshesh.basis) {
                    VarsheshBasis.SOLE_ASPECTING ->
                        trf(
                            "Varshesh: {0} — the only office-bearer aspecting the Varsha lagna.",
                            a.varshesh.selected?.let { nm(it.sanskrit) },
                        )
                    else ->
                        tr(
                            "Varshesh needs the Pancha-vargeeya strength step, which is under " +
                                "review; the candidates are listed above.",
                        )
                }
                Text(summary, style = MaterialTheme.typography.bodyMedium)
            }
            Section(lbl("Tajika yogas")) {
                AwaitingTag()
                val y = a.yogas
                // This test looks only at Ithasala and Isharaf, so the message can appear together
                // with Nakta or Yamaya lines below.
                if (y.ithasala.isEmpty() && y.isharaf.isEmpty()) {
                    Text(tr("No Ithasala or Isharaf this year."))
                }
                // The gap is rounded to one decimal, so 3.46 shows as "3.5". The decimal separator
                // follows the default locale.
                y.ithasala.forEach {
                    Text(
                        trf(
                            "Ithasala: {0} applying to {1} ({2}, {3}°)",
                            nm(it.faster.sanskrit), nm(it.slower.sanskrit), it.aspect.name.lowercase(),
                            "%.1f".format(it.gapDegrees),
                        ),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                y.isharaf.forEach {
                    Text(
                        trf(
                            "Isharaf: {0} separating from {1} ({2})",
                            nm(it.faster.sanskrit), nm(it.slower.sanskrit), it.aspect.name.lowercase(),
                        ),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Each Nakta or Yamaya entry names the linking planet first and then the pair it
                // links.
                y.nakta.forEach {
                    Text(
                        trf("Nakta: {0} links {1} and {2}", nm(it.via.sanskrit), nm(it.pair.first.sanskrit), nm(it.pair.second.sanskrit)),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                y.yamaya.forEach {
                    Text(
                        trf("Yamaya: {0} links {1} and {2}", nm(it.via.sanskrit), nm(it.pair.first.sanskrit), nm(it.pair.second.sanskrit)),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Text(
                    tr("Manahoo and Kamboola are under review and not shown."),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Section(lbl("Mudda dasha")) {
                AwaitingTag()
                // Each period shows its start and end as dates in the birth zone, for example "5
                // Mar 2025 – 11 Apr 2025".
                a.mudda.forEach {
                    Kv(
                        nm(it.lord),
                        "${it.start.atZone(k.chart.birth.zone).format(DateTimeFormatter.ofPattern("d MMM yyyy"))} – " +
                            it.end.atZone(k.chart.birth.zone).format(DateTimeFormatter.ofPattern("d MMM yyyy")),
                    )
                }
            }
            Section(lbl("Sahams")) {
                AwaitingTag()
                // Entries are dropped by exact name match. The sign index is the longitude divided
                // by 30 and truncated, so 47.5 gives index 1 with 17.5° inside that sign, which
                // relies on longitudes lying in 0 to 360.
                a.sahams.filter { it.name != "Prasava" }.forEach {
                    Kv(
                        it.name,
                        "${nm(Signs.sanskrit[(it.longitude / 30.0).toInt()])} ${dms(it.longitude % 30.0, false)}",
                    )
                }
                // This note is always shown, whether or not the engine returned a Prasava entry.
                Text(
                    tr("Prasava saham is under review and not shown."),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
