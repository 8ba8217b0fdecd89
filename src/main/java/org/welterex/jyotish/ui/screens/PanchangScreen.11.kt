/*
 * Renders pieces of the panchang screen in Compose: a summary section for one date, a row for a
 * named time span, and a dialog for picking a city. All times are formatted with hhmm against the
 * viewed date, and labels pass through tr, trf and nm. The city dialog keeps the query in
 * remembered state, searches MasterData again whenever the query changes, and hands the tapped
 * City to onPick.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZonedDateTime
import org.welterex.engine.Element
import org.welterex.engine.Festival
import org.welterex.engine.Panchang
import org.welterex.engine.Place
import org.welterex.engine.Span
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.MasterData
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Primary
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

// ── Date summary ─────────────────────────────────────────────────────────

@Composable
private fun DaySummary(
    p: Panchang,
    settings: AppSettings,
    date: LocalDate,
    festivals: List<Festival>,
    specialDays: List<SpecialDay>,
    place: Place,
) {
    // Read once per composition and shared by isToday and running, so both compare against the
    // same instant.
    val now = ZonedDateTime.now()
    // Compares the local date of now in the system zone with the viewed date; on any other date
    // every element gets the "till" form.
    val isToday = now.toLocalDate() == date

    fun formatTime(z: ZonedDateTime): String = hhmm(z, date)

    // On the current day an element that has already ended is shown as its successor,
    // running since the change; otherwise it runs till its end time.
    fun running(label: String, element: Element): Pair<String, ZonedDateTime?> =
        if (isToday && !now.isBefore(element.end)) {
            // The !isBefore test makes an element count as ended at exactly its end instant. For
            // example, if today's tithi ended at 09:12 and it is now 10:00, the text names the
            // next tithi "since 09:12" and the pair carries null instead of an end time.
            trf("{0} {1} since {2}", tr(label), nm(element.next), formatTime(element.end)) to null
        } else {
            trf("{0} {1} till {2}", tr(label), nm(element.name), formatTime(element.end)) to element.end
        }

    // Only the text is used; the end time in the pair is discarded.
    val (tithiTxt, _) = running("Tithi", p.tithi)
    val (nakTxt, _) = running("Nakshatra", p.nakshatra)
    val (yogaTxt, _) = running("Yoga", p.yoga)

    Section(tr("Panchang")) {
        Text(tithiTxt)
        Text(nakTxt)
        Text(yogaTxt)
        // Sunrise and sunset are shown as key-value rows after the three element lines.
        Kv(tr("Sunrise"), formatTime(p.sunrise))
        Kv(tr("Sunset"), formatTime(p.sunset))
    }
}

@Composable
private fun SpanRow(span: Span, date: LocalDate) {
    // Both ends are formatted against the viewed date and joined with an en dash.
    val time = hhmm(span.start, date)
    val timeEnd = hhmm(span.end, date)

    Kv(nm(span.name), "$time – $timeEnd")
}

// ── City picker dialog ───────────────────────────────────────────────────

@Composable
fun CityPickerDialog(onDismiss: () -> Unit, onPick: (City) -> Unit) {
    // Starts empty and survives recomposition while the dialog stays in composition.
    var query by remember { mutableStateOf("") }
    // produceState restarts this producer on every query change, so the list starts empty and
    // holds at most 30 cities from the latest search.
    val results by produceState(initialValue = listOf<City>(), query) {
        value = MasterData.searchCities(query, limit = 30)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(tr("Choose city"), maxLines = 1, overflow = TextOverflow.Ellipsis) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = query, onValueChange = { query = it },
                    label = { Text(tr("Search")) }, singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                LazyColumn(Modifier.height(360.dp)) {
                    // Tapping a row only calls onPick; the dialog does not close itself, so
                    // dismissal is left to the caller or the Close button.
                    items(results) { c ->
                        Column(
                            Modifier.fillMaxWidth().clickable { onPick(c) }.padding(vertical = 10.dp),
                        ) {
                            Text(c.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // The secondary line shows admin1 and the country code, tinted with
                            // Primary at 70% alpha.
                            Text("${c.admin1}, ${c.countryCode}", style = MaterialTheme.typography.bodySmall,
                                color = Primary.copy(alpha = 0.7f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(tr("Close"), maxLines = 1, overflow = TextOverflow.Ellipsis) } },
    )
}
