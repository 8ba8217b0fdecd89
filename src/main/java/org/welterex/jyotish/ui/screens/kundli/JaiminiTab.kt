/*
 * Builds a chart screen tab of Jaimini figures, computed once per chart on a background
 * dispatcher, with a working line shown until they arrive. The result bundles chara karakas under
 * both schemes, bhava and graha arudhas, argala records and co-lord decisions for signs 7 and 10,
 * so switching the karaka scheme only picks a stored list. coLordDecision replays a fixed chain of
 * strength tests and compares its pick with the engine's. Its pending flag drives the Note column
 * of the arudha table and the parked lines under it.
 */
package org.welterex.jyotish.ui.screens.kundli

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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.Chart
import org.welterex.engine.Graha
import org.welterex.engine.Jaimini
import org.welterex.engine.KarakaScheme
import org.welterex.engine.Signs
import org.welterex.jyotish.ui.chart.ChartLabel
import org.welterex.jyotish.ui.chart.KundliChart
import org.welterex.jyotish.ui.chartCells
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Shown both in the arudha table's Note column and after pending co-lord lines; the table tints a
 * Note cell only because this text makes it non-empty.
 */
private const val CO_LORD_NOTE = "co-lord rule pending review"

/**
 * Traces how the stronger lord of a co-ruled sign is reached, testing in a fixed order.
 * The engine's choice is what is returned; the traced rule is kept only when the trace
 * agrees with it. The result is marked pending when the trace disagrees, or when it rests
 * on a node's exaltation or on the degree tie-break.
 */
internal fun coLordDecision(chart: Chart, sign: Int): CoLordDecision? {
    // Signs with no entry in coLords return null, which JaiminiTab turns into a failure through
    // requireNotNull.
    val tropicalLords = Jaimini.coLords[sign] ?: return null
    val (lordA, lordB) = tropicalLords
    // A lord counts as exalted below only when its sign equals its value here; any lord not in
    // this map gets null, which never equals a sign, so it cannot win by this test.
    val nodeExaltation = mapOf(Graha.MARS to 9, Graha.SATURN to 6, Graha.RAHU to 1, Graha.KETU to 7)
    val signA = chart.signOf(lordA)
    val signB = chart.signOf(lordB)
    // The first test that separates the two lords decides; a test falls through when both lords
    // tie on it, including when both or neither sit in the co-ruled sign.
    val (chosen, rule) = when {
        // A lord sitting in the co-ruled sign yields to the other one.
        signA == sign && signB != sign -> lordB to "own sign"
        signB == sign && signA != sign -> lordA to "own sign"
        // Two lords in the same sign always have equal companion counts, so that case goes on to
        // the next test.
        companions(chart, lordA) != companions(chart, lordB) ->
            if (companions(chart, lordA) > companions(chart, lordB)) lordA to "more companions"
            else lordB to "more companions"
        helpers(chart, lordA) != helpers(chart, lordB) ->
            if (helpers(chart, lordA) > helpers(chart, lordB)) lordA to "Jupiter/Mercury/dispositor"
            else lordB to "Jupiter/Mercury/dispositor"
        (nodeExaltation[lordA] == signA) != (nodeExaltation[lordB] == signB) ->
            (if (nodeExaltation[lordA] == signA) lordA else lordB) to "exaltation"
        // Example: signA 4 gives rank 2 and signB 5 gives rank 3, so lordB is picked; if ranks
        // tie, the higher degree in sign wins, and equal degrees go to lordA.
        rank(signA) != rank(signB) ->
            (if (rank(signA) > rank(signB)) lordA else lordB) to "sign modality"
        else -> (if (chart.grahas.getValue(lordA).degreeInSign >= chart.grahas.getValue(lordB).degreeInSign)
            lordA else lordB) to "degree tie-break"
    }
    // The engine's choice is the lord returned; the trace above only explains it.
    val stronger = Jaimini.strongerCoLord(chart, sign)
    // Example: if the trace picks lordA by companions but the engine returns lordB, the decision
    // carries lordB, rule "not traceable" and pending true.
    val pending = chosen != stronger ||
        (rule == "exaltation" && (chosen == Graha.RAHU || chosen == Graha.KETU)) ||
        rule == "degree tie-break"
    return CoLordDecision(
        sign, stronger, if (chosen != stronger) "not traceable" else rule, pending,
    )
}

/**
 * getValue throws if the chart has no entry for the graha, and every helper below reads signs
 * through this.
 */
private fun Chart.signOf(graha: Graha) = grahas.getValue(graha).sign

/**
 * A graha is associated with a sign when it sits there or when the sign is among those
 * Jaimini.rasiAspects returns for the graha's own sign.
 */
