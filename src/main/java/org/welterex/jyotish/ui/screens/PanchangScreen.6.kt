package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.welterex.engine.CalendarNames
import org.welterex.engine.Ephemeris
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Signs
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.SpecialRow
import org.welterex.jyotish.ui.Strings
import org.welterex.jyotish.ui.design.SecondaryButton
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lunarDateLabel
import org.welterex.jyotish.ui.monthSystemShort
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.scriptFor
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

// --- Panchang ---

@Composable
private fun PanchangContent(
    settings: AppSettings?,
    scope: CoroutineScope,
    strings: Strings,
    pad: PaddingValues,
    onSettings: () -> Unit,
    onDates: () -> Unit,
    onProChart: () -> Unit,
    selectedDateState: MutableState<LocalDate?>,
    showDatePickerState: MutableState<Boolean>,
    showCityPickerState: MutableState<Boolean>,
) {
    var selectedDate by selectedDateState
    var showDatePicker by showDatePickerState
    var showCityPicker by showCityPickerState
    // The hoisted state is read before this early return so the delegates stay bound on every
    // call; nothing renders until settings have loaded.
    if (settings == null) return
    val place = place(settings)
    // With no chosen date, "today" is taken in the place's own zone, not the device zone, so a
    // place across the date line gets its own date.
    val date = selectedDate ?: LocalDate.now(place.zone)
    val panchang = rememberPanchang(date, place, settings.ayanamsa)
    // The sunrise-to-sunrise tithi sequence is worked out apart from the main panchang and stays
    // null until done; the keys restart it when date, place or ayanamsa change.
    val tday by
        produceState<PanchangCalc.TithiDay?>(
            null,
            date,
            place,
            settings.ayanamsa,
        ) {
            value = PanchangCalc.tithiDay(date, place, settings.ayanamsa)
        }

    val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
    val context = androidx.compose.ui.platform.LocalContext.current
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.S16)
                .padding(bottom = Tokens.S24),
        verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(Tokens.RadiusControl))
                .background(Vae.colors.surfaceAlt),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { selectedDate = date.minusDays(1) }) { previousIcon() }
            Column(
                Modifier
                    .weight(1f)
                    .heightIn(min = Tokens.Touch)
                    .clickable(
                        onClickLabel = lbl("Pick a date"),
                    ) { showDatePicker = true },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The place name is cut at the first comma, so only its leading part shows; a name
                // with no comma shows whole.
                Text(date.format(dayFmt), maxLines = 1, style = MaterialTheme.typography.titleSmall)
                Text(
                    place.name.substringBefore(","),
                    color = Vae.colors.muted,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            IconButton(onClick = { selectedDate = date.plusDays(1) }) { nextIcon() }
        }

        if (panchang == null) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // These loads sit inside the non-null branch, so they start only once the main
            // panchang is ready, and each restarts when its keys change.
            val shareMsg by
                produceState(
                    null,
                    settings,
                    date,
                    place,
                ) {
                    value = PanchangCalc.shareText(settings.toTraditionSettings(date, place), date, place)
                }
            val festivals by
                produceState(
                    emptyList(),
                    settings,
                    date,
                    place,
                ) {
                    value = Festivals.onDate(date, place, settings.language)
                }
            // Keyed on the ayanamsa, not the whole settings, though it also reads the language and
            // fast kind; a change to those alone does not rerun it while date and place stay the
            // same.
            val specials by
                produceState(
                    null,
                    settings.ayanamsa,
                    date,
                    place,
                ) {
                    value =
                        SpecialDays.onDate(
                            date,
                            place,
                            SpecialDays.regionFor(settings.language),
                            settings.fastKind,
                        )
                }
            DaySummary(panchang, settings, date, festivals, specials, place)
            // Keyed on the date, so moving to another day folds the full panchang back up; the
            // flag also survives configuration changes.
            var showFullPanchang by rememberSaveable(date) { mutableStateOf(false) }
            SecondaryButton(
                if (showFullPanchang) lbl("Hide complete Panchang") else lbl("View complete Panchang"),
                { showFullPanchang = !showFullPanchang },
                Modifier.fillMaxWidth(),
                icon = if (showFullPanchang) null else VaeIcons.panchang,
            )
            // Coordinates are shown to two decimals next to the zone id, so it is clear which
            // place and zone the times use.
            Text(
                ("%.2f, %.2f · " + place.zone.id).format(place.latitude, place.longitude),
                Modifier.fillMaxWidth(),
                color = Vae.colors.muted,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
            )

            if (showFullPanchang) {
                // Null while loading and empty when there are none; either way the section is left
                // out.
                specials?.takeIf { it.isNotEmpty() }?.let { list ->
                    Section(lbl("Special today")) { list.forEach { SpecialRow(it, date, place = place) } }
                }
                TextButton(onClick = onDates) { closeLabel() }

                shareMsg?.let { shareMsg ->
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        OutlinedButton(onClick = { copyToClipboard(clipboard, shareMsg) }) { copyLabel() }
                        OutlinedButton(onClick = {
                            context.startActivity(
                                android.content.Intent
                                    .createChooser(
                                        android.content.Intent(android.content.Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(android.content.Intent.EXTRA_TEXT, shareMsg),
                                        tr("Share panchang"),
                                    ),
                            )
                        }) { shareLabel() }
                        OutlinedButton(onClick = { exportPanchang(scope, context, settings, date, place) }) { exportLabel() }
                        TextButton(onClick = onSettings) { doneLabel() }
                    }
                }

                tday?.let { td ->
                    Section(lbl("Tithi through the day (sunrise to next sunrise)")) {
                        // One running summary: "Dashami till 09:13, then Ekadashi".
                        Text(
                            td.sequence
                                .mapIndexed { i, span ->
                                    (if (i == 0) nm(span.name) else trf("then {0}", nm(span.name))) +
                                        if (span.end.isBefore(td.nextSunrise)) " " + trf("till {0}", span.end.plusSeconds(30).format(hm)) else ""
                                }.joinToString(", "),
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        td.sequence.forEach { span ->
                            val start =
                                if (span.start.toLocalDate()
                                        .isBefore(date)
                                ) {
                                    span.start.format(
                                        DateTimeFormatter.ofPattern("d MMM HH:mm"),
                                    )
                                } else {
                                    hhmm(span.start, date)
                                }
                            Kv(
                                nm(span.name) + (span.special?.let { " · " + tr(it) }.orEmpty()),
                                start + " → " + hhmm(span.end, date) +
                                    if (span in td.kshaya) "  · " + tr("Kshaya (touches no sunrise)") else "",
                            )
                        }
                        // Vriddhi names the first span in the sequence, the tithi that was running
                        // at sunrise.
                        if (td.vriddhi) {
                            Text(
                                trf(
                                    "Vriddhi: {0} is also running at the next sunrise (it spans two sunrises).",
                                    nm(td.sequence.first().name),
                                ),
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        if (td.kshaya.isNotEmpty()) {
                            Text(
                                trf("Kshaya: {0} begins and ends between two sunrises.", td.kshaya.joinToString { nm(it.name) }),
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                Section(lbl("Sun and Moon")) {
                    Kv(tr("Sunrise / Sunset"), formatTime(date, panchang.sunrise) + " / " + formatTime(date, panchang.sunset))
                    Kv(
                        tr("Day / Night length"),
                        dur(panchang.sunrise, panchang.sunset) + " / " + dur(panchang.sunset, panchang.nextSunrise),
                    )
                    Kv(
                        tr("Moonrise / Moonset"),
                        (panchang.moonrise?.let { formatTime(date, it) } ?: "—") + " / " +
                            (panchang.moonset?.let { formatTime(date, it) } ?: "—"),
                    )
                }

                Section(lbl("Panchang at sunrise (end times)")) {
                    Kv(
                        tr("Tithi"),
                        trf(
                            "{0} ({1}) till {2}, then {3}",
                            nm(panchang.tithi.name),
                            nm(panchang.paksha),
                            formatTime(date, panchang.tithi.end),
                            nm(panchang.tithi.next),
                        ),
                    )
                    Kv(
                        tr("Nakshatra"),
                        trf(
                            "{0} till {1}, then {2}",
                            nm(panchang.nakshatra.name),
                            formatTime(date, panchang.nakshatra.end),
                            nm(panchang.nakshatra.next),
                        ),
                    )
                    Kv(
                        tr("Yoga"),
                        trf(
                            "{0} till {1}, then {2}",
                            nm(panchang.yoga.name),
                            formatTime(date, panchang.yoga.end),
                            nm(panchang.yoga.next),
                        ),
                    )
                    Kv(
                        tr("Karana"),
                        trf(
                            "{0} till {1}, then {2}",
                            nm(panchang.karana.name),
                            formatTime(date, panchang.karana.end),
                            nm(panchang.karana.next),
                        ),
                    )
                    Kv(tr("Vaar"), nm(panchang.vaar))
                    Kv(
                        tr("Moon sign"),
                        trf("{0} till {1}", nm(panchang.moonSign.name), formatTime(date, panchang.moonSign.end)),
                    )
                    Kv(tr("Sun sign"), nm(Signs.sanskrit[panchang.sunSign]))
                    // The sunrise lagna is a longitude in degrees; dividing by 30 gives the sign
                    // index, so 95.4 degrees gives 3.
                    Kv(tr("Lagna at sunrise"), nm(Signs.sanskrit[(panchang.lagnaAtSunrise / 30).toInt()]))
                    if (panchang.gandMool) Kv(tr("Gand Mool"), tr("Yes — Moon in a gand mool nakshatra"))
                }

                Section(lbl("Calendar")) {
                    val script = scriptFor(settings.language)
                    Kv(
                        trf("Lunar date at sunrise ({0})", tr(monthSystemShort(settings))),
                        lunarDateLabel(panchang, settings),
                    )
                    Kv(
                        tr("Month (amanta)"),
                        monthLabel(script, panchang.amantaIndex, panchang.amantaMonth) +
                            if (panchang.adhika) " (" + tr("Adhika") + ")" else "",
                    )
                    Kv(tr("Month (purnimanta)"), monthLabel(script, panchang.purnimantaIndex, panchang.purnimantaMonth))
                    if (panchang.kshayaMasa) {
                        Kv(tr("Kshaya maas"), tr("Yes — the Sun entered two rashis this lunar month (very rare)"))
                    }
                    Kv(tr("Vikram Samvat (Chaitra start)"), panchang.vikramSamvat.toString())
                    Kv(tr("Vikram Samvat (Gujarati, Kartak start)"), panchang.gujaratiVikram.toString())
                    Kv(tr("Shaka Samvat"), "${panchang.sakaSamvat} · ${panchang.date}")
                    Kv(tr("Vaar"), CalendarNames.vaar(panchang.weekday, script))
                    Kv(tr("Kali year"), panchang.kaliYear.toString())
                    Kv(tr("Samvatsara (lunar, south)"), panchang.samvatsaraSouth)
                    Kv(tr("Ritu (by lunar month)"), tr(panchang.ritu))
                    Kv(tr("Ayana"), tr(panchang.ayana))
                }

                // The rules are read from the shared container here, when the full view opens, and
                // handed to the indicators section along with the result.
                val rules = AppContainer.panchangRules
                val inds by
                    produceState(
                        null,
                        panchang,
                        settings.ayanamsa,
                        settings.showGujarati,
                    ) {
                        // Any failure while working out the indicators leaves the value null
                        // instead of ending the composition, so the section gets null both while
                        // loading and on error.
                        value =
                            runCatching {
                                indicators(
                                    TrigaParams.fromPanchang(panchang),
                                    settings.ayanamsa,
                                    settings.showGujarati,
                                    rules.calendar,
                                )
                            }.getOrNull()
                    }
                Section(lbl("Today's indicators and muhurtas")) {
                    indicatorsContent(onProChart, inds, date, rules)
                }

                Section(lbl("Muhurta")) {
                    listOf(
                        panchang.rahuKaal,
                        panchang.yamaganda,
                        panchang.gulika,
                        panchang.abhijit,
                    ).forEach { SpanRow(it, date) }
                    panchang.durMuhurta.forEach { SpanRow(it, date) }
                    panchang.varjyam.forEach { SpanRow(it, date) }
                    listOf(panchang.pradosh, panchang.brahmaMuhurta).forEach { SpanRow(it, date) }
                    Text(
                        tr("Dur Muhurta shows daytime periods only. Ritu follows the lunar month; some calendars use the Sun's position instead."),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }

                // The day periods come before the night ones, matching the section title.
                Section(lbl("Choghadiya (day, then night)")) {
                    (panchang.dayChoghadiya + panchang.nightChoghadiya).forEach { SpanRow(it, date) }
                }

                Section(lbl("Hora (day, then night)")) {
                    (panchang.dayHora + panchang.nightHora).forEach { SpanRow(it, date) }
                }

                Section(lbl("Lagna through the day")) {
                    panchang.lagnaTable.forEach { SpanRow(it, date) }
                }

                Text(
                    trf(
                        "\"+\" = after midnight, before the next sunrise. Sunrise/sunset use the centre of the " +
                            "Sun's disc with refraction. Nakshatra and yoga use your ayanamsa setting ({0}).",
                        settings.ayanamsa.label,
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } // panchang == null
    }

    if (showDatePicker) {
        // The picker works in UTC epoch millis, so the current date is sent as midnight UTC to
        // preselect the same calendar day regardless of the device zone.
        val state =
            rememberDatePickerState(
                initialSelectedDateMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                yearRange = Ephemeris.SUPPORTED_YEARS,
            )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        state.selectedDateMillis?.let {
                            // The picker reports midnight UTC of the chosen day, so converting
                            // back in UTC keeps the same calendar date; using the place's zone
                            // could shift it by a day for zones west of UTC.
                            selectedDate = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                        }
                        showDatePicker = false
                    },
                ) { Text(strings.ok) }
            },
        ) { DatePicker(state = state) }
    }

    if (showCityPicker) {
        CityPickerDialog(
            onDismiss = { showCityPicker = false },
            onSelect = { city ->
                scope.launch {
                    // The dialog closes only after the new place is saved, inside the coroutine.
                    // If the update throws, the dialog stays open.
                    settings.updateOnce { copy(placeLat = city.lat, placeLon = city.lon, placeName = city.name) }
                    showCityPicker = false
                }
            },
        )
    }
}

private val hm = DateTimeFormatter.ofPattern("HH:mm")
private val dayFmt = DateTimeFormatter.ofPattern("EEE, d MMM yyyy")
