/*
 * Composes the Today tab from two flows, the app settings and the saved kundlis, and both start as
 * null while they load. The home place in the settings gives today's date in that place's zone,
 * and a keyed producer uses that date for the tithi shown under the title. The column stacks the
 * Today card, the For-You card once charts exist, and a prompt to add the user's own chart. Below
 * those come the coming-up card and the pinned tiles. ComingUpCard merges special days into the
 * upcoming events. PinnedTiles reads the comma-separated pin ids from the settings and saves them
 * again with one slot replaced.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.PanchangCalc
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.ui.design.DayPickerDialog
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.TabTopBar
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Used for the top bar subtitle: the weekday, a comma, the day of the month and the short month
 * name, in the default locale.
 */
private val dayFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMM")
/**
 * Used for each Coming-up line; it is the same pattern as dayFmt without the comma.
 */
private val evFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM")

/**
 * The Today tab: today's panchang at the home city, the For-You card, what is coming up, the
 * pinned feature tiles, a date jump and the share of today's panchang.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeDashboard(actions: HomeActions) {
    // remember keeps one flow instance across recompositions, so collectAsState does not
    // resubscribe each time; the null initial value means "still loading", and every use below
    // handles it.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Null here means the charts are not loaded yet, and an empty list means there are no charts;
    // the cards below treat the two cases differently.
    val kundlis by remember { AppContainer.db.kundli().observeAll() }.collectAsState(initial = null)
    val scope = rememberCoroutineScope()
    // Stays null while settings load, which keeps today and the tithi producer idle.
    val place = settings?.place()
    // Today in the home city's zone, as on the Today card.
    val today = place?.let { LocalDate.now(it.zone) }
    // The producer restarts when the date, the place or the ayanamsa changes; the state starts at
    // null, and the subtitle stays hidden while it is null.
    val tday by produceState<PanchangCalc.TithiDay?>(null, today, place, settings?.ayanamsa) {
        // The keys are read as composed: the settings delegate may already hold a newer value.
        if (today == null || place == null) return@produceState
        produceTodayTithiDay(today, place, settings ?: return@produceState)
    }
    // A plain remember, not rememberSaveable, so an open date picker is not restored after the
    // activity is recreated.
    var showDatePicker by remember { mutableStateOf(false) }

    // The subtitle shows the formatted date and the localised name of the first tithi in the day's
    // sequence, which is the one at sunrise.
    Scaffold(
        topBar = {
            TabTopBar(
                title = lbl("Today"),
                onSearch = actions.onSearch,
                onSettings = actions.onSettings,
                actions = {
                    IconButton(onClick = { showDatePicker = true }) { Icon(VaeIcons.monthView, lbl("Pick a date")) }
                    IconButton(onClick = actions.onLaunch) { Icon(VaeIcons.share, lbl("Share Panchang")) }
                },
                // The tithi at sunrise, under the date.
                subtitle = tday?.let { td -> "${today!!.format(dayFmt)} · ${nm(td.sequence.first().name)}" },
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S8),
        ) {
            // Always shown; it does not depend on settings or on the chart list.
            TodayCard(onOpen = actions.onPanchang)
            val list = kundlis
            // The compact For-You card appears only after the list has loaded and holds at least
            // one chart.
            if (list != null && list.isNotEmpty()) TodayForYouCard(onOpen = actions.onForYou, compact = true)
            // No chart is marked as the user's own: offer to add it, and the demo chart to a new user.
            if (list != null && list.none { it.chartRole == ChartRole.SELF }) {
                // This card appears only after the list has loaded, so a loading list shows
                // neither this prompt nor the For-You card.
                VaeCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        Text(tr("Make this yours: see your own dasha, tara and chandra balam here"))
                        Button(onClick = actions.onOpenForm) {
                            // With no charts the wording is "Create my Kundli"; with other
                            // people's charts but none marked SELF it is "Add my Kundli".
                            Text(lbl(if (list.isEmpty()) "Create my Kundli" else "Add my Kundli"))
                        }
                        // The demo chart is offered only when no chart exists at all.
                        if (list.isEmpty()) {
                            // openDemoChartFromHomeScreen suspends, so it runs in the
                            // composition's scope and is cancelled if the dashboard leaves
                            // composition.
                            TextButton(onClick = { scope.launch { openDemoChartFromHomeScreen(actions.onKundliFor) } }) {
                                Text(lbl("Open demo chart (for learning)"))
                            }
                        }
                    }
                }
            }
            // Gets the settings even while they are null; the card then shows its loading mark.
            ComingUpCard(settings, onOpen = actions.onSpecialDays)
            // The tiles need the pin list from the settings, so nothing renders until the settings
            // load.
            settings?.let { PinnedTiles(it, features(actions)) }
        }
    }

    // Placed outside the Scaffold so that the dialog overlays the whole screen.
    if (showDatePicker) {
        // Before the settings load, today is null and the picker starts on the device-zone date
        // instead.
        DayPickerDialog(today ?: LocalDate.now(), lbl("Open day"), { showDatePicker = false }, actions.onDatePicked)
    }
}

/** Every feature a Home tile can hold, in the order the tile chooser lists them. */
private fun features(a: HomeActions): List<Feature> = listOf(
    Feature("panchang", lbl("Panchang"), VaeIcons.panchang, a.onPanchang),
    Feature("month", lbl("Month View"), VaeIcons.monthView, a.onMonth),
    Feature("festivals", lbl("Festivals"), VaeIcons.festivals, a.onFestivals),
    Feature("mytithi", lbl("My Tithi"), VaeIcons.myTithi, a.onMyTithi),
    Feature("kundli", lbl("Kundali"), VaeIcons.kundali, a.onCharts),
    Feature("match", lbl("Match Making"), VaeIcons.matchMaking, a.onMatch),
    Feature("muhurta", lbl("Muhurt"), VaeIcons.muhurta, a.onMuhurta),
    Feature("hindutime", lbl("Hindu Time"), VaeIcons.hinduTime, a.onHinduTime),
    Feature("special", lbl("Special Days"), VaeIcons.specialDays, a.onSpecialDays),
    Feature("clients", lbl("Clients"), VaeIcons.clients, a.onKundli),
    Feature("share", lbl("Share Panchang"), VaeIcons.share, a.onLaunch),
    Feature("settings", lbl("Settings"), VaeIcons.settings, a.onSettings),
    Feature("info", lbl("Info"), VaeIcons.info, a.onAbout),
    Feature("foryou", lbl("For you"), VaeIcons.today, a.onForYou),
    Feature("compass", lbl("Compass"), VaeIcons.compass, a.onCompass),
    Feature("sankalp", lbl("Sankalp"), VaeIcons.sankalp, a.onSankalp),
    Feature("rashichakra", lbl("Rashi Chakra"), VaeIcons.rashiChakra, a.onRashiChakra),
    Feature("wheel", lbl("Panchang Wheel"), VaeIcons.panchangWheel, a.onWheel),
    Feature("ghatipal", lbl("Ghati-Pal"), VaeIcons.ghatiPal, a.onGhatiPal),
)

