/*
 * Shows the Charts tab. Settings and all saved kundlis are collected as flows, and a spinner shows
 * until both have loaded. With no charts, an empty state offers to create a chart or open the demo
 * chart. Otherwise a persisted filter picks and orders the charts. The filter chips, the "which
 * chart is yours" hint and one ChartRow per chart are drawn through a keyed lazy list. ChartRow
 * toggles a favourite at once on screen while saving it in the background, and it confirms before
 * deleting.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.design.EmptyState
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.TabTopBar
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Day, short month, four-digit year and 24-hour time, as shown under each chart's name.
 */
private val birthFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

/**
 * The Charts tab: the saved charts under a persisted filter, with favourites, the "which chart is
 * yours" hint, the demo chart for an empty list and a new-chart button. [onPrimaryAction] opens
 * settings and [onSecondaryAction] search.
 */
@Composable
fun HomeScreen(
    onAddKundli: () -> Unit,
    onKundliClick: (Long) -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
) {
    // remember keeps one flow across recompositions; null means the settings are still loading.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Null while loading, as distinct from an empty list once the charts have loaded.
    val kundlis by remember { AppContainer.db.kundli().observeAll() }.collectAsState(initial = null)
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = { TabTopBar(lbl("Saved charts"), onSearch = onSecondaryAction, onSettings = onPrimaryAction) },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = onAddKundli, icon = { Icon(VaeIcons.add, null) },
                text = { Text(lbl("New chart")) })
        },
    ) { pad ->
        val s = settings
        val all = kundlis
        // The spinner stays until both flows have emitted, since the filter comes from the
        // settings and the rows come from the list.
        if (s == null || all == null) {
            CircularProgressIndicator(Modifier.padding(pad).padding(Tokens.S16))
            // Ends only the Scaffold content lambda; the FAB and the top bar still show.
            return@Scaffold
        }
        // The empty state applies only when no chart exists at all; a filter that leaves nothing
        // is handled further down.
        if (all.isEmpty()) {
            Column(Modifier.fillMaxSize().padding(pad).padding(Tokens.S16),
                verticalArrangement = Arrangement.spacedBy(Tokens.S12)) {
                EmptyState(VaeIcons.kundali, lbl("No charts yet"),
                    tr("Create your own Kundli, or add a chart for someone else. Everything stays on this phone."))
                Button(onClick = onAddKundli) { Text(lbl("Create my Kundli")) }
                // Opening the demo chart suspends, so it is launched in the screen's scope and
                // then opens the chart through onKundliClick.
                TextButton(onClick = { scope.launch { openDemoChartFromEmptyCharts(onKundliClick) } }) {
                    Text(lbl("Open demo chart (for learning)"))
                }
            }
            return@Scaffold
        }
        // An unknown stored filter reads as the default.
        val filter = ChartsFilter.entries.firstOrNull { it.name == s.chartsFilter } ?: ChartsFilter.RECENT
        // observeAll is most recently updated first; ALL lists by name.
        val shown = when (filter) {
            // RECENT keeps the order the flow delivers.
            ChartsFilter.RECENT -> all
            // MINE, FAMILY and CLIENTS each keep one ChartRole, in flow order.
            ChartsFilter.MINE -> all.filter { it.chartRole == ChartRole.SELF }
            ChartsFilter.FAMILY -> all.filter { it.chartRole == ChartRole.FAMILY }
            ChartsFilter.CLIENTS -> all.filter { it.chartRole == ChartRole.CLIENT }
            // A filter over the stored favourite flag; a star toggled in ChartRow shows up here
            // only after that change reaches the database flow.
            ChartsFilter.FAVOURITES -> all.filter { it.favourite }
            // The only filter that reorders; lowercase makes the sort ignore case.
            ChartsFilter.ALL -> all.sortedBy { it.name.lowercase() }
        }
        // The item content is rebuilt only when the shown list or the click callback changes, not
        // on every recomposition.
        val content = remember(shown, onKundliClick) { KundliItemContent(shown, onKundliClick) }
        LazyColumn(
            Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(start = Tokens.S16, end = Tokens.S16, bottom = Tokens.W3),
            verticalArrangement = Arrangement.spacedBy(Tokens.S8),
        ) {
            // The chips scroll sideways as the first list item, so they move with the list.
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                    // Each chip copies current() with only chartsFilter changed, keeping the other
                    // settings; the selection moves once the settings flow emits the saved value.
                    ChartsFilter.entries.forEach { f ->
                        FilterChip(
                            selected = f == filter,
                            onClick = { scope.launch { AppContainer.settings.save(AppContainer.settings.current().copy(chartsFilter = f.name)) } },
                            label = { Text(lbl(f.label)) },
                        )
                    }
                }
            }
            // The hint shows until it is dismissed, and only while no chart is marked SELF;
            // marking a chart SELF hides it even without dismissal.
            if (!s.roleHintDone && all.none { it.chartRole == ChartRole.SELF }) {
                item {
                    VaeCard(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
                            Text(lbl("Which chart is yours?"), style = MaterialTheme.typography.titleSmall)
                            Text(tr("No chart is marked as yours yet. Open your chart, tap Edit and choose \"Self\"."),
                                style = MaterialTheme.typography.bodySmall)
                            // The dismissal is saved in the settings, so the hint stays gone on
                            // later visits.
                            TextButton(onClick = { scope.launch { saveRoleHintDismissed() } }) { Text(lbl("OK")) }
                        }
                    }
                }
            }
            // The chips stay above this message, so the user can switch filters from it.
            if (shown.isEmpty()) {
                item {
                    EmptyState(VaeIcons.kundali, lbl("No charts here yet."), tr("Change the filter or add a new chart."))
                }
            }
            // Keys by chart id, so remembered per-row state such as the favourite copy and the
            // delete dialog stays with the same chart when the list reorders.
            items(shown.size, key = { shown[it].id }) { i -> with(content) { Content(i) } }
        }
    }
}

