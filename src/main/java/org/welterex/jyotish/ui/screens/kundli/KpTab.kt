/*
 * Renders the KP tab of a kundli screen. A background job builds a KP chart, its house
 * significators and the ruling planets for the current moment, and the column then lays these out
 * as tables, expandable blocks and key-value lines. The work runs on Dispatchers.Default through
 * produceState, and a working line shows until the result arrives. A separate horary section keeps
 * its own typed question number, casts a chart for that number at the Settings place and current
 * local time, and reuses the same cusp table. The signDeg helper splits a longitude into a sign
 * name and a degree within that sign, for both cusp tables and the horary ascendant.
 */
package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.welterex.engine.BirthData
import org.welterex.engine.Graha
import org.welterex.engine.Kp
import org.welterex.engine.KpChart
import org.welterex.engine.KpCuspFrame
import org.welterex.engine.KpHorary
import org.welterex.engine.NodeType
import org.welterex.engine.Signs
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.screens.place
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/**
 * Formats the ruling-planets moment after it has been converted to the zone of the Settings place.
 */
private val nowFmt = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

/** Column widths for a cusp table: H | sign | degree | star | sub | s-sub. */
private val cuspWidths = listOf(Tokens.w1, Tokens.w3, Tokens.w3, Tokens.w2, Tokens.w2, Tokens.w2)
/**
 * These are translated at render time, and their order must match cuspWidths and the six cells
 * built per row in CuspTable.
 */
private val cuspHeaders = listOf("H", "Sign", "Degree", "Star", "Sub", "S-sub")

@Composable
fun KpTab(k: KundliContext) {
    val nodes = k.chart.settings.nodeType
    val kundli = k.chart
    // The state starts as null, so the working line shows first, and it is recomputed whenever the
    // chart object given as key changes.
    val data = produceState<KpData?>(null, kundli) {
        value = withContext(Dispatchers.Default) {
            val chart = Kp.chart(
                k.chart.birth,
                nodes,
                KpCuspFrame.TRUE_AYANAMSA
            )
            val place = place(k.settings)
            // This one instant is both passed to the ruling-planets calculation and stored as
            // rulingAt, so the time shown matches the time used.
            val now = Instant.now()
            // Any failure here becomes null, so the ruling section shows an explanatory note while
            // the chart and significators still render.
            val ruling = runCatching {
                Kp.rulingPlanets(now, place, nodes, KpCuspFrame.TRUE_AYANAMSA)
            }.getOrNull()
            KpData(
                chart,
                Kp.houseSignificators(chart),
                ruling,
                now,
                place.name,
                place.zone
            )
        }
    }.value

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s8)
    ) {
        // A local copy lets the null check smart-cast the delegated state value.
        val result = data
        if (result == null) {
            WorkingLine()
            // Leaving the Column lambda early means no section is drawn until all data is ready.
            return@Column
        }
        DerivedSection(lbl("Cusps (Placidus)")) {
            CuspTable(result.chart)
            NoteLine(trf("KP ayanamsa {0} (mean + nutation) · lords shown as short names.", dms(result.chart.cusps.ayanamsaValue)))
        }
        DerivedSection(lbl("Planets")) {
            KTable(
                headers = listOf(tr("Graha"), tr("Sign"), tr("Degree"), "H", tr("Star"), tr("Sub"), tr("S-sub")),
                widths = listOf(Tokens.w2, Tokens.w3, Tokens.w3, Tokens.w1, Tokens.w2, Tokens.w2, Tokens.w2),
                rows = Graha.entries.map { g ->
                    val p = result.chart.chart.grahas.getValue(g)
                    val lords = result.chart.lords(g)
                    // Cells are the short name with " R" when retrograde, then sign, degree within
                    // sign, house number and the three lords.
                    listOf("${g.short}${if (p.retrograde) " R" else ""}", nm(Signs.sanskrit[p.sign]), dms(p.degreeInSign), result.chart.house.getValue(g).toString(), lords.starLord.short, lords.subLord.short, lords.subSubLord.short)
                },
                cellColor = { row, col -> if (col == 0) Vae.colors.graha(Graha.entries[row]) else Color.Unspecified }
            )
        }
        DerivedSection(lbl("House significators")) {
            NoteLine(tr("Tap a house: four levels, strongest first."))
            result.significators.forEach { sig ->
                ExpandBlock("kp-sig-${sig.house}", trf("House {0}", sig.house), sig.all.joinToString(" ") { it.short }.ifEmpty { tr("none") }) {
                    Kv(tr("1 · In star of occupants"), names(sig.inStarOfOccupants))
                    Kv(tr("2 · Occupants"), names(sig.occupants))
                    Kv(tr("3 · In star of lord"), names(sig.inStarOfLord))
                    Kv(tr("4 · House lord"), nm(sig.lord.sanskrit))
                }
            }
        }
        DerivedSection(lbl("Ruling planets now")) {
            val ruling = result.ruling
            if (ruling == null) {
                NoteLine(tr("Ruling planets could not be worked out for the place in Settings."))
            } else {
                NoteLine("${result.rulingAt.atZone(result.zone).format(nowFmt)} · ${result.placeName}")
                Kv(tr("Day lord"), nm(ruling.dayLord.sanskrit))
                Kv(tr("Moon sign / star / sub"), "${nm(ruling.moonSignLord.sanskrit)} / ${nm(ruling.moonStarLord.sanskrit)} / ${nm(ruling.moonSubLord.sanskrit)}")
                Kv(tr("Lagna sign / star / sub"), "${nm(ruling.lagnaSignLord.sanskrit)} / ${nm(ruling.lagnaStarLord.sanskrit)} / ${nm(ruling.lagnaSubLord.sanskrit)}")
                Kv(tr("Core (strongest first)"), ruling.core.joinToString(", ") { nm(it.sanskrit) })
                if (ruling.nodeAgents.isNotEmpty()) {
                    Kv(tr("Node agents"), ruling.nodeAgents.joinToString(", ") { nm(it.sanskrit) })
                }
            }
            // This caveat shows whether or not the ruling planets could be computed.
            NoteLine(tr("Within minutes of sunrise the day lord can change"))
        }
        HorarySection(k, nodes)
    }
}

