/*
 * Loads a saved kundli by id along with the chart settings. It computes one chart at the saved
 * birth time and a second at that time plus a user-controlled offset in seconds. Offset buttons
 * change `shiftSec`, which relaunches the shifted computation on `Dispatchers.Default`. `factors`
 * turns each chart into label/value rows in a fixed order, so the two lists line up row by row for
 * comparison. `fmtShift` renders the offset as a signed h:mm:ss string.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.Chart
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Graha
import org.welterex.engine.Nakshatras
import org.welterex.engine.Signs
import org.welterex.engine.Varga
import org.welterex.engine.Vargas
import org.welterex.engine.Vimshottari
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * Birth-time exploration: nudge the saved birth time by seconds/minutes/hours and compare the
 * time-sensitive factors (Lagna, Lagna and Moon nakshatra+pāda, Moon sign, D9/D10/D60 Lagna,
 * dashā at birth, house of each graha) at the saved time and at the shifted time. Rows that
 * change are highlighted. It never rectifies or suggests a time.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BirthTimeScreen(id: Long, onBack: () -> Unit) {
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Keyed on id, so a different id reloads the entity; until the load finishes the value is
    // null.
    val entity by produceState<KundliEntity?>(null, id) {
        value = AppContainer.db.kundli().get(id)
    }
    // Cumulative offset in seconds from the saved time; negative means earlier. It starts at 0,
    // where both charts are the same.
    var shiftSec by remember { mutableLongStateOf(0L) }

    Scaffold(topBar = { VaeTopBar(ComposableSingletonsBirthTimeScreen.birthTimeStepperText, navigationIcon = { IconButton(onBack, content = ComposableSingletonsBirthTimeScreen.backIcon) }) }) { pad ->
        val s = settings ?: return@Scaffold
        val e = entity ?: return@Scaffold
        // The base chart is computed synchronously during composition and only again when the
        // entity or settings change, never on a shift.
        val base = remember(e, s) {
            ChartCalculator.compute(e.toBirth(), s.chart)
        }
        // Keyed on shiftSec, entity and settings, so each button press cancels the running
        // computation and starts a new one. The state object itself is remembered without keys, so
        // after the first result the previous chart stays shown until the new one arrives.
        val shifted by produceState<Chart?>(null, shiftSec, e, s) {
            value = withContext(Dispatchers.Default) {
                val bd = e.toBirth()
                // A shift of -3600 moves the birth dateTime one hour earlier; the zone and place
                // from toBirth are unchanged.
                ChartCalculator.compute(bd.copy(dateTime = bd.dateTime.plusSeconds(shiftSec)), s.chart)
            }
        }

        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12)
        ) {
            // The header time is rebuilt from the stored string rather than from the chart. For
            // example, 10:00:00 with shiftSec 70 shows 10:01:10.
            val shiftedDt = LocalDateTime.parse(e.localDateTime).plusSeconds(shiftSec)
            Text("${e.name} · ${shiftedDt.format(DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm:ss"))}",
                style = MaterialTheme.typography.titleMedium)
            Text(trf("Shift from the saved time: {0}", fmtShift(shiftSec)), color = MaterialTheme.colorScheme.primary)

            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.s8), verticalArrangement = Arrangement.spacedBy(Tokens.s8)) {
                // Each button adds its delta to the running offset with no bound, so +1 h followed
                // by −5 m gives 3300 seconds.
                listOf(
                    -3600L to "−1 h", -300L to "−5 m", -60L to "−1 m", -10L to "−10 s",
                    10L to "+10 s", 60L to "+1 m", 300L to "+5 m", 3600L to "+1 h"
                ).forEach { (d, label) ->
                    OutlinedButton(onClick = { shiftSec += d }) { Text(label) }
                }
                OutlinedButton(onClick = { shiftSec = 0L }, content = ComposableSingletonsBirthTimeScreen.savedTimeText)
            }

            val ch = shifted
            // The spinner appears only before the first shifted chart exists, and the early return
            // skips the table and note below.
            if (ch == null) { CircularProgressIndicator(); return@Column }

            // Comparison table: saved vs shifted time, rows whose value changed are highlighted.
            Text(lbl("Factor · at saved time · at this time"), color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge)
            HorizontalDivider(thickness = Tokens.hairline, color = MaterialTheme.colorScheme.outlineVariant)
            // zip pairs rows by position, which works because factors emits the same labels in the
            // same order for any chart. Labels are taken from the base row.
            factors(base).zip(factors(ch)).forEach { (a, b) ->
                val changed = a.second != b.second
                val bg = if (changed) Vae.colors.accentSoft else Vae.colors.bg
                Row(Modifier.fillMaxWidth().background(bg).padding(vertical = Tokens.s4),
                    verticalAlignment = Alignment.Top) {
                    // The three weights add up to 1, splitting the row 30/35/35.
                    Text(a.first, Modifier.weight(0.30f), style = MaterialTheme.typography.bodyMedium)
                    Text(a.second, Modifier.weight(0.35f), style = MaterialTheme.typography.bodyMedium)
                    Text(b.second, Modifier.weight(0.35f), style = MaterialTheme.typography.bodyMedium,
                        fontWeight = if (changed) androidx.compose.ui.text.font.FontWeight.Bold
                        else androidx.compose.ui.text.font.FontWeight.Normal)
                }
            }
            Text(tr("Highlighted rows change between the two times. This is a study aid; it does not rectify or suggest a birth time."),
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * -3725 seconds gives "−1:02:05". Hours are not wrapped at 24, so 90000 gives "+25:00:00", and
 * zero gives "+0:00:00".
 */