/** One saved chart: name, birth date and place, a favourite star; a long press offers to delete it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ChartRow(kundli: KundliEntity, onClick: () -> Unit) {
    // Runs the favourite and delete writes, which outlive the click handler.
    val scope = rememberCoroutineScope()
    // A local copy so the star flips as soon as it is tapped; keying it on the stored flag resets
    // the copy whenever the database value changes.
    val fav = remember(kundli.id, kundli.favourite) { mutableStateOf(kundli.favourite) }
    // Set by the long press; the dialog below reads it.
    var confirmDelete by remember { mutableStateOf(false) }
    // A tap opens the chart and a long press asks before deleting it.
    VaeCard(Modifier.fillMaxWidth().heightIn(min = Tokens.Touch)
        .combinedClickable(onClick = onClick, onLongClick = { confirmDelete = true })) {
        Row(Modifier.padding(start = Tokens.S12), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(vertical = Tokens.S8)) {
                // Long names are cut to one line with an ellipsis.
                Text(kundli.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A chart saved without birth details shows no date line.
                val born = if (kundli.hasBirth) runCatching { LocalDateTime.parse(kundli.localDateTime).format(birthFmt) }.getOrNull() else null
                // Date and place are joined with " · "; a blank place is dropped, and with neither
                // present the line is empty.
                Text(listOfNotNull(born, kundli.placeName.takeIf { it.isNotBlank() }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Flips the local state first, then hands that state holder to setFavourite in the
            // background.
            IconButton(onClick = {
                fav.value = !fav.value
                scope.launch { setFavourite(kundli.id, fav) }
            }) {
                Icon(VaeIcons.star, lbl(if (fav.value) "Remove favourite" else "Favourite"),
                    tint = if (fav.value) Vae.colors.accent else MaterialTheme.colorScheme.outlineVariant)
            }
        }
    }
    // The dialog sits outside the card, so it is not clipped by the row.
    if (confirmDelete) {
        // Passes an empty callback to deleteKundli, so nothing navigates after the delete; the row
        // stays on the list screen.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(trf("Delete {0}?", kundli.name)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    scope.launch { deleteKundli(kundli.id) {} }
                }) { Text(lbl("Delete")) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(lbl("Cancel")) } },
        )
    }
}