private fun associated(chart: Chart, graha: Graha, sign: Int) =
    chart.signOf(graha) == sign || Jaimini.rasiAspects(chart.signOf(graha)).contains(sign)

/**
 * Groups signs by sign % 3: signs 0, 3, 6 and 9 rank 1, signs 1, 4, 7 and 10 rank 2, and the rest
 * rank 3.
 */
private fun rank(sign: Int) = when (sign % 3) { 0 -> 1; 1 -> 2; else -> 3 }

/**
 * Counts every graha in the same sign, then subtracts one for the graha itself.
 */
private fun companions(chart: Chart, graha: Graha) =
    chart.grahas.values.count { it.sign == chart.signOf(graha) } - 1

/**
 * Counts Jupiter, Mercury and the lord of the graha's sign when associated with that sign,
 * skipping the graha itself so it never adds to its own count.
 */
private fun helpers(chart: Chart, graha: Graha) = listOf(Graha.JUPITER, Graha.MERCURY, Signs.lord[chart.signOf(graha)])
    .count { it != graha && associated(chart, it, chart.signOf(graha)) }

/**
 * Only 11 to 13 get the teen exception, which is enough for house numbers 1 to 12: 1st, 2nd, 3rd,
 * 11th, 12th.
 */
private fun ordinal(n: Int): String {
    val suffix = when {
        n in 11..13 -> "th"
        n % 10 == 1 -> "st"
        n % 10 == 2 -> "nd"
        n % 10 == 3 -> "rd"
        else -> "th"
    }
    return "$n$suffix"
}

/**
 * An empty list prints the translated word none rather than a blank.
 */
private fun names(grahas: List<Graha>) = if (grahas.isEmpty()) tr("none") else grahas.joinToString(", ") { nm(it.sanskrit) }

