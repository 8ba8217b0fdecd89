/*
 * Shows the chart's dasha periods in one lazily built list that the user can expand. The chosen
 * system name survives recreation. Changing it, or the chart, restarts a background computation
 * that first clears the data to null. That computation builds the full period tree, finds the
 * branch running at the remembered instant and builds that branch's children ahead of time. Each
 * new result resets the expanded set, and each composition flattens the mahadashas and the
 * children of expanded periods into keyed rows that PeriodLine draws; tapping a row toggles it in
 * that set.
 */
package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.Ashtottari
import org.welterex.engine.Graha
import org.welterex.engine.Kalachakra
import org.welterex.engine.Period
import org.welterex.engine.Shodashottari
import org.welterex.engine.Vimshottari
import org.welterex.engine.Yogini
import org.welterex.engine.chara
import org.welterex.engine.runningPeriods
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard

/** The Dashas tab: one system at a time, picked from a menu. Shows the running periods in a panel,
 *  then the period list; tap a row to open its sub-periods. The running branch starts expanded. */
@Composable
fun DashaSystemsTab(k: KundliContext) {
    // The enum's name is stored instead of the enum, so rememberSaveable holds a plain String;
    // valueOf turns it back on every composition.
    var sysName by rememberSaveable { mutableStateOf(DashaSys.VIMSHOTTARI.name) }
    val sys = DashaSys.valueOf(sysName)
    // Captured once while this tab stays composed, so the running branch, the highlight and the
    // opened rows all use the same instant rather than drifting between recompositions.
    val now = remember { Instant.now() }

    val data by produceState<DashaData?>(null, k.chart, sys) {
        // Resetting to null first makes a system or chart change show the progress bar instead of
        // the previous system's periods while the new ones compute.
        value = null
        value = withContext(Dispatchers.Default) {
            val full = when (sys) {
                DashaSys.VIMSHOTTARI -> Vimshottari.compute(k.chart)
                DashaSys.YOGINI -> Yogini.compute(k.chart)
                DashaSys.ASHTOTTARI -> Ashtottari.compute(k.chart)                  // default seed: Ardra
                DashaSys.SHODASHOTTARI -> Shodashottari.compute(k.chart)            // fixed equal scheme
                DashaSys.KALACHAKRA -> Kalachakra.compute(k.chart)
                DashaSys.CHARA -> chara.compute(k.chart)
            }
            // Find the running period at every level up to the system's depth.
            val running = runningPeriods(full, now, sys.depth)
            for (p in running) p.children   // build the running branch's sub-periods here, off the main thread
            // The applicability check runs only for Ashtottari; every other system gets false.
            DashaData(full, running, sys == DashaSys.ASHTOTTARI && Ashtottari.isApplicable(k.chart))
        }
    }

    // The birth's zone, used for every printed date so period boundaries show as calendar days in
    // that zone.
    val zone = k.chart.birth.zone
    // Expanded periods; the running branch (all but its deepest level) starts open.
    val expanded = remember(data) { mutableStateListOf<Period>().also { list -> data?.running?.dropLast(1)?.let(list::addAll) } }
    // Mercury in sign 5 triggers the pending Kanya note for Chara.
    val mercuryInKanya = k.chart.grahas.getValue(Graha.MERCURY).sign == 5

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s4),
    ) {
        item {
            Column(Modifier.padding(vertical = Tokens.s8), verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
                // Kept in plain remember, not saved, so the menu is closed again after recreation.
                val menuOpen = remember { mutableStateOf(false) }
                Box {
                    OutlinedButton(onClick = { menuOpen.value = true }) { Text(lbl(sys.title) + " ▾") }
                    DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                        // Choosing any entry writes sysName; a different name changes sys, which
                        // rekeys produceState and restarts the computation.
                        DashaSys.entries.forEach { s ->
                            DropdownMenuItem(text = { Text(lbl(s.title)) }, onClick = { sysName = s.name; menuOpen.value = false })
                        }
                    }
                }
                AwaitingTag(tr("awaiting verification"))
                NoteLine(
                    when (sys) {
                        DashaSys.VIMSHOTTARI -> tr("120 years; balance from the Moon's nakshatra.")
                        DashaSys.YOGINI -> tr("36 years, eight yoginis; balance from the Moon's nakshatra.")
                        DashaSys.ASHTOTTARI -> {
                            // Shows an ellipsis until the data arrives, since applicability is
                            // computed together with the periods.
                            val app = data?.let { tr(if (it.ashtottariApplies) "applies" else "does not apply") } ?: "…"
                            trf("Seed Ardra, whole-block balance, applicability shown: {0}", app)
                        }
                        DashaSys.SHODASHOTTARI -> tr("Equal sub-periods (116 years).")
                        DashaSys.KALACHAKRA -> tr("PVR method.")
                        DashaSys.CHARA -> tr("K.N. Rao method.")
                    }
                )
                // Chara: flag the points still awaiting review.
                if (sys == DashaSys.CHARA) {
                    ParkedLine(tr("Chara antardashas are awaiting a textual check"))
                    if (mercuryInKanya) {
                        ParkedLine(tr("Kanya duration rule pending review"))
                    }
                }
            }
        }
        // Copied into a local so the non-null smart cast holds for the rest of the builder.
        val current = data
        if (current == null) {
            item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            // Returning from the builder stops adding items, so only the header and the bar show
            // while loading.
            return@LazyColumn
        }

        // Running-now panel: one line per level of the running branch.
        if (current.running.isNotEmpty()) item {
            VaeCard(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
                Column(Modifier.padding(Tokens.s12)) {
                    Text(lbl("Running now"), style = MaterialTheme.typography.labelLarge)
                    // Index i is the level minus one, so the first running entry gets the first
                    // LEVELS label.
                    current.running.forEachIndexed { i, r ->
                        Text(trf("{0}: {1} (till {2})", tr(LEVELS[i]), nm(r.lord),
                            r.end.atZone(zone).format(PeriodFmt)), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        if (current.mds.isEmpty()) {
            item { NoteLine(tr("No periods in computation range.")) }
            return@LazyColumn
        }
        item {
            // When the system has depth 1, no row can expand, so the tap hint is left out.
            NoteLine(tr(if (sys.depth > 1) "Tap a period to open its sub-periods. Highlighted = running now." else "Highlighted = running now."))
        }

        // Flatten the visible tree (expanded rows' children) into rows.
        fun walk(out: MutableList<PeriodRow>, periods: List<Period>, path: String) {
            // Each row's path is its parent's path plus its index; the third child of the first
            // Vimshottari mahadasha gets "VIMSHOTTARI/0/2". These paths are the LazyColumn keys,
            // unique and stable across expand and collapse. Recursion stops at the system's depth
            // and at any period not in the expanded set.
            periods.forEachIndexed { i, p ->
                val id = "$path/$i"; out += PeriodRow(id, p)
                if (p.level < sys.depth && expanded.contains(p)) walk(out, p.children, id)
            }
        }
        val rows = mutableListOf<PeriodRow>()
        // top level = mahadashas; descend children via expanded set
        walk(rows, current.mds, sys.name)
        items(rows, key = { it.path }) { row ->
            PeriodLine(row.p, sys.depth, now, zone, open = expanded.contains(row.p), birth = k.chart.birth.instant) {
                // Changing the snapshot list recomposes the tab, which rebuilds rows through walk.
                // Collapsing a parent hides its open descendants but leaves them in the set, so
                // they reappear open later.
                if (expanded.contains(row.p)) expanded.remove(row.p) else expanded.add(row.p)
            }
        }
    }
}

/**
 * Day without a leading zero, abbreviated month and four-digit year, in the default locale.
 */
private val PeriodFmt = DateTimeFormatter.ofPattern("d MMM yyyy")
/**
 * Indexed by level minus one; levels past the third have no entry here.
 */
private val LEVELS = listOf("Mahadasha", "Antardasha", "Pratyantardasha")

/** One period row: marker in the lord's color, running period highlighted, tappable when it can
 *  expand (its level is above the system's depth). */
@Composable
private fun PeriodLine(p: Period, depth: Int, now: Instant, zone: ZoneId, open: Boolean, birth: Instant? = null, onToggle: () -> Unit) {
    // True when now falls inside this period, which drives the highlight and the bold name.
    val running = p.contains(now)
    val canExpand = p.level < depth
    // Periods without a graha fall back to the normal surface text color.
    val lord = p.graha?.let { Vae.colors.graha(it) } ?: MaterialTheme.colorScheme.onSurface
    // Order matters here. The indent comes before the background, so the highlight and the tap
    // area start at the indent. heightIn keeps each row at least touch height, and the last
    // padding insets the content inside the highlight.
    Row(
        Modifier.fillMaxWidth()
            .padding(start = Tokens.s16 * (p.level - 1))                 // indent by level
            .background(if (running) MaterialTheme.colorScheme.primaryContainer else Color.Transparent, MaterialTheme.shapes.small)
            .heightIn(min = Tokens.touch)
            .clickable(enabled = canExpand, onClick = onToggle)
            .padding(Tokens.s8),
    ) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The arrow shows open or closed state only when the row can expand; leaf rows get
                // a bullet.
                Text(if (canExpand) (if (open) "▾ " else "▸ ") else "• ", color = lord, fontWeight = FontWeight.Bold)
                Text(nm(p.lord), fontWeight = if (p.level == 1 || running) FontWeight.Bold else FontWeight.Normal)
            }
            // The age range is appended only on top-level rows and only when a birth instant is
            // passed.
            Text(
                "${p.start.atZone(zone).format(PeriodFmt)} – ${p.end.atZone(zone).format(PeriodFmt)}" +
                    if (p.level == 1 && birth != null) "  ·  " + trf("Age {0}–{1}", p.start.years(birth), p.end.years(birth)) else "",
                style = MaterialTheme.typography.bodySmall
            )
        }
        // getOrElse yields an empty label for any level past LEVELS.
        Text(tr(LEVELS.getOrElse(p.level - 1) { "" }), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Whole years from birth to this instant, using 31,557,600 seconds (365.25 days) per year and
 * truncating; for example 3.6 years prints as 3. An instant before birth gives 0.
 */
private fun Instant.years(birth: Instant) = (Duration.between(birth, this).seconds / 31_557_600.0).let { if (it < 0) 0 else it.toInt() }