/**
 * Joins Sanskrit names, and an empty list yields the translated "none" rather than a blank cell.
 */
private fun names(list: List<Graha>): String = list.joinToString(", ") { nm(it.sanskrit) }.ifEmpty { tr("none") }

@Composable
private fun CuspTable(chart: KpChart) {
    KTable(
        headers = cuspHeaders.map { tr(it) },
        widths = cuspWidths,
        rows = (1..12).map { house ->
            val lords = chart.cuspLords(house)
            // Cusps are stored zero-based, so house 1 reads cusps[0] and house 12 reads cusps[11].
            val (sign, deg) = signDeg(chart.cusps.cusps[house - 1])
            listOf(house.toString(), nm(sign), deg, lords.starLord.short, lords.subLord.short, lords.subSubLord.short)
        },
        highlight = { it == 0 }
    )
}

@Composable
private fun HorarySection(context: KundliContext, nodes: NodeType) {
    // The raw text survives configuration changes, and the parsed number is derived from it on
    // every recomposition.
    var input by rememberSaveable { mutableStateOf("") }
    // Empty, non-numeric or out-of-range text gives null: "250" gives null, while "007" parses to
    // 7.
    val number = input.toIntOrNull()?.takeIf { it in 1..249 }
    val result = produceState<Result<KpHorary>?>(null, number) {
        // Clearing first stops a result for the previous number from showing while the new one is
        // computed.
        value = null
        if (number == null) return@produceState
        value = withContext(Dispatchers.Default) {
            // Failures, including any from resolving the place, are kept as a failed Result for
            // the error branch below.
            runCatching {
                val place = place(context.settings)
                // The chart is cast for the current local time in the place's own zone, so
                // entering the same number later gives a different chart.
                Kp.horary(
                    number,
                    BirthData("Horary $number", LocalDateTime.now(place.zone), place.zone, place.latitude, place.longitude, place.name),
                    nodes,
                    KpCuspFrame.TRUE_AYANAMSA
                )
            }
        }
    }

    DerivedSection(lbl("Horary (1–249)")) {
        val res = result.value
        OutlinedTextField(
            value = input,
            onValueChange = { input = it.filter(Char::isDigit).take(3) },
            label = { Text(tr("Question number")) },
            singleLine = true,
            isError = input.isNotEmpty() && number == null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
        // Branch order matters: empty input, then an invalid number, then a pending computation,
        // and only then a success or failure.
        when {
            input.isEmpty() -> NoteLine(tr("Enter the number given by the querent; the chart is cast for now at the place in Settings."))
            number == null -> NoteLine(tr("Use a whole number from 1 to 249."), MaterialTheme.colorScheme.error)
            res == null -> WorkingLine()
            else -> res.fold(
                { h ->
                    val (sign, deg) = signDeg(h.chart.cusps.ascendant)
                    Kv(tr("Ascendant"), nm(sign) + " " + deg)
                    Kv(tr("Star / sub"), "${nm(h.sub.starLord.sanskrit)} / ${nm(h.sub.subLord.sanskrit)}")
                    CuspTable(h.chart)
                },
                { e -> NoteLine(trf("No horary chart for this latitude: {0}.", e.message ?: tr("Placidus undefined")), MaterialTheme.colorScheme.error) }
            )
        }
    }
}

/** Sign name plus a DMS degree within the sign. */
private fun signDeg(longitude: Double): Pair<String, String> =
    Signs.sanskrit[(longitude / 30.0).toInt() % 12] to dms(longitude % 30.0)
