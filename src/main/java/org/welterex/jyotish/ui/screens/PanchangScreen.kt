/*
 * Shows the daily Hindu almanac (panchang) in Jetpack Compose: a compact card for today at the
 * default place, a full screen for any chosen date and place, and a city search dialog. Each
 * screen collects `AppSettings` from `AppContainer.settings.flow` and renders nothing until the
 * first value arrives. The heavy calculations (panchang, tithi day, festivals, specials,
 * indicators, share text) run on `Dispatchers.Default` inside `produceState` blocks, keyed on
 * date, place and ayanamsa, so they restart when any of these changes. Until a result arrives the
 * screen shows a spinner or an empty section. `PanchangScreen` owns the selected-date and dialog
 * flags and passes them as `MutableState` to `PanchangContent`, which reads and writes them
 * through delegates. Times are printed relative to the viewed date by `hhmm`/`rangeText`, so
 * events after midnight carry a `+` or a full date.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.Ayanamsa
import org.welterex.engine.CalendarNames
import org.welterex.engine.Element
import org.welterex.engine.Festival
import org.welterex.engine.Indicator
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.Nakshatras
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.PanchangRules
import org.welterex.engine.Place
import org.welterex.engine.Signs
import org.welterex.engine.Span
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.ClientReport
import org.welterex.jyotish.data.KundliExport
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.SpecialRow
import org.welterex.jyotish.ui.Strings
import org.welterex.jyotish.ui.WhyRow
import org.welterex.jyotish.ui.YOGA_IDS
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.design.DayPickerDialog
import org.welterex.jyotish.ui.design.HeroCard
import org.welterex.jyotish.ui.design.SecondaryButton
import org.welterex.jyotish.ui.design.SectionHeader
import org.welterex.jyotish.ui.design.StandardInfoCard
import org.welterex.jyotish.ui.design.Tone
import org.welterex.jyotish.ui.design.color
import org.welterex.jyotish.ui.festivalsOn
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lunarDateLabel
import org.welterex.jyotish.ui.monthLabel
import org.welterex.jyotish.ui.monthSystemShort
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.scriptFor
import org.welterex.jyotish.ui.termHelp
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Computes the day's indicators on `Dispatchers.Default` and publishes them as the produce-state
 * value. If the calculation throws, the assignment never happens and the value stays at its
 * initial null, so the indicator section keeps its spinner.
 */
private suspend fun ProduceStateScope<List<Indicator>?>.loadIndicators(
    p: Panchang,
    settings: AppSettings,
    rules: PanchangRules,
) {
    value = withContext(Dispatchers.Default) {
        IndicatorCalc.daily(p, settings.ayanamsa, rules, settings.showGujarati)
    }
}

/**
 * Publishes the festivals for the date and place once `festivalsOn` returns on
 * `Dispatchers.Default`. It is an extension on the produce scope so callers can use it directly as
 * a `produceState` body. Until then the caller's initial empty list stays in place.
 */
internal suspend fun ProduceStateScope<List<Festival>>.loadFestivals(
    settings: AppSettings,
    date: LocalDate,
    place: Place,
) {
    value = withContext(Dispatchers.Default) {
        festivalsOn(settings, date, place)
    }
}

// Builds the Panchang PDF off the main thread, then hands it to the share sheet.
private suspend fun sharePanchangPdf(
    context: Context,
    settings: AppSettings,
    date: LocalDate,
    place: Place,
) {
    val file = withContext(Dispatchers.Default) {
        ClientReport.panchangPage(context, settings, date, place)
    }
    // Runs only after the PDF file has been built. It runs back on the caller's dispatcher because
    // `withContext` returns there.
    KundliExport.share(context, file, "application/pdf")
}

/**
 * Any `Throwable` from the city search, errors included, becomes an empty list. The picker then
 * shows no rows instead of ending the composition.
 */
private fun searchCities(q: String): List<City> = try {
    AppContainer.cities.search(q)
} catch (_: Throwable) {
    emptyList()
}

internal fun panchangShareMessage(settings: AppSettings, date: LocalDate, place: Place): String {
    // Passes the current instant only when the date is today in the place's own zone. For any
    // other day the message is built without a "now". Comparing in `place.zone` keeps a device in
    // another time zone from mislabelling the day.
    val now = if (date == LocalDate.now(place.zone)) ZonedDateTime.now(place.zone) else null
    return buildShare(settings, date, place, now)
}

/**
 * Daily Panchang for a place/date, computed with the given ayanamsa.
 */
suspend fun computePanchang(date: LocalDate, place: Place, aya: Ayanamsa): Panchang =
    PanchangCalc.compute(date, place, aya)

/**
 * Shared 24-hour formatter for times on the base day or the next one. It is also used directly by
 * the tithi summary, which has no `+` marker.
 */
private val hm: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
/**
 * Header format for the date selector, for example "Thu, 5 Mar 2026" as a pattern shape:
 * abbreviated weekday, day, short month and four-digit year.
 */
private val dayFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy")

