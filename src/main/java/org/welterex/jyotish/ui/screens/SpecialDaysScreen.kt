/*
 * Shows the special days (vrats and yogas) of one month for the place taken from the saved
 * settings. Nothing is drawn inside the scaffold until settings arrive. The selected month, the
 * place and the ayanamsa are the keys of a produced state, which recomputes the days with
 * SpecialCalc off the main thread. The result is narrowed by the chip filter, then grouped by date
 * into sections.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.SpecialCalc
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.SpecialRow
import org.welterex.jyotish.ui.YOGA_IDS
import org.welterex.jyotish.ui.computedNote
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr

@Composable
fun SpecialDaysScreen(onBack: () -> Unit) {
    // Starts as null until the flow first emits. Remember keeps the same flow instance across
    // recompositions.
    val settings by remember { AppContainer.settings.flow }.collectAsState(null)
    // Held with plain remember, so it goes back to the current month when the screen is recreated.
    // The filter uses rememberSaveable and is kept.
    var month by remember { mutableStateOf(YearMonth.now()) }
    // Index into the chip list below: 0 All, 1 Vrats, 2 Yogas.
    var filter by rememberSaveable { mutableStateOf(0) }
    Scaffold(topBar = { VaeTopBar({ Text(lbl("Special days")) },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(VaeIcons.back, lbl("Back")) }
        }) }
    ) { pad ->
        val s = settings ?: return@Scaffold
        val place = place(s)
        // Any change of month, place or ayanamsa cancels the running computation and starts a new
        // one. Setting null first makes the spinner replace the previous month's list while the
        // new one is computed.
        val days = produceState<List<SpecialDay>?>(null, month, place, s.ayanamsa) {
            value = null
            value = withContext(Dispatchers.Default) {
                // Passes the first day of the month and the first day of the next month, so
                // February gives 1 February and 1 March.
                SpecialCalc.inRange(month.atDay(1), month.plusMonths(1).atDay(1),
                    place, s.ayanamsa, AppContainer.vratRules, AppContainer.panchangRules)
            }
        }
        Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
            .padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // YearMonth rolls the year, so January minus one month gives December of the year
                // before.
                IconButton(onClick = { month = month.minusMonths(1) }, content = ComposableSingletonsCalendarScreens.previousMonthIcon)
                Text(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")),
                    Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                IconButton(onClick = { month = month.plusMonths(1) }, content = ComposableSingletonsCalendarScreens.nextMonthIcon)
            }
            Text(place.name, style = MaterialTheme.typography.bodySmall)
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                listOf("All", "Vrats", "Yogas").forEachIndexed { i, l ->
                    FilterChip(selected = filter == i, onClick = { filter = i }, label = { Text(lbl(l)) })
                }
            }
            val data = days.value
            if (data == null) CircularProgressIndicator() else {
                // Filter 1 keeps rules outside YOGA_IDS, filter 2 keeps only those inside it, and
                // any other value keeps everything.
                val shown = data.filter { d ->
                    when (filter) { 1 -> d.ruleId !in YOGA_IDS; 2 -> d.ruleId in YOGA_IDS; else -> true }
                }
                if (shown.isEmpty()) Text(tr("None this month."))
                // When none of the listed days is verified for this place, show the computed-only note once.
                if (shown.isNotEmpty()) {
                    // Each day is checked against its own date's year and this place. The check
                    // stops at the first verified match.
                    val anyVerified = shown.any {
                        AppContainer.vratRules.verifiedOn(it.ruleId, it.date.year, place)
                    }
                    if (!anyVerified) Text(computedNote(), style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // groupBy keeps the dates in the order they first appear in the computed list, and
                // puts all rows sharing a date under one heading.
                shown.groupBy { it.date }.forEach { (date, rows) ->
                    Section(date.format(DateTimeFormatter.ofPattern("EEE d MMM"))) {
                        rows.forEach { SpecialRow(it, date = date, place = place) }
                    }
                }
            }
        }
    }
}