private fun fmtShift(sec: Long): String {
    val sign = if (sec < 0) "−" else "+"
    val a = kotlin.math.abs(sec)
    return "%s%d:%02d:%02d".format(sign, a / 3600, (a % 3600) / 60, a % 60)
}

/** The factors most sensitive to birth time, as readable label→value rows. */
private fun factors(c: Chart): List<Pair<String, String>> {
    // getValue throws if the chart has no Moon entry.
    val moon = c.grahas.getValue(Graha.MOON)
    // The first entry of the Vimshottari list is treated as the period running at birth, and
    // first() throws if the list is empty.
    val period = Vimshottari.compute(c).first()
    // Houses are counted whole-sign from the Lagna sign, and the Moon is left out here because its
    // sign already has its own row. Adding 12 before % keeps the result non-negative, since
    // Kotlin's % takes the sign of the dividend. For example, Lagna sign 10 and graha sign 2 give
    // (2 − 10 + 12) % 12 + 1 = house 5.
    return listOf(
        tr("Lagna") to "${nm(Signs.sanskrit[c.lagnaSign])} ${dms(c.lagna.degreeInSign, false)}",
        tr("Lagna nakshatra") to "${nm(Nakshatras.names[c.lagna.nakshatra])} ${c.lagna.pada}",
        tr("Moon sign") to nm(Signs.sanskrit[moon.sign]),
        tr("Moon nakshatra") to "${nm(Nakshatras.names[moon.nakshatra])} ${moon.pada}",
        tr("D9 Lagna") to nm(Signs.sanskrit[Vargas.of(c, Varga.D9).lagnaSign]),
        tr("D10 Lagna") to nm(Signs.sanskrit[Vargas.of(c, Varga.D10).lagnaSign]),
        tr("D60 Lagna") to nm(Signs.sanskrit[Vargas.of(c, Varga.D60).lagnaSign]),
        tr("Dasha at birth") to trf("{0} until {1}", period.lord, period.end.atZone(c.birth.zone).toLocalDate())
    ) + Graha.entries.filter { it != Graha.MOON }.map { g ->
        trf("House of {0}", nm(g.sanskrit)) to ((((c.grahas.getValue(g).sign - c.lagnaSign) + 12) % 12) + 1).toString()
    }
}