/** Hour:minute in local time; `+` when the event falls on the next day, full date when later. */
fun hhmm(t: ZonedDateTime, base: LocalDate): String {
    // Round to the nearest minute.
    val r = t.plusSeconds(30)
    // The 30-second shift rounds to the nearest minute before the date is checked, so rounding can
    // move an event onto the next day. Example with base day D: 23:59:45 on D becomes 00:00:15 on
    // D+1 and prints "00:00+". 09:14:40 on D prints "09:15". Anything on D+2 or later prints its
    // day and month too.
    return when {
        // Two or more days past the base date prints the full "d MMM HH:mm" form instead of a bare
        // time with `+`.
        r.toLocalDate().isAfter(base.plusDays(1)) -> r.format(DateTimeFormatter.ofPattern("d MMM HH:mm"))
        r.toLocalDate().isAfter(base) -> r.format(hm) + "+"
        else -> r.format(hm)
    }
}

/**
 * The plain function and the extension `AppSettings.place()` would both compile to a static
 * `place(AppSettings)` on the JVM. The JVM name `placeOf` keeps their signatures apart.
 */
@JvmName("placeOf")
fun place(s: AppSettings): Place = s.place()

/** The default place from the settings, falling back to the built-in default city. */
fun AppSettings.place(): Place {
    // If the stored place cannot be decoded, it falls back to the default place of a freshly built
    // `AppSettings`. The `!!` requires that default to decode.
    val city = City.decode(defaultPlace) ?: City.decode(AppSettings().defaultPlace)!!
    // `ZoneId.of` throws for an unknown zone id, so the decoded city must carry a valid IANA zone.
    return Place(city.latitude, city.longitude, ZoneId.of(city.zoneId), city.name)
}

/**
 * Returns null until the calculation finishes on `Dispatchers.Default`. A change to date, place or
 * ayanamsa restarts it and resets the value to null first, so callers show their spinner again.
 */
@Composable
fun rememberPanchang(date: LocalDate, place: Place, aya: Ayanamsa): Panchang? =
    produceState<Panchang?>(null, date, place, aya) {
        value = withContext(Dispatchers.Default) {
            computePanchang(date, place, aya)
        }
    }.value

/** Home card: today's panchang at the default place. */
@Composable
fun TodayCard(onOpen: () -> Unit) {
    val s = LocalStrings.current
    // The flow is remembered so recomposition does not resubscribe. The initial null lasts until
    // settings load, and the card stays empty until then.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    val cfg = settings ?: return
    val placeVal = cfg.place()
    // Today is taken in the place's zone, not the device's, so the card agrees with the place's
    // own sunrise day.
    val today = LocalDate.now(placeVal.zone)
    val pan = rememberPanchang(today, placeVal, cfg.ayanamsa)
    // Refreshes "now" every 30s; cancelled with the composition.
    val now = remember {
        mutableStateOf(java.time.ZonedDateTime.now(placeVal.zone))
    }
    // Keyed on `Unit`, so the loop starts once when the card enters composition. The zone used
    // inside it is the one captured at that moment.
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(30_000)
            now.value = java.time.ZonedDateTime.now(placeVal.zone)
        }
    }

    // The whole card is the tap target for `onOpen`. Its minimum height follows the touch-size
    // token.
    VaeCard(
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable(onClick = onOpen),
    ) {
        TodayCardContent(s, placeVal, pan, today, cfg, now)
    }
}

