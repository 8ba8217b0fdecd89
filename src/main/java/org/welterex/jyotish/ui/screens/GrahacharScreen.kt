/*
 * Shows, for one chosen month, the Sankrantis, the planets' sign changes and stations, the Moon's
 * sign entries, and all eclipses of that calendar year, with every time given for the user's saved
 * place. Settings arrive from a flow, and nothing below the top bar is drawn until the first value
 * comes in. The remembered month is changed by the arrow buttons, which re-keys produceState: it
 * clears the bundle to null so the spinner shows, then builds a fresh GrahacharData through
 * IndicatorCalc on Dispatchers.Default. Once the bundle exists, each section turns its list into
 * WhyRow entries, with explanations taken from panchangRules.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Signs
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.WhyRow
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * The full stamp renders like "Tue 14 Jan, 08:45". The time-only pattern is used where a full
 * stamp already gives the day, such as the punya end and the eclipse visibility window.
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("EEE d MMM, HH:mm")
private val timeFormat = DateTimeFormatter.ofPattern("HH:mm")

/** Grahachar (planetary transits / retrograde) + Saṅkrānti + Moon changes. */
@Composable
fun GrahacharScreen(onBack: () -> Unit) {
    // Until the flow emits, settings is null and the Scaffold body returns early, so only the top
    // bar is drawn.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Held only with remember, so it starts again at the current month whenever this composable
    // re-enters composition.
    var month by remember { mutableStateOf(YearMonth.now()) }
    val rules = AppContainer.panchangRules

    Scaffold(topBar = { VaeTopBar({ Text("Grahachar & Saṅkrānti") }, navigationIcon = {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
    }) }) { pad ->
        val s = settings ?: return@Scaffold
        // The zone of this place sets every month and year boundary below and every time shown on
        // the screen.
        val place = s.place()

        // Off the main thread; recomputed when month, place, ayanamsa or node type change.
        val data by produceState<GrahacharData?>(null, month, place, s.ayanamsa, s.nodeType) {
            // Setting null first makes the spinner replace the previous month's rows while the new
            // bundle is computed.
            value = null
            value = withContext(Dispatchers.Default) {
                // Each boundary is local midnight in the place's zone. For March 2024 the start is
                // 1 March 00:00 and the end is 1 April 00:00, both converted by zonedToJd.
                val monthStart =
                    PanchangCalc.zonedToJd(month.atDay(1).atStartOfDay(place.zone))
                val monthEnd = PanchangCalc.zonedToJd(
                    month.plusMonths(1).atDay(1).atStartOfDay(place.zone))
                // Eclipses span the whole calendar year of the shown month. Because month is a
                // key, stepping between months of the same year still recomputes them.
                val yearStart = PanchangCalc.zonedToJd(
                    LocalDate.of(month.year, 1, 1).atStartOfDay(place.zone))
                val yearEnd = PanchangCalc.zonedToJd(
                    LocalDate.of(month.year + 1, 1, 1).atStartOfDay(place.zone))
                // grahachar takes the YearMonth itself rather than the computed bounds. The rules
                // object feeds the Sankranti calculation but is not one of the produceState keys.
                GrahacharData(
                    gc = IndicatorCalc.grahachar(month, place, s.ayanamsa, s.nodeType),
                    sank = IndicatorCalc.sankrantis(
                        monthStart, monthEnd, place, s.ayanamsa, rules),
                    moon = IndicatorCalc.moonEntries(monthStart, monthEnd, place, s.ayanamsa),
                    ecl = IndicatorCalc.eclipses(yearStart, yearEnd, place),
                )
            }
        }
        val gc = data?.gc
        val sank = data?.sank
        val moon = data?.moon
        val ecl = data?.ecl

        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(Tokens.s12),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { month = month.minusMonths(1) }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null)
                }
                Text(
                    month.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy")),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                IconButton(onClick = { month = month.plusMonths(1) }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
                }
            }
            Text(trf("{0} · times in {1}", place.name, place.zone.id),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall)

            // All four lists are assigned together from one bundle, so they are either all null or
            // all present.
            if (gc == null || sank == null || moon == null || ecl == null) {
                CircularProgressIndicator()
            } else {
                Section(lbl("Sankranti")) {
                    if (sank.isEmpty()) Text(tr("None this month."))
                    sank.forEach { s_ ->
                        WhyRow(
                            trf("{0} Sankranti", nm(Signs.sanskrit[s_.sign])),
                            s_.moment.format(dateTimeFormat),
                            rules.info("sankranti"),
                            detail = trf("Punya kaal {0} – {1}",
                                s_.punyaStart.format(dateTimeFormat),
                                s_.punyaEnd.format(timeFormat)),
                        )
                    }
                }
                Section(lbl("Grahachar (sign changes, retrograde and direct)")) {
                    if (gc.isEmpty()) Text(tr("No sign changes or stations this month."))
                    // The index is used only to keep the rule explanation on the first row.
                    gc.forEachIndexed { i, e ->
                        val n = nm(e.graha.sanskrit)
                        // Known English event texts are mapped to translatable templates. For
                        // example, "enters Mesha" becomes trf("{0} enters {1}", n, nm("Mesha")).
                        // Any other text is appended untranslated after the planet name.
                        val body = when {
                            e.text == "turns direct (margi)" -> trf("{0} turns direct (margi)", n)
                            e.text == "turns retrograde (vakri)" ->
                                trf("{0} turns retrograde (vakri)", n)
                            e.text.startsWith("enters ") -> trf("{0} enters {1}", n,
                                nm(e.text.removePrefix("enters ")))
                            else -> "$n ${e.text}"
                        }
                        WhyRow(body, e.time.format(dateTimeFormat),
                            rules.info("grahachar").let { if (i == 0) it else it.copy(meaning = "") })
                    }
                }
                Section(lbl("Moon enters rashi")) {
                    // Each pair holds the entry time and a sign index into Signs.sanskrit.
                    moon.forEachIndexed { i, (t, sign) ->
                        WhyRow(
                            trf("Moon → {0}", nm(Signs.sanskrit[sign])),
                            t.format(dateTimeFormat),
                            rules.info("moon_rashi").let { if (i == 0) it else it.copy(meaning = "") },
                        )
                    }
                }
                Section(lblf("Eclipses in {0}", month.year)) {
                    if (ecl.isEmpty()) Text(tr("No eclipses this year."))
                    ecl.forEach { e ->
                        val title = trf("{0} grahan ({1})",
                            nm(if (e.solar) "Surya" else "Chandra"), tr(e.type))
                        // Only this exact English suffix is swapped for a translated one inside
                        // parentheses. Any other note is appended as returned.
                        var note = IndicatorCalc.penumbralNote(e)
                        if (note == " (only the faint penumbral phase)") {
                            note = " (${tr("only the faint penumbral phase")})"
                        }
                        // When visibleHere is true, visibleFrom and visibleTo must be set, since
                        // the !! throws on null.
                        val head = if (e.visibleHere) {
                            trf("Visible from {0} {1}–{2}",
                                place.name,
                                e.visibleFrom!!.format(timeFormat),
                                e.visibleTo!!.format(timeFormat)) + note
                        } else {
                            trf("Not visible from {0}", place.name)
                        }
                        // The first-row blanking is not used here, so each eclipse row carries the
                        // full eclipse explanation. Every contact pair becomes one detail line of
                        // a translated label and a full time stamp.
                        WhyRow(title, e.greatest.format(dateTimeFormat),
                            rules.info("eclipse"),
                            null,
                            detail = head,
                            lines = e.contacts.map { (k, v) ->
                                "${tr(k)}: ${v.format(dateTimeFormat)}"
                            })
                    }
                }
            }
        }
    }
}