@Composable
fun JaiminiTab(k: KundliContext) {
    // Defaults to the eight-karaka scheme and survives configuration changes; it only selects
    // between two precomputed lists.
    var schemeEight by rememberSaveable { mutableStateOf(true) }
    val chart = k.chart
    // Keyed on chart so a new chart restarts the work; the state stays null until the first
    // result, and the heavy calls run on Dispatchers.Default.
    val jaimini = produceState<JaiminiData?>(null, chart) {
        value = withContext(Dispatchers.Default) {
            // Both karaka schemes are computed up front so toggling the chips needs no
            // recomputation; requireNotNull fails the coroutine if sign 7 or 10 has no co-lord
            // entry.
            JaiminiData(
                karakas7 = Jaimini.charaKarakas(chart, KarakaScheme.SEVEN),
                karakas8 = Jaimini.charaKarakas(chart, KarakaScheme.EIGHT),
                arudhas = Jaimini.bhavaArudhas(chart),
                grahaArudhas = Jaimini.grahaArudhas(chart),
                argala = Jaimini.argala(chart),
                coLord = listOf(7, 10).associateWith { requireNotNull(coLordDecision(chart, it)) },
            )
        }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S8),
    ) {
        // While data is null only the working line is drawn and the rest of the Column is skipped.
        val d = jaimini.value ?: run {
            WorkingLine()
            return@Column
        }
        val nameStyle = k.settings.nameStyle

        DerivedSection(lbl("Chara karakas")) {
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                FilterChip(selected = !schemeEight, onClick = { schemeEight = false }, label = { Text(tr("Seven")) })
                FilterChip(selected = schemeEight, onClick = { schemeEight = true }, label = { Text(tr("Eight")) })
            }
            // The table rows, dot colours and note all follow this one list, so the row index in
            // dotColor matches its entries.
            val list = if (schemeEight) d.karakas8 else d.karakas7
            KTable(
                headers = listOf(tr("Karaka"), tr("Graha"), tr("Degree used")),
                widths = listOf(Tokens.W5, Tokens.W3, Tokens.W4),
                rows = list.map { a ->
                    listOf(
                        "${a.karaka.title} (${a.karaka.short})", nm(a.graha.sanskrit),
                        dms(a.degreeUsed) + if (a.graha == Graha.RAHU) " (30° − deg)" else "",
                    )
                },
                highlight = { it == 0 },
                dotColor = { row, col -> if (col == 1) Vae.colors.graha(list[row].graha) else null },
            )
            NoteLine(tr(if (schemeEight) "Rahu's degree is counted backwards (30° minus its degree)."
                else "Seven grahas, Sun to Saturn; Matrikaraka also covers the father."))
        }

        DerivedSection(lbl("Arudha padas")) {
            // Index 0 is the first house's pada (AL) and index 11 the twelfth (UL); the list is
            // read as one sign per house.
            val al = d.arudhas[0]
            val ul = d.arudhas[11]
            // Grouping by arudha sign lets several padas falling in one sign share a chart cell;
            // only AL and UL get the primary colour and bold.
            val labels = d.arudhas.withIndex().groupBy({ it.value }, {
                val name = when (it.index) {
                    0 -> "AL"
                    11 -> "UL"
                    else -> "A${it.index + 1}"
                }
                ChartLabel(name, name, if (it.index == 0 || it.index == 11) MaterialTheme.colorScheme.primary else null,
                    bold = it.index == 0 || it.index == 11)
            })
            // Cells whose sign holds AL or UL get the soft accent highlight; a sign holding both
            // is tinted once.
            val cells = chartCells(
                k.chart.lagnaSign, k.chart.grahas.mapValues { it.value.sign }, k.chart.grahas, nameStyle, extra = labels,
            ).map { cell ->
                if (cell.sign == al || cell.sign == ul) cell.copy(highlight = Vae.colors.accentSoft) else cell
            }
            KundliChart(cells)
            NoteLine(tr("AL = Arudha Lagna (A1), UL = Upapada (A12); their signs are tinted."))
            val rows = d.arudhas.mapIndexed { i, sign ->
                val house = i + 1
                // Sign of house i + 1, counted from the lagna sign and wrapped into 0 to 11;
                // example: lagnaSign 9 and i 4 give 13 % 12 = 1.
                val occupied = (k.chart.lagnaSign + i) % 12
                val pada = when (i) { 0 -> "A1 (AL)"; 11 -> "A12 (UL)"; else -> "A$house" }
                // Only signs with a stored co-lord decision can show the note; other houses get an
                // empty Note cell.
                val coLord = d.coLord[occupied]
                val pending = coLord?.pending == true
                listOf(pada, "${ordinal(house)} · ${nm(Signs.sanskrit[occupied])}",
                    nm(Signs.sanskrit[sign]), if (pending) tr(CO_LORD_NOTE) else "")
            }
            KTable(
                headers = listOf(tr("Pada"), tr("House"), tr("Arudha sign"), tr("Note")),
                widths = listOf(Tokens.W3, Tokens.W4, Tokens.W3, Tokens.W5),
                rows = rows,
                highlight = { it == 0 || it == 11 },
                cellColor = { row, col -> if (col == 3 && rows[row][3].isNotEmpty()) MaterialTheme.colorScheme.tertiary else Color.Unspecified },
            )
            // One summary line per decided sign; pending decisions go to a parked line with the
            // shared note, the rest to a plain note line.
            for (decision in d.coLord.values) {
                val line = trf("{0}: lord taken as {1} ({2})", nm(Signs.sanskrit[decision.sign]),
                    nm(decision.lord.sanskrit), tr(decision.rule))
                if (decision.pending) ParkedLine("$line · ${tr(CO_LORD_NOTE)}") else NoteLine(line)
            }
        }

        DerivedSection(lbl("Graha arudhas")) {
            KTable(
                headers = listOf(tr("Graha"), tr("In sign"), tr("Arudha sign")),
                widths = listOf(Tokens.W3, Tokens.W3, Tokens.W3),
                rows = Graha.entries.map {
                    // Rows follow Graha.entries order, which is what lets dotColor below look up
                    // Graha.entries[row].
                    listOf(nm(it.sanskrit), nm(Signs.sanskrit[k.chart.grahas.getValue(it).sign]),
                        nm(Signs.sanskrit[d.grahaArudhas.getValue(it)]))
                },
                dotColor = { row, col -> if (col == 0) Vae.colors.graha(Graha.entries[row]) else null },
            )
        }

        DerivedSection(lbl("Argala per house")) {
            NoteLine(tr("Tap a house: argala grahas against the grahas obstructing them (virodhargala)."))
            for (rec in d.argala) {
                // Ordinals of the houses whose argala prevails for this record; when none do, the
                // header shows the no-prevailing text.
                val prevails = rec.pairs.filter { it.prevails }.map { ordinal(it.from) }
                // The key holds the house number, so each block gets a distinct key.
                ExpandBlock("argala-${rec.house}",
                    trf("{0} house · {1}", ordinal(rec.house), nm(Signs.sanskrit[rec.sign])),
                    if (prevails.isEmpty()) tr("No prevailing argala") else trf("Argala prevails from {0}", prevails.joinToString(", ")),
                ) {
                    // Each pair sets the argala grahas from one house against the obstructing
                    // grahas from obstructedFrom; the 5th is labelled secondary and prevailing
                    // pairs are drawn in the primary colour.
                    rec.pairs.forEach { pair ->
                        Text(
                            text = "${ordinal(pair.from)}${if (pair.from == 5) " (${tr("secondary")})" else ""}: " +
                                "${names(pair.argala)}  vs  ${ordinal(pair.obstructedFrom)}: ${names(pair.virodhargala)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = if (pair.prevails) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            }
        }
    }
}