// Body of the today card: the header line, tithi and paksha, the current tithi span,
// nakshatra, yoga, karana and weekday, sunrise and sunset, Rahu Kaal, the current
// choghadiya and hora, and a footer hint. Shows a spinner while the panchang is loading.
@Composable private fun TodayCardContent(
    strings: Strings,
    place: Place,
    panchang: Panchang?,
    date: LocalDate?,
    settings: AppSettings,
    now: MutableState<ZonedDateTime>,
) {
    Column(
        modifier = Modifier.padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s4),
    ) {
        Text(
            "${strings.today} · ${place.name}",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
        if (panchang == null) {
            CircularProgressIndicator(modifier = Modifier.padding(Tokens.s8))
        } else {
            // Reading `now.value` here subscribes this block to the 30-second ticks, so it
            // recomposes with fresh current-time lookups.
            val szdt = now.value
            // Ghatis and pals are counted from this day's sunrise. They are later printed as
            // "%d:%02d", so 5 ghatis and 7 pals show as "5:07".
            val (ghatis, pals) = PanchangCalc.ghatiPal(szdt, panchang.sunrise)
            // Recomputed once per minute of the current time.
            val dtTasks = remember(szdt.toEpochSecond() / 60) { PanchangCalc.at(PanchangCalc.zonedToJd(now.value), settings.ayanamsa) }
            // When `date` is null the block yields null and the tithi line is left out. A change
            // to date, place or ayanamsa recomputes it.
            val tday by produceState<PanchangCalc.TithiDay?>(null, date, place, settings.ayanamsa) {
                value = withContext(Dispatchers.Default) { date?.let { PanchangCalc.tithiDay(it, place, settings.ayanamsa) } }
            }
            // Tithi indices below 15 are the bright fortnight. For example, index 14 gives Shukla
            // and index 15 gives Krishna. The names come from the instant-based `dtTasks`, not
            // from the sunrise panchang.
            Text(trf("{0}, {1} paksha · {2}", nm(PanchangCalc.tithiName(dtTasks.tithi)), nm(if (dtTasks.tithi < 15) "Shukla" else "Krishna"), monthLabel(panchang, settings)), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            tday?.let { td ->
                val cur = td.sequence.firstOrNull { now.value >= it.start && now.value < it.end }
                // `indexOf(null)` is -1, which makes this 0. It is only used inside the `cur !=
                // null` branch, so that value is never read.
                val nxIdx = td.sequence.indexOf(cur) + 1
                if (cur != null) {
                    // When the current span is the last in the day's sequence, the next name comes
                    // from the tithi index instead. The `% 30` wraps index 29 to 0.
                    val nx = td.sequence.getOrNull(nxIdx)?.let { trf(", then {0}", nm(it.name)) } ?: trf(", then {0}", nm(PanchangCalc.tithiName((cur.index + 1) % 30)))
                    // Flags are appended in a fixed order: the span's own special label, then
                    // kshaya, then vriddhi, each joined with " · ".
                    val flags = (cur.special?.let { " · ${tr(it)}" } ?: "") +
                        (if (td.kshaya.isNotEmpty()) " · ${tr("Kshaya tithi today")}" else "") +
                        (if (td.vriddhi) " · ${tr("Vriddhi")}" else "")
                    // `date!!` requires a non-null date. In this branch `tday` only exists when
                    // `date` was non-null.
                    Text(
                        "${trf("{0} till {1}", nm(cur.name), hhmm(cur.end, date!!))}$nx$flags",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            // Nakshatra, yoga and karana are indices into the engine's name tables, taken at the
            // current instant. The weekday comes from the panchang.
            Text(trf("{0} · {1} yoga · {2} · {3}", nm(Nakshatras.names[dtTasks.nakshatra]), nm(PanchangCalc.yogaNames[dtTasks.yoga]), nm(PanchangCalc.karanaName(dtTasks.karana)), nm(panchang.vaar)), style = MaterialTheme.typography.bodyMedium)
            Text(
                trf("Sunrise {0} · Sunset {1} · Hindu time {2}",
                    hhmm(panchang.sunrise, date!!), hhmm(panchang.sunset, date),
                    "%d:%02d".format(ghatis, pals)),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                trf("Rahu Kaal {0}–{1}", hhmm(panchang.rahuKaal.start, date), hhmm(panchang.rahuKaal.end, date)),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            // Day and night choghadiya are joined in order so that one half-open search [start,
            // end) finds the period around now. A moment exactly on a boundary belongs to the
            // later period.
            val daySeqs = (panchang.dayChoghadiya + panchang.nightChoghadiya)
            val nowAt = now.value
            val curChogha = daySeqs.firstOrNull { nowAt >= it.start && nowAt < it.end }
            val daySeq = (panchang.dayHora + panchang.nightHora)
            val curHora = daySeq.firstOrNull { nowAt >= it.start && nowAt < it.end }
            // The line is left out only when now falls in neither sequence, for example before
            // this day's sunrise.
            if (curChogha != null || curHora != null) {
                Text(
                    listOfNotNull(
                        curChogha?.let { trf("Choghadiya {0} till {1}", nm(it.name), hhmm(it.end, date)) },
                        curHora?.let { trf("Hora {0} till {1}", nm(it.name), hhmm(it.end, date)) },
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Fixed footer hint under the card's rows.
            Text(tr("Tap for full panchang, muhurta, choghadiya and hora"), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

// Main Panchang screen: collects settings, keeps the selected date and dialog state,
// and lays out the top bar and scaffold body.
@Composable
fun PanchangScreen(
    onBack: () -> Unit,
    /** Pre-selected date; null when none was given. */
    initialDate: LocalDate? = null,
    onShareFormat: () -> Unit = {},
    onGrahachar: () -> Unit = {},
    onSpecialDays: () -> Unit = {},
) {
    val s = LocalStrings.current
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // The scope is cancelled when the screen leaves composition. City saves and PDF exports
    // launched on it stop with the screen.
    val scope = rememberCoroutineScope()
    val data = settings
    // Seeded once from initialDate; later changes to initialDate are ignored because remember has
    // no key.
    val selectedDate = remember { mutableStateOf(initialDate) }
    // The dialog flags are plain `remember`, so an open dialog is not restored after a
    // configuration change.
    val showDatePicker = remember { mutableStateOf(false) }
    val showCityPicker = remember { mutableStateOf(false) }
    // The top bar holds back navigation and a place button. The body is `PanchangContent`, padded
    // by the scaffold's insets.
    Scaffold(
        topBar = {
            VaeTopBar(
                title = { Text(s.panchang) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(VaeIcons.back, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { showCityPicker.value = true }) {
                        // Only opens the city picker. The pick itself is handled in
                        // `PanchangContent`.
                        Icon(VaeIcons.place, contentDescription = lbl("Place"))
                    }
                },
            )
        },
    ) { pad ->
        PanchangContent(
            settings = data, scope = scope, strings = s, pad = pad,
            onSettings = onShareFormat, onDates = onSpecialDays, onProChart = onGrahachar,
            selectedDateState = selectedDate, showDatePickerState = showDatePicker,
            showCityPickerState = showCityPicker,
        )
    }
}

// --- Panchang ---

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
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
    // Delegating to the hoisted states means assignments below write straight into
    // `PanchangScreen`'s state objects.
    var selectedDate by selectedDateState
    var showDatePicker by showDatePickerState
    var showCityPicker by showCityPickerState
    // Until settings arrive, nothing is drawn, not even the dialogs.
    if (settings == null) return
    val place = place(settings)
    // With no chosen date the screen follows today in the place's zone. Once prev, next or the
    // picker sets a date, it stays fixed.
    val date = selectedDate ?: LocalDate.now(place.zone)
    val panchang = rememberPanchang(date, place, settings.ayanamsa)
    // Sunrise-to-sunrise tithi spans for the viewed date, computed separately from the panchang.
    // The tithi section waits on this null value.
    val tday by
        produceState<PanchangCalc.TithiDay?>(
            null,
            date,
            place,
            settings.ayanamsa,
        ) {
            value = withContext(Dispatchers.Default) { PanchangCalc.tithiDay(date, place, settings.ayanamsa) }
        }

    val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
    val context = androidx.compose.ui.platform.LocalContext.current
    // The outer padding applies the scaffold insets before scrolling. The inner horizontal and
    // bottom padding then scrolls with the content.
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
            // Steps from the displayed date, so the first tap from "today" sets an explicit date
            // one day back.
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
                Text(date.format(dayFmt), maxLines = 1, style = MaterialTheme.typography.titleSmall)
                // Only the part before the first comma is shown, so "City, Region" displays as
                // "City".
                Text(
                    place.name.substringBefore(","),
                    color = Vae.colors.muted,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // Mirrors the previous-day button one day forward.
            IconButton(onClick = { selectedDate = date.plusDays(1) }) { nextIcon() }
        }

        // The full body waits for the panchang. The date bar above stays usable while it loads.
        if (panchang == null) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // Keyed on the whole settings object, so any settings change rebuilds the share text.
            // The Copy/Share row stays hidden while it is null.
            val shareMsg by
                produceState<String?>(
                    null,
                    settings,
                    date,
                    place,
                ) {
                    value = withContext(Dispatchers.Default) { panchangShareMessage(settings, date, place) }
                }
            // Starts as an empty list, so the summary can draw before festivals arrive.
            val festivals by
                produceState<List<Festival>>(
                    emptyList(),
                    settings,
                    date,
                    place,
                ) {
                    loadFestivals(settings, date, place)
                }
            // Keyed on the ayanamsa, not the whole settings, since that is the only setting it
            // reads.
            val specials by
                produceState<List<SpecialDay>>(
                    emptyList(),
                    settings.ayanamsa,
                    date,
                    place,
                ) {
                    produceSpecials(date, place, settings)
                }
            // The summary is always shown. Everything under the toggle button below is optional.
            DaySummary(panchang, settings, date, festivals, specials, place)
            // Saved across configuration changes, but keyed on the date, so moving to another day
            // collapses the full view again.
            var showFullPanchang by rememberSaveable(date) { mutableStateOf(false) }
            SecondaryButton(
                if (showFullPanchang) lbl("Hide complete Panchang") else lbl("View complete Panchang"),
                { showFullPanchang = !showFullPanchang },
                Modifier.fillMaxWidth(),
                icon = if (showFullPanchang) null else VaeIcons.panchang,
            )
            // Coordinates are rounded to two decimals before the zone id, for example 18.5204,
            // 73.8567 becomes "18.52, 73.86 · " plus the zone id.
            Text(
                ("%.2f, %.2f · " + place.zone.id).format(place.latitude, place.longitude),
                Modifier.fillMaxWidth(),
                color = Vae.colors.muted,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
            )

            // Everything from here down is built only while expanded. The indicators
            // `produceState` below therefore starts only after the user expands.
            if (showFullPanchang) {
                // Empty while loading and when there are none; either way the section is left out.
                specials.takeIf { it.isNotEmpty() }?.let { list ->
                    Section(lbl("Special today")) { list.forEach { SpecialRow(it, date, place = place) } }
                }
                // Navigates through `onDates`, which `PanchangScreen` wires to `onSpecialDays`.
                TextButton(onClick = onDates) { closeLabel() }

                // The share actions appear only once the share text is ready, so none of them sees
                // a partial message.
                shareMsg?.let { shareMsg ->
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        OutlinedButton(onClick = { copyToClipboard(clipboard, shareMsg) }) { copyLabel() }
                        // Sends the text as plain `ACTION_SEND` through the system chooser titled
                        // "Share panchang". No file is attached.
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
                        // The PDF is built in the screen's scope, so leaving the screen cancels an
                        // export that has not finished.
                        OutlinedButton(onClick = { exportPanchang(scope, context, settings, date, place) }) { exportLabel() }
                        // Labelled "Edit my format" and wired to `onShareFormat` from
                        // `PanchangScreen`.
                        TextButton(onClick = onSettings) { doneLabel() }
                    }
                }

                // In the running summary, a span gets "till HH:mm" only if it ends before the next
                // sunrise. The last one, still running at the next sunrise, gets no end. End times
                // are rounded by adding 30 seconds and use the plain `hm` pattern, so no `+`
                // appears.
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
                        // A span that began on an earlier calendar day prints with its day and
                        // month. Later starts go through `hhmm`, which marks next-day times with
                        // `+`.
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
                            // A span counted in `td.kshaya` gets an extra note after its time
                            // range.
                            Kv(
                                nm(span.name) + (span.special?.let { " · " + tr(it) }.orEmpty()),
                                start + " → " + hhmm(span.end, date) +
                                    if (span in td.kshaya) "  · " + tr("Kshaya (touches no sunrise)") else "",
                            )
                        }
                        // Vriddhi is reported against the first span, which is the tithi already
                        // running at this day's sunrise.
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
                        // All kshaya tithis are listed in one sentence, separated by commas.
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
                    // Day length runs from sunrise to sunset and night length from sunset to the
                    // next sunrise, both through `dur`.
                    Kv(
                        tr("Day / Night length"),
                        dur(panchang.sunrise, panchang.sunset) + " / " + dur(panchang.sunset, panchang.nextSunrise),
                    )
                    // Moonrise or moonset can be absent on a given day. Each missing one prints
                    // "—" on its own.
                    Kv(
                        tr("Moonrise / Moonset"),
                        (panchang.moonrise?.let { formatTime(date, it) } ?: "—") + " / " +
                            (panchang.moonset?.let { formatTime(date, it) } ?: "—"),
                    )
                }

                // Each limb is shown as the value at sunrise, its end time and its successor, all
                // relative to the viewed date.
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
                    // The sun sign is an index into the Sanskrit sign names.
                    Kv(tr("Sun sign"), nm(Signs.sanskrit[panchang.sunSign]))
                    // The ascendant longitude in degrees is divided into 30° signs. For example,
                    // 95.4 / 30 truncates to 3, the fourth sign in the table.
                    Kv(tr("Lagna at sunrise"), nm(Signs.sanskrit[(panchang.lagnaAtSunrise / 30).toInt()]))
                    // The row is only added when the flag is set.
                    if (panchang.gandMool) Kv(tr("Gand Mool"), tr("Yes — Moon in a gand mool nakshatra"))
                }

                // The script chosen from the language setting drives the month and weekday names
                // in this section.
                Section(lbl("Calendar")) {
                    val script = scriptFor(settings.language)
                    Kv(
                        trf("Lunar date at sunrise ({0})", tr(monthSystemShort(settings))),
                        lunarDateLabel(panchang, settings),
                    )
                    // "(Adhika)" is appended only to the amanta month name. The purnimanta row
                    // never carries it.
                    Kv(
                        tr("Month (amanta)"),
                        monthLabel(script, panchang.amantaIndex, panchang.amantaMonth) +
                            if (panchang.adhika) " (" + tr("Adhika") + ")" else "",
                    )
                    Kv(tr("Month (purnimanta)"), monthLabel(script, panchang.purnimantaIndex, panchang.purnimantaMonth))
                    // Shown only when the panchang flags the lunar month as kshaya.
                    if (panchang.kshayaMasa) {
                        Kv(tr("Kshaya maas"), tr("Yes — the Sun entered two rashis this lunar month (very rare)"))
                    }
                    // Both Vikram Samvat years are listed because their year starts differ, as the
                    // labels say. The years come straight from the panchang.
                    Kv(tr("Vikram Samvat (Chaitra start)"), panchang.vikramSamvat.toString())
                    Kv(tr("Vikram Samvat (Gujarati, Kartak start)"), panchang.gujaratiVikram.toString())
                    Kv(tr("Shaka Samvat"), "${panchang.sakaSamvat} · ${panchang.date}")
                    Kv(tr("Vaar"), CalendarNames.vaar(panchang.weekday, script))
                    Kv(tr("Kali year"), panchang.kaliYear.toString())
                    Kv(tr("Samvatsara (lunar, south)"), panchang.samvatsaraSouth)
                    Kv(tr("Ritu (by lunar month)"), tr(panchang.ritu))
                    Kv(tr("Ayana"), tr(panchang.ayana))
                }

                // Read from the app container at composition time. The same rules object feeds
                // both the calculation and the "why" lookup in `indicatorsContent`.
                val rules = AppContainer.panchangRules
                // The `State` object is passed on without delegation, so `indicatorsContent` reads
                // `.value` itself and recomposes when it changes.
                val inds =
                    produceState<List<Indicator>?>(
                        null,
                        panchang,
                        settings.ayanamsa,
                        settings.showGujarati,
                    ) {
                        // Any exception from the load is absorbed. The value then stays null and
                        // the section keeps showing its spinner.
                        runCatching { loadIndicators(panchang, settings, rules) }
                    }
                Section(lbl("Today's indicators and muhurtas")) {
                    indicatorsContent(onProChart, inds, date, rules)
                }

                // Fixed order: Rahu Kaal, Yamaganda, Gulika and Abhijit, then every Dur Muhurta
                // and Varjyam span, then Pradosh and Brahma Muhurta.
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

                // Day periods come first and night periods follow, in the order the panchang holds
                // them.
                Section(lbl("Choghadiya (day, then night)")) {
                    (panchang.dayChoghadiya + panchang.nightChoghadiya).forEach { SpanRow(it, date) }
                }

                Section(lbl("Hora (day, then night)")) {
                    (panchang.dayHora + panchang.nightHora).forEach { SpanRow(it, date) }
                }

                // One row per ascendant span of the day, as listed by the panchang.
                Section(lbl("Lagna through the day")) {
                    panchang.lagnaTable.forEach { SpanRow(it, date) }
                }

                // Footnote for the whole expanded view. The ayanamsa label is inserted so the
                // reader knows which setting produced the nakshatra and yoga.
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

    // A picked day becomes the explicit selected date. The dialog is opened on the currently
    // displayed date.
    if (showDatePicker) DayPickerDialog(date, strings.ok, { showDatePicker = false }) { selectedDate = it }

    // A pick both closes the dialog and starts the city save, through `onCityPicked`.
    if (showCityPicker) {
        CityPickerDialog(
            onDismiss = { showCityPicker = false },
            onPick = { city -> onCityPicked(settings, scope, showCityPickerState, city) },
        )
    }
}

/** Time of day relative to [date]. */
private fun formatTime(date: LocalDate?, t: ZonedDateTime): String = hhmm(t, date!!)

/**
 * Clipboard text is wrapped as an `AnnotatedString` with no styling.
 */
internal fun copyToClipboard(manager: ClipboardManager, s: String) {
    manager.setText(AnnotatedString(s))
}

private fun exportPanchang(
    scope: CoroutineScope,
    context: Context,
    settings: AppSettings,
    date: LocalDate,
    place: Place
) {
    // Fire-and-forget: nothing is reported back to the caller, and cancelling the scope cancels
    // the export.
    scope.launch { sharePanchangPdf(context, settings, date, place) }
}

/** Month name in the chosen script; English keeps the given name. */
private fun monthLabel(script: CalendarNames.Script, month: Int, english: String) =
    if (script == CalendarNames.Script.ENGLISH) english else CalendarNames.month(month, script)

/** Indicator rows with their times, a colour legend and a button for the rule reference. */
@Composable
private fun indicatorsContent(
    onRules: () -> Unit,
    inds: State<List<Indicator>?>,
    date: LocalDate?,
    rules: PanchangRules
) {
    // While the list is null only a spinner is drawn. The legend and rule button below still
    // appear.
    val list = inds.value
    if (list == null) {
        CircularProgressIndicator(Modifier.padding(Tokens.s4))
    } else {
        // An indicator whose start equals its end is a single instant and gets one time. Any other
        // gets a range from `rangeText`.
        list.forEach { ind ->
            val time = if (ind.start == ind.end) hhmm(ind.start, date!!)
                       else rangeText(ind.start, ind.end, date!!)
            // The rule id is looked up in `rules` to supply the explanation for each row.
            WhyRow(tr(ind.name), time, rules.info(ind.ruleId),
                avoid = ind.avoid,
                note = ind.note)
        }
    }
    Text(tr("Red = traditionally avoided, green = favourable."),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
    TextButton(onRules) { Text(tr("Rule reference")) }
}

private fun onCityPicked(
    s: AppSettings,
    scope: CoroutineScope,
    cityPanelOpen: MutableState<Boolean>,
    c: City
) {
    // The panel is closed synchronously before the save is launched, so the dialog disappears at
    // once, whatever the save takes.
    cityPanelOpen.value = false; scope.launch { saveCity(s, c) }
}

/** Formats the range from [a] to [b]; times outside [d] and the following day include the date. */
fun rangeText(a: ZonedDateTime, b: ZonedDateTime, d: LocalDate): String {
    // The full pattern is used for endpoints before the base day or after the day following it.
    // Everything else goes through `hhmm`. Example with base day D: a range from 23:10 on D-1 to
    // 00:40 on D+1 prints the start with its date and the end as "00:40+".
    val fmt = DateTimeFormatter.ofPattern("d MMM HH:mm")
    // The date test uses the unrounded time, while `hhmm` rounds by 30 seconds.
    fun f(t: ZonedDateTime) = if (t.toLocalDate().isBefore(d) || t.toLocalDate().isAfter(d.plusDays(1))) t.format(fmt)
                              else hhmm(t, d)
    return "${f(a)} – ${f(b)}"
}

private fun dur(a: ZonedDateTime, b: ZonedDateTime): String {
    // `toMinutes` truncates seconds. For example, 06:12 to 18:47 is 755 minutes, split into 12
    // hours and the zero-padded "35".
    val m = Duration.between(a, b).toMinutes()
    return trf("{0}h {1}m", m / 60, "%02d".format(m % 60))
}

/**
 * A titled card section used throughout the expanded panchang.
 */
@Composable
fun Section(title: String, content: @Composable () -> Unit) {
    VaeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Tokens.s16), verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
            // Marked as a heading in semantics, so accessibility services can jump between
            // sections.
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.semantics { heading() })
            HorizontalDivider(Modifier.padding(vertical = Tokens.s4), color = Vae.colors.line)
            content()
        }
    }
}

/**
 * Key/value row that splits the width 42/58 between label and value.
 */
@Composable
fun Kv(k: String, v: String) {
    Row(Modifier.padding(vertical = 3.dp)) {
        Text(k, Modifier.weight(0.42f).termHelp(k),
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(v, Modifier.weight(0.58f).padding(start = Tokens.s8), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun SpanRow(span: Span, date: LocalDate) {
    // `good == true` uses the benefic colour, `false` uses the error colour, and `null` is neutral
    // text.
    val c = when (span.good) { true -> Vae.colors.benefic; false -> MaterialTheme.colorScheme.error; null -> MaterialTheme.colorScheme.onSurface }
    // A non-empty note is appended in parentheses after the span name.
    val note = if (span.note.isNotEmpty()) " (${tr(span.note)})" else ""
    Row(Modifier.padding(vertical = 3.dp)) {
        Text(tr(span.name) + note, Modifier.weight(0.5f), color = c, style = MaterialTheme.typography.bodyMedium)
        // Both ends go through `hhmm`, so a span crossing midnight shows its end with `+`.
        Text("${hhmm(span.start, date)} – ${hhmm(span.end, date)}", Modifier.weight(0.5f), style = MaterialTheme.typography.bodyMedium)
    }
}

// Dialog with a search field and a scrollable list of matching cities.
// The search runs off the main thread whenever the query changes.
@Composable
fun CityPickerDialog(onDismiss: () -> Unit, onPick: (City) -> Unit) {
    val s = LocalStrings.current
    var query by remember { mutableStateOf("") }
    // Each change of `query` cancels the previous search and starts a new one. An empty query is
    // searched too, and until results arrive the old list stays.
    val results by produceState(initialValue = emptyList<City>(), query) {
        value = withContext(Dispatchers.Default) { searchCities(query) }
    }
    // The confirm button only dismisses. Choosing a city happens by tapping a row.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(lbl("Close")) } },
        title = { Text(lbl("Place")) },
        text = {
            Column(modifier = Modifier.heightIn(max = Tokens.panelMax)) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(s.searchPlace) },
                    singleLine = true,
                )
                Column(
                    modifier =
                        Modifier
                            .verticalScroll(rememberScrollState()),
                ) {
                    // A tap only calls `onPick`. Closing the dialog is up to the caller, which
                    // `onCityPicked` does.
                    results.forEach { city ->
                        Text(
                            text = city.label,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = Tokens.touch)
                                    .clickable { onPick(city) }
                                    .padding(vertical = Tokens.s12),
                        )
                    }
                }
            }
        },
    )
}

/*
 * The day summary, which shows the date, the running almanac items, the next change, the day's
 * timings and any festivals or special days.
 */
@Composable
internal fun DaySummary(
    panchang: Panchang,
    settings: AppSettings,
    date: LocalDate,
    festivals: List<Festival>,
    specials: List<SpecialDay>?,
    place: Place,
) {
    // The clock is read on each recomposition. This summary has no timer of its own.
    val now = ZonedDateTime.now(place.zone)
    // Live when the date is today, or when now falls between this day's sunrise and the next one
    val isLive = date == now.toLocalDate() ||
        (!now.isBefore(panchang.sunrise) && now.isBefore(panchang.nextSunrise))
    // The four limbs are built in a fixed order. Only the first, the tithi, gets the larger title
    // style below.
    val elements = listOf(
        runningElement(isLive, now, date, "Tithi", panchang.tithi),
        runningElement(isLive, now, date, "Nakshatra", panchang.nakshatra),
        runningElement(isLive, now, date, "Yoga", panchang.yoga),
        runningElement(isLive, now, date, "Karana", panchang.karana),
    )
    HeroCard {
        // Weekday, day and full month name, shown in upper case.
        Text(
            date.format(DateTimeFormatter.ofPattern("EEE · d MMMM")).uppercase(),
            style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        Text(lunarDateLabel(panchang, settings), style = MaterialTheme.typography.titleLarge)
        Text(trf("{0} · Vikram Samvat {1} · Shaka {2}",
            nm(panchang.vaar),
            panchang.vikramSamvat, panchang.sakaSamvat),
            style = MaterialTheme.typography.bodySmall, color = Vae.colors.muted)
        HorizontalDivider(Modifier.padding(vertical = Tokens.s4), color = Vae.colors.line)
        // The heading switches between "Running now" on the live day and "At sunrise" on any
        // other.
        Text(lbl(if (isLive) "Running now" else "At sunrise"), style = MaterialTheme.typography.labelMedium,
            color = Vae.colors.muted)
        // Only the text of each pair is shown. The end time in the second slot is not used here.
        elements.forEachIndexed { index, (name, _) ->
            Text(name, style = if (index == 0) MaterialTheme.typography.titleSmall
            else MaterialTheme.typography.bodyMedium)
        }
        if (isLive) {
            // Picks whichever limb changes soonest after now. For example, at 08:00, with the
            // nakshatra ending 09:40 and the tithi 14:05, the nakshatra is chosen. If all four
            // have ended, there is no line.
            val next = listOf(panchang.tithi to "Tithi", panchang.nakshatra to "Nakshatra",
                panchang.yoga to "Yoga", panchang.karana to "Karana")
                .filter { it.first.end.isAfter(now) }.minByOrNull { it.first.end }
            if (next != null) {
                val (element, labelKey) = next
                Text(
                    trf(
                        "Next change: {0} becomes {1} at {2}",
                        tr(labelKey),
                        nm(element.next),
                        formatTime(date, element.end)
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
    SectionHeader(lbl("Important today"), Modifier.padding(top = Tokens.s8))
    VaeCard(Modifier.fillMaxWidth()) {
        val rows = run {
            // The current choghadiya and hora are looked up only on the live day, using the same
            // half-open interval test as the today card.
            val currentChoghadiya = if (isLive)
                (panchang.dayChoghadiya + panchang.nightChoghadiya).firstOrNull {
                    !now.isBefore(it.start) && now.isBefore(it.end)
                } else null
            val currentHora = if (isLive)
                (panchang.dayHora + panchang.nightHora).firstOrNull {
                    !now.isBefore(it.start) && now.isBefore(it.end)
                } else null
            // Sunrise/sunset, Rahu Kaal and Abhijit are always present. The choghadiya and hora
            // rows are dropped when null.
            listOfNotNull(
                Triple(
                    lbl("Sunrise / Sunset"),
                    "${formatTime(date, panchang.sunrise)} / ${formatTime(date, panchang.sunset)}",
                    Tone.NEUTRAL,
                ),
                Triple(
                    lbl(panchang.rahuKaal.name),
                    "${formatTime(date, panchang.rahuKaal.start)}–${formatTime(date, 
                    panchang.rahuKaal.end)}",
                    Tone.CAUTION,
                ),
                Triple(
                    lbl(panchang.abhijit.name),
                    "${formatTime(date, panchang.abhijit.start)}–${formatTime(date, 
                    panchang.abhijit.end)}",
                    Tone.GOOD,
                ),
                currentChoghadiya?.let {
                    // The choghadiya tone follows its `good` flag in the same three-way way as
                    // `SpanRow`'s colours.
                    Triple(
                        lbl("Choghadiya"),
                        trf("{0} till {1}", nm(it.name), formatTime(date, it.end)),
                        when (it.good) {
                            true -> Tone.GOOD
                            false -> Tone.CAUTION
                            null -> Tone.NEUTRAL
                        },
                    )
                },
                currentHora?.let {
                    Triple(
                        lbl("Hora"),
                        trf("{0} till {1}", nm(it.name), formatTime(date, it.end)),
                        Tone.NEUTRAL,
                    )
                },
            )
        }
        Column(Modifier.padding(horizontal = Tokens.s16, vertical = Tokens.s8)) {
            rows.forEachIndexed { index, (label, value, tone) ->
                Row(Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The coloured dot shows the row's tone.
                    Box(Modifier.size(8.dp).clip(CircleShape).background(tone.color()))
                    Text(label, Modifier.weight(1f).padding(start = Tokens.s12),
                        style = MaterialTheme.typography.bodyMedium, color = Vae.colors.muted)
                    Text(value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                }
                // Dividers go between rows only, never after the last.
                if (index < rows.lastIndex) HorizontalDivider(color = Vae.colors.line)
            }
        }
    }
    // Festival names come first, then special-day names. Specials whose rule id is in `YOGA_IDS`
    // are left out.
    val specialToday = (festivals.map { it.name } +
        specials.orEmpty().filter { it.ruleId !in YOGA_IDS }.map { it.name })
    if (specialToday.isNotEmpty()) {
        SectionHeader(lbl("Special today"), Modifier.padding(top = Tokens.s8))
        // `distinct` drops repeated names and keeps the first occurrence, so a festival also
        // listed as a special appears once.
        StandardInfoCard(specialToday.distinct().joinToString(" · "), icon = VaeIcons.specialDays)
    }
}

/**
 * On the live day an element that has already ended is shown as its successor, running since the
 * change; otherwise it runs till its end time, which is returned for a countdown.
 */
private fun runningElement(
    isRunning: Boolean,
    time: ZonedDateTime,
    date: LocalDate,
    label: String,
    element: Element,
): Pair<String, ZonedDateTime?> =
    if (isRunning && !time.isBefore(element.end)) {
        // On the live day, once the element's end has passed, the successor is named as running
        // since that end. No end time is returned.
        trf("{0} {1} since {2}", tr(label), nm(element.next), formatTime(date, element.end)) to null
    } else {
        // Otherwise the element at sunrise is named with its end, and that end is returned as the
        // second value.
        trf("{0} {1} till {2}", tr(label), nm(element.name), formatTime(date, element.end)) to element.end
    }

@Composable
private fun previousIcon() {
    Icon(VaeIcons.prev, lbl("Previous day"))
}

@Composable
private fun nextIcon() {
    Icon(VaeIcons.next, lbl("Next day"))
}

@Composable
private fun closeLabel() {
    // Label for the button wired to `onDates` in the expanded panchang.
    Text(lbl("Special days this month →"))
}

@Composable
internal fun copyLabel() {
    // Internal, so other screens in the module can reuse the same label for their copy buttons.
    Text(lbl("Copy"))
}

@Composable
internal fun shareLabel() {
    Text(lbl("Share"))
}

@Composable
internal fun doneLabel() {
    // Label for the button that calls `onSettings`, which `PanchangScreen` wires to
    // `onShareFormat`.
    Text(lbl("Edit my format"))
}

@Composable
private fun exportLabel() {
    // Label for the button that starts `exportPanchang`.
    Text(lbl("Share as PDF"))
}
