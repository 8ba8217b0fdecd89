package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Festival
import org.welterex.engine.FestivalCalc
import org.welterex.engine.PUCHHA_THIRD_QUARTER
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.Status
import org.welterex.jyotish.ui.StatusTag
import org.welterex.jyotish.ui.TRADITION_FESTIVALS
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.screens.rangeText
import org.welterex.jyotish.ui.theme.Tokens

/**
 * The festivals of a year at the default place, month by month. Unverified festivals appear only
 * when the setting asks for them, tagged; tapping a festival opens its day.
 */
@Composable
fun FestivalsScreen(onBack: () -> Unit, onDateClick: (LocalDate) -> Unit) {
    var year by rememberSaveable { mutableStateOf(LocalDate.now().year) }
    ToolScaffold(lbl("Festivals"), onBack) { s, place ->
        Stepper(year.toString(), lbl("Previous year"), lbl("Next year"), { year -= 1 }, { year += 1 })
        Note(lblf("{0} · tap a festival to open its day", place.name))
        val list by produceState<List<Festival>?>(null, year, place, s.ayanamsa, s.showUnverifiedFestivals) {
            // Cleared first so a new year shows the spinner rather than the previous list.
            value = null
            value = withContext(Dispatchers.Default) {
                FestivalCalc.inRange(LocalDate.of(year, 1, 1), LocalDate.of(year + 1, 1, 1), place, s.ayanamsa,
                    AppContainer.festivalRules, includeUnverified = s.showUnverifiedFestivals)
            }
        }
        val fs = list
        if (fs == null) CircularProgressIndicator() else {
            if (s.showUnverifiedFestivals) {
                Note(lbl("Showing festivals that are still awaiting almanac verification (switch in Settings)."))
                Note(lblf("{0} of {1} festivals verified (others shown, tagged)", fs.count { it.verified }, fs.size))
            } else if (fs.isEmpty()) {
                Text(lbl("Only festivals verified against an almanac are shown. None are verified yet."))
                Note(lbl("Festivals appear here once checked against an almanac; to see unchecked ones, turn on the switch in Settings."))
            }
            fs.groupBy { YearMonth.from(it.date) }.forEach { (month, rows) ->
                Section(month.format(DateTimeFormatter.ofPattern("MMMM yyyy"))) {
                    rows.forEach { FestivalRow(it, place, onDateClick) }
                }
            }
        }
    }
}

@Composable
private fun FestivalRow(f: Festival, place: Place, onDateClick: (LocalDate) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { onDateClick(f.date) }.padding(vertical = Tokens.S4)) {
        Text(f.date.format(DateTimeFormatter.ofPattern("EEE d MMM")) + " · " + f.name,
            style = MaterialTheme.typography.bodyLarge)
        // The observance window, when the rule gives one, with how the day was chosen.
        val a = f.startJd
        val b = f.endJd
        if (a != null && b != null) {
            Note(rangeText(PanchangCalc.jdToZoned(a, place.zone), PanchangCalc.jdToZoned(b, place.zone), f.date) +
                if (f.how.isNotEmpty()) " · ${f.how}" else "")
        }
        if (f.note.isNotEmpty()) Note(f.note)
    }
    if (!f.verified) AwaitingTag()
    if (f.id in TRADITION_FESTIVALS) StatusTag(Status.TRADITION)
    if (f.puchhaWindows.isNotEmpty()) {
        Note(lbl("Bhadra puchha under each convention (before clamping to the night):"))
        f.puchhaWindows.forEach { (court, p0, p1) ->
            val name = if (court == PUCHHA_THIRD_QUARTER) "third-quarter end (Muhurta Chintamani)"
                else "whole Bhadra, last 3 ghatis (default)"
            Note(lblf("Bhadra puchha, {0}: {1}", lbl(name),
                rangeText(PanchangCalc.jdToZoned(p0, place.zone), PanchangCalc.jdToZoned(p1, place.zone), f.date)))
        }
        Note(lbl("The convention is a rule option in rules/festivals_v1.json; both await verification against an almanac such as Drik Panchang."))
    }
}