/** Upcoming events, My Tithi dates and today's and tomorrow's special days; tapping opens special days. */
@Composable
private fun ComingUpCard(settings: AppSettings?, onOpen: () -> Unit) {
    // Null means not computed yet, which lets the card tell loading apart from an empty result;
    // only a change of the default place or the ayanamsa recomputes it.
    val events by produceState<List<Ev>?>(null, settings?.defaultPlace, settings?.ayanamsa) {
        // Without settings the producer ends at once and the value stays null, so the card shows
        // "…".
        val s = settings ?: return@produceState
        val place = s.place()
        // The date is taken in the place's own zone, which can differ from the device's date near
        // midnight.
        val today = LocalDate.now(place.zone)
        // The calculation runs on the Default dispatcher to keep it off the main thread.
        value = withContext(Dispatchers.Default) { upcomingEvents(today, place, s) }
    }
    // Starts as an empty list rather than null, so special days never hold up the card; the events
    // alone are shown until special days arrive.
    val specials by produceState<List<SpecialDay>>(emptyList(), settings?.defaultPlace, settings?.ayanamsa) {
        val s = settings ?: return@produceState
        val place = s.place()
        produceSpecials(LocalDate.now(place.zone), place, s)
    }
    // The whole card is one tap target that opens special days, with at least the touch-target
    // height.
    VaeCard(Modifier.fillMaxWidth().heightIn(min = Tokens.Touch).clickable { onOpen() }) {
        Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
            Text(lbl("Coming up"), color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge)
            // The local copy lets the delegated state smart-cast in the when below.
            val ev = events
            when {
                // The upcoming events are not ready yet.
                ev == null -> Text("…")
                else -> {
                    // A special day the upcoming list already names on the same date is shown once.
                    val all = (specials.map { Ev(it.date, it.name, "") } + ev)
                        .distinctBy { "${it.title}${it.date}" }
                        .sortedWith(EvDateComparator())
                    // The empty message shows only when both lists are empty; forEach then draws
                    // nothing.
                    if (all.isEmpty()) Text(tr("Nothing in the next weeks."))
                    // Special days come first in the merged list, so distinctBy on title plus date
                    // keeps the special-day entry and drops a same-titled event on that date
                    // together with its note. The empty note is filtered out, so such a line reads
                    // as date · title.
                    all.forEach { e ->
                        Text(
                            listOf(e.date.format(evFmt), e.title, e.note).filter { it.isNotEmpty() }.joinToString(" · "),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
}

/** The pinned feature tiles from [AppSettings.homePins]; a long press picks another feature for the tile. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PinnedTiles(settings: AppSettings, all: List<Feature>) {
    // Used for saving after a new feature is chosen for a tile.
    val scope = rememberCoroutineScope()
    // Blank pieces are dropped, so a trailing comma or a doubled comma adds no empty tile.
    val pins = settings.homePins.split(",").filter { it.isNotBlank() }
    // The index into pins of the tile being changed; null keeps the chooser dialog closed.
    var editing by remember { mutableStateOf<Int?>(null) }
    // Four tiles to a row.
    pins.chunked(4).forEachIndexed { row, ids ->
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // col runs from 0 to 3 within each chunk of four.
            ids.forEachIndexed { col, id ->
                val f = all.firstOrNull { it.id == id }
                // This maps the row and column back to the index in pins; for example, row 1 and
                // column 2 give 1 * 4 + 2 = 6, the seventh pin.
                val index = row * 4 + col
                // Each card takes a weight of 1, so the four slots share the row width equally.
                VaeCard(
                    Modifier.weight(1f).heightIn(min = Tokens.W3)
                        .combinedClickable(onClick = { f?.go?.invoke() }, onLongClick = { editing = index }),
                ) {
                    Column(
                        Modifier.fillMaxWidth().padding(Tokens.S8),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(Tokens.S4),
                    ) {
                        // With no matching feature the card still keeps its minimum height,
                        // leaving an empty slot.
                        if (f != null) {
                            Icon(f.icon, null, tint = MaterialTheme.colorScheme.primary)
                            Text(f.label, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)
                        }
                    }
                }
            }
            // An incomplete last row keeps the tile width of the full rows.
            repeat(4 - ids.size) { Spacer(Modifier.weight(1f)) }
        }
    }
    // The hint is shown under the tiles every time, since nothing else explains the long press.
    Text(tr("Long-press a tile on Home to change it."), style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)

    // The dialog title counts tiles from one, so index 0 is shown as "Tile 1".
    editing?.let { index ->
        AlertDialog(
            onDismissRequest = { editing = null },
            confirmButton = { TextButton(onClick = { editing = null }) { Text(lbl("Cancel")) } },
            title = { Text(trf("Tile {0}: choose a feature", index + 1)) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Every feature is listed, including ones already pinned, so the same feature
                    // can be placed on two tiles.
                    all.forEach { f ->
                        Row(
                            Modifier.fillMaxWidth().heightIn(min = Tokens.Touch).clickable {
                                // Closes the dialog at once, before the save runs.
                                editing = null
                                // This copies the filtered pins and replaces one slot; for
                                // example, [panchang, month, festivals] with index 1 and compass
                                // becomes [panchang, compass, festivals].
                                val next = pins.toMutableList().also { it[index] = f.id }
                                // The tiles redraw from the new settings once the settings flow
                                // emits, not from this local list.
                                scope.launch { savePinnedTiles(next) }
                            },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(Tokens.S12),
                        ) {
                            Icon(f.icon, null)
                            Text(f.label)
                        }
                    }
                }
            },
        )
    }
}
