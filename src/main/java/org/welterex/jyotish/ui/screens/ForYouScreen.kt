/*
 * Shows a personal "day" for a saved birth chart: good and avoid windows, the current tarabalam
 * and chandrabalam segments, the running dasha and, on the full screen, upcoming vrat days. Both
 * the home card TodayForYouCard and ForYouScreen get their data through rememberForYou, which
 * waits for settings and the chart list to load, then runs loadForYou on a background dispatcher
 * and returns a ready flag with the result. The card picks the segment covering the present moment
 * in the panchang place's zone. The screen lists every segment and can expand TaraTable and
 * ChandraTable, which recompute strength for every birth nakshatra or sign against the day's Moon
 * segments. nth and ordinal format house numbers for the current UI language.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.Nakshatras
import org.welterex.engine.PanchangCalc
import org.welterex.engine.PersonalCalc
import org.welterex.engine.Signs
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.ForYou
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.WhyRow
import org.welterex.jyotish.ui.design.CompactMetric
import org.welterex.jyotish.ui.design.Tone
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

private val good: Color @Composable get() = Vae.colors.benefic

/** Builds the personal day off the main thread; the first value stays false until it is done. */
@Composable
private fun rememberForYou(settings: AppSettings?, date: LocalDate, vratDays: Int): Pair<Boolean, ForYou?> {
    // The chart list itself is never passed to loadForYou. It works only as a readiness gate and a
    // restart key, so any change to the saved charts triggers a rebuild.
    val kundlis by remember { AppContainer.db.kundli().observeWithBirth() }.collectAsState(initial = null)
    // The producer restarts only when settings, date or the chart list change. The initial value
    // false to null means "still loading", which callers show as a spinner.
    val built by produceState<Pair<Boolean, ForYou?>>(false to null, settings, date, kundlis) {
        // While either flow has not emitted, the value stays at its initial (false, null), so the
        // UI keeps showing progress rather than the "no chart" message.
        if (settings == null || kundlis == null) return@produceState
        // produceState keeps the previous value across a restart. Resetting here puts the spinner
        // back instead of leaving the last person's or day's result on screen while the new one is
        // computed.
        value = false to null
        // loadForYou runs on Dispatchers.Default. A null result still comes back with true, which
        // callers read as "loaded, but no chart to show".
        value = true to withContext(Dispatchers.Default) { loadForYou(settings, date, vratDays) }
    }
    return built
}

/** Compact "For you" summary card; tapping it calls [onOpen]. */
@Composable
fun TodayForYouCard(onOpen: () -> Unit, compact: Boolean = false) {
    // Settings start as null, so the first frames use the device date and show the spinner until
    // the stored settings arrive.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // "Today" is taken in the chosen place's time zone, so the date can differ from the device's
    // local date near midnight. It falls back to the system zone only while settings are null.
    val today = settings?.let { it.place() }?.let { p -> LocalDate.now(p.zone) } ?: LocalDate.now()
    // The card asks for zero vrat days because it never shows the vrat list.
    val (ready, you) = rememberForYou(settings, today, vratDays = 0)
    // The compact variant drops the top padding and uses larger inner padding and spacing. The
    // minimum height keeps the whole card a full touch target.
    VaeCard(modifier = Modifier.fillMaxWidth().padding(top = if (compact) 0.dp else Tokens.s8).heightIn(min = Tokens.touch)
        .clickable(onClick = onOpen)) {
        Column(Modifier.padding(if (compact) Tokens.s16 else Tokens.s12), verticalArrangement = Arrangement.spacedBy(if (compact) Tokens.s12 else Tokens.s4)) {
            if (!ready) {
                CircularProgressIndicator(Modifier.padding(Tokens.s4))
            } else if (you != null) {
                val panchang = you.panchang
                val now = ZonedDateTime.now(panchang.place.zone)
                // Segments are matched as half-open intervals [start, end), so at a boundary
                // instant the later segment wins. If no segment covers now, for example before the
                // day's start, the first segment is shown. This expects the list to be non-empty.
                val currentTara = you.day.taras.firstOrNull { now >= it.start && now < it.end } ?: you.day.taras.first()
                val currentChandra = you.day.chandras.firstOrNull { now >= it.start && now < it.end } ?: you.day.chandras.first()
                if (compact) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(lbl("For you"), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                        Text(you.kundli.name, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
                        Icon(VaeIcons.next, null, modifier = Modifier.padding(start = Tokens.s4), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                } else {
                    Text(trf("Today for {0}", you.kundli.name), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                }
                if (compact) {
                    // With large text on, the three metrics are stacked full-width in a Column
                    // instead of sharing a Row, so long labels are not squeezed.
                    val wrap = settings?.largeText == true
                    // Maps a good/weak flag to the metric tone: true gives GOOD, false gives
                    // CAUTION.
                    val toneOf = { ok: Boolean -> if (ok) Tone.GOOD else Tone.CAUTION }
                    // Picks the first good window that has not ended yet. If all have passed, it
                    // still shows the first window of the day rather than "None today", which
                    // appears only when the list is empty.
                    val nextGood = you.day.good.firstOrNull { it.end > now } ?: you.day.good.firstOrNull()
                    // The metrics are written once as a lambda taking a Modifier, so the same
                    // three cards can get weight(1f) inside a Row or fillMaxWidth inside a Column.
                    val visual: @Composable (Modifier) -> Unit = { m ->
                        CompactMetric(lbl("Tarabalam"), tr(currentTara.taraName), m,
                            tone = toneOf(currentTara.good),
                            note = trf("{0} till {1}", if (currentTara.good) tr("Good") else tr("Weak"), hhmm(currentTara.end, panchang.date)))
                        CompactMetric(lbl("Chandrabalam"), trf("{0} from Moon", nth(currentChandra.house)), m,
                            tone = toneOf(currentChandra.good),
                            note = trf("{0} till {1}", if (currentChandra.good) tr("Good") else tr("Weak"), hhmm(currentChandra.end, panchang.date)))
                        CompactMetric(lbl("Better window"), nextGood?.let { "${hhmm(it.start, panchang.date)}–${hhmm(it.end, panchang.date)}" } ?: tr("None today"), m,
                            tone = if (nextGood == null) Tone.CAUTION else Tone.GOOD,
                            note = when {
                                nextGood == null -> tr("Caution")
                                // The count covers all of the day's good windows, past ones
                                // included. Example: three windows give the note "+2 more".
                                you.day.good.size > 1 -> trf("+{0} more", you.day.good.size - 1)
                                else -> tr("Good")
                            })
                    }
                    // Chooses the layout described above. Only the modifier passed to the shared
                    // lambda differs between the two branches.
                    if (wrap) Column(verticalArrangement = Arrangement.spacedBy(Tokens.s12)) { visual(Modifier.fillMaxWidth()) }
                    else Row(horizontalArrangement = Arrangement.spacedBy(Tokens.s12)) { visual(Modifier.weight(1f)) }
                    // Joins the dasha lords from outermost to innermost with a chevron. The text
                    // is kept to one line with an ellipsis so deep chains do not grow the compact
                    // card.
                    Text(tr("Dasha: ") + you.dasha.joinToString(" › ") { nm(it.lord) },
                        style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    // The full card packs both current segments into one line: name, good/weak,
                    // and end time for tara, then the house from the Moon for chandra.
                    Text(trf("Tara {0} ({1}) till {2} · Chandra {3} ({4}) till {5}",
                        tr(currentTara.taraName), if (currentTara.good) tr("good") else tr("weak"), hhmm(currentTara.end, panchang.date),
                        nth(currentChandra.house), if (currentChandra.good) tr("good") else tr("weak"),
                        hhmm(currentChandra.end, panchang.date)))
                    // With no good window the line switches to an error-coloured message.
                    // Otherwise every window is listed with the default ", " separator, for
                    // example "Better for you: 06:10–08:40, 13:05–15:20".
                    val summary = if (you.day.good.isEmpty()) tr("No fully good daytime window for you today") else
                        tr("Better for you: ") + you.day.good.joinToString { "${hhmm(it.start, panchang.date)}–${hhmm(it.end, panchang.date)}" }
                    Text(
                        summary,
                        fontWeight = FontWeight.SemiBold,
                        color = if (you.day.good.isEmpty()) MaterialTheme.colorScheme.error else good
                    )
                    // Notes are translated and then deduplicated by name, so an indicator that
                    // runs in several intervals is named only once.
                    if (you.day.notes.isNotEmpty()) Text(tr("Running: ") + you.day.notes.map { tr(it.name) }.distinct().joinToString(), style = MaterialTheme.typography.bodySmall)
                    // The end date of the innermost (last) dasha period is converted in the birth
                    // chart's zone and formatted as "d MMM yyyy". An empty dasha list adds
                    // nothing.
                    Text(
                        tr("Dasha: ") + you.dasha.joinToString(" › ") { nm(it.lord) } +
                            (you.dasha.lastOrNull()?.let { " · " + trf("until {0}", it.end.atZone(you.chart.birth.zone).toLocalDate().format(DateTimeFormatter.ofPattern("d MMM yyyy"))) } ?: ""),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(tr("Tap for details, full tables and vrat days"),
                        style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // Reached when loading finished but loadForYou returned null, which the card
                // presents as "no own kundli saved".
                Text(lbl("Today for you"), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                Text(tr("Save your own kundli to see your day here."))
            }
        }
    }
}

/**
 * English ordinal suffix. 11, 12 and 13 (also 111–113) take "th" before the last-digit rule
 * applies. Examples: 1→st, 12→th, 22→nd, 103→rd.
 */
fun ordinal(n: Int): String = when {
    n % 100 in 11..13 -> "th"
    // The semicolons put several when branches on one line. They are tested in order after the
    // teens check above.
    n % 10 == 1 -> "st"; n % 10 == 2 -> "nd"; n % 10 == 3 -> "rd"; else -> "th"
}

/** Ordinal: English suffix for English and Hinglish, the translated "{0}th" otherwise. */
private fun nth(n: Int): String = when (I18n.lang) {
    // English and Hinglish attach the suffix directly, so 4 becomes "4th". Other languages pass
    // the number through the translated "{0}th" template.
    Language.ENGLISH, Language.HINGLISH -> "$n${ordinal(n)}"
    else -> trf("{0}th", n)
}

/**
 * Personal day view: good and avoid times, tarabalam, chandrabalam, running dasha and vrat days
 * for the chosen chart.
 */
@Composable
fun ForYouScreen(onBack: () -> Unit, profileId: Long? = null) {
    // Settings start as null, and the content lambda shows nothing until they load. The chart list
    // starts empty so the picker can iterate it at once.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    val kundlis by remember { AppContainer.db.kundli().observeWithBirth() }.collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    var showWhose by remember { mutableStateOf(false) }
    var showTara by remember { mutableStateOf(false) }
    var showChandra by remember { mutableStateOf(false) }
    val rules = AppContainer.panchangRules
    Scaffold(topBar = { VaeTopBar({ Text(lbl("For you")) }, navigationIcon = { IconButton(onClick = onBack) { Icon(VaeIcons.back, contentDescription = lbl("Back")) } }) }) { pad ->
        val current = settings ?: return@Scaffold
        // A profileId passed in replaces activeProfileId only in this local copy. The stored
        // settings are not written here.
        val s = profileId?.let { current.copy(activeProfileId = it) } ?: current
        val todayDate = LocalDate.now(s.place().zone)
        // The screen requests 30 days of vrats, which matches the section title further down.
        val (ready, you) = rememberForYou(s, todayDate, vratDays = 30)
        Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s12), verticalArrangement = Arrangement.spacedBy(Tokens.s12)) {
            if (!ready) {
                CircularProgressIndicator()
            } else if (you == null) {
                Text(tr("Add your own chart first (Charts → New chart, then choose Self)."))
            } else {
                val p = you.panchang
                // Formats a time range relative to the panchang date, so times that fall on the
                // following calendar day can be shown as such.
                fun span(start: ZonedDateTime, end: ZonedDateTime) = rangeText(start, end, p.date)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        trf("{0} · Moon {1}, {2}", you.kundli.name, nm(Signs.sanskrit[you.birthSign]), nm(Nakshatras.names[you.birthNak])),
                        Modifier.weight(1f), style = MaterialTheme.typography.titleMedium,
                    )
                    // Toggles the inline chart picker below this header row.
                    TextButton(onClick = { showWhose = !showWhose }) { Text(lbl("Change")) }
                }
                // Both the row and its radio button close the picker and persist the choice
                // through saveForYouKundli in the screen's coroutine scope. The radio marks the
                // chart currently displayed, not a pending choice.
                if (showWhose) Section(lbl("Whose day?")) {
                    kundlis.forEach { k ->
                        Row(verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch)
                                .clickable { showWhose = false; scope.launch { saveForYouKundli(s, k) } }) {
                            RadioButton(selected = k.id == you.kundli.id, onClick = { showWhose = false; scope.launch { saveForYouKundli(s, k) } })
                            Text(k.name)
                        }
                    }
                }
                // The date uses the pattern "EEE d MMM yyyy" with the default locale. The caption
                // states that the day runs from sunrise to the next sunrise.
                Text(trf("{0} · {1} · sunrise to next sunrise", s.place().name, p.date.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy"))),
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

                // This section shows the good windows, then a one-line avoid list, then each
                // running indicator with its own rule explanation.
                Section(lbl("Good and avoid times for you")) {
                    if (you.day.good.isEmpty()) {
                        WhyRow(tr("No fully good daytime window"), "", rules.info("personal_day"), isProblem = true)
                    } else {
                        // Only the first window carries the rule's meaning text. Later ones get a
                        // copy with an empty meaning, so the explanation appears once however many
                        // windows there are.
                        you.day.good.forEachIndexed { index, window ->
                            WhyRow(tr("Better for you"), span(window.start, window.end),
                                if (index == 0) rules.info("personal_day") else rules.info("personal_day").copy(meaning = ""),
                                isProblem = false)
                        }
                    }
                    // All avoid intervals go on one line, each as its translated name followed by
                    // its time range.
                    if (you.day.avoid.isNotEmpty()) Text(tr("Avoid: ") + you.day.avoid.joinToString { "${tr(it.name)} ${span(it.start, it.end)}" },
                        style = MaterialTheme.typography.bodySmall)
                    // Each indicator uses its own ruleId for the explanation, is flagged as a
                    // problem when its avoid flag is set, and passes its note through.
                    you.day.notes.forEach { indicator ->
                        WhyRow(tr(indicator.name), span(indicator.start, indicator.end), rules.info(indicator.ruleId),
                            isProblem = indicator.avoid, note = indicator.note)
                    }
                    Text(tr("Derived only from tarabalam, chandrabalam and the day's indicators. Not a prediction."),
                        style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }

                Section(lbl("Tarabalam")) {
                    // One row per Moon-nakshatra segment of the day. seg.tara is the tara number
                    // shown in parentheses next to its name.
                    you.day.taras.forEach { seg ->
                        WhyRow(trf("{0} ({1}) — Moon in {2}", tr(seg.taraName), seg.tara, nm(Nakshatras.names[seg.nakshatra])),
                            span(seg.start, seg.end), rules.info("tarabalam"), isProblem = !seg.good)
                    }
                    // Toggles the full 27-row table.
                    OutlinedButton(onClick = { showTara = !showTara }) { Text(lbl(if (showTara) "Hide all 27" else "All 27 nakshatras")) }
                    if (showTara) TaraTable(you)
                }

                Section(lbl("Chandrabalam")) {
                    you.day.chandras.forEach { seg ->
                        WhyRow(trf("{0} from your Moon — Moon in {1}", nth(seg.house), nm(Signs.sanskrit[seg.sign])),
                            span(seg.start, seg.end), rules.info("chandrabalam"), isProblem = !seg.good)
                    }
                    // Toggles the full 12-row rashi table.
                    OutlinedButton(onClick = { showChandra = !showChandra }) { Text(lbl(if (showChandra) "Hide all 12" else "All 12 rashis")) }
                    if (showChandra) ChandraTable(you)
                }

                Section(lbl("Running dasha")) {
                    val dateFmt = DateTimeFormatter.ofPattern("d MMM yyyy")
                    // Index 0 is labelled Mahadasha and every later entry Antardasha. End instants
                    // are shown in the birth zone taken from kundli.toBirth().
                    you.dasha.forEachIndexed { index, period ->
                        Kv(tr(if (index == 0) "Mahadasha" else "Antardasha"),
                            trf("{0} till {1}", nm(period.lord), period.end.atZone(you.kundli.toBirth().zone).format(dateFmt)))
                    }
                }

                // Like the good windows, only the first vrat row carries the rule's meaning text.
                Section(lbl("Vrat and personal days (next 30 days)")) {
                    val dayFmt = DateTimeFormatter.ofPattern("EEE d MMM")
                    you.vrats.forEachIndexed { index, vrat ->
                        WhyRow(vrat.title, vrat.date.format(dayFmt),
                            if (index == 0) rules.info("vrat") else rules.info("vrat").copy(meaning = ""))
                    }
                }

            }
        }
    }
}

/**
 * Table of the tara for every birth nakshatra (rows) against each of the day's Moon segments
 * (columns). The name column takes weight 0.4 and the segments share the other 0.6 evenly; with
 * three segments each column gets 0.2. The cell text comes from PanchangCalc.taraBala, while its
 * good or bad colour comes from PersonalCalc.tara with the app's rules.
 */
@Composable
private fun TaraTable(you: ForYou) {
    val p = you.panchang
    val rules = AppContainer.panchangRules
    val taras = you.day.taras
    Row {
        Text(tr("Birth nakshatra"), Modifier.weight(0.4f), style = MaterialTheme.typography.labelMedium)
        taras.forEach {
            Text(trf("from {0}", hhmm(it.start, p.date)), Modifier.weight(0.6f / taras.size), style = MaterialTheme.typography.labelMedium)
        }
    }
    // Prepending the user's own nakshatra gives 28 rows. The highlighted first row is the user's,
    // and the same nakshatra appears again, in bold, at its normal position among indices 0 to 26.
    listOf(you.birthNak).plus((0 until 27)).forEachIndexed { rowIndex, nak ->
        val isYou = rowIndex == 0
        Row(Modifier.fillMaxWidth().then(if (isYou)
            Modifier.background(MaterialTheme.colorScheme.secondaryContainer) else Modifier), verticalAlignment = Alignment.Top) {
            Text(nm(Nakshatras.names[nak]) + if (isYou) " " + tr("(you)") else "",
                Modifier.weight(0.4f), style = MaterialTheme.typography.bodySmall,
                fontWeight = if (isYou || nak == you.birthNak) FontWeight.Bold else FontWeight.Normal)
            taras.forEach { seg ->
                val isGood = PersonalCalc.tara(nak, seg.nakshatra, rules).second
                Text(tr(PanchangCalc.taraBala(nak, seg.nakshatra).second), Modifier.weight(0.6f / taras.size),
                    style = MaterialTheme.typography.bodySmall, color = if (isGood) good else MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * Same layout as TaraTable, but for the 12 birth Moon signs. Each cell shows the house that the
 * segment's Moon sign falls in, counted from that row's sign, coloured by the good flag from
 * PersonalCalc.chandra.
 */
@Composable
private fun ChandraTable(you: ForYou) {
    val p = you.panchang
    val rules = AppContainer.panchangRules
    val chandras = you.day.chandras
    Row {
        Text(tr("Birth Moon rashi"), Modifier.weight(0.4f), style = MaterialTheme.typography.labelMedium)
        chandras.forEach {
            Text(trf("from {0}", hhmm(it.start, p.date)), Modifier.weight(0.6f / chandras.size), style = MaterialTheme.typography.labelMedium)
        }
    }
    // Prepending the user's birth sign gives 13 rows. The first row is highlighted, and the same
    // sign is bolded again at its normal place among indices 0 to 11.
    listOf(you.birthSign).plus((0 until 12)).forEachIndexed { rowIndex, sign ->
        val isYou = rowIndex == 0
        Row(Modifier.fillMaxWidth().then(if (isYou)
            Modifier.background(MaterialTheme.colorScheme.secondaryContainer) else Modifier), verticalAlignment = Alignment.Top) {
            Text(nm(Signs.sanskrit[sign]) + if (isYou) " " + tr("(you)") else "",
                Modifier.weight(0.4f), style = MaterialTheme.typography.bodySmall,
                fontWeight = if (isYou || sign == you.birthSign) FontWeight.Bold else FontWeight.Normal)
            chandras.forEach { seg ->
                val (house, isGood) = PersonalCalc.chandra(sign, seg.sign, rules)
                Text(nth(house), Modifier.weight(0.6f / chandras.size),
                    style = MaterialTheme.typography.bodySmall, color = if (isGood) good else MaterialTheme.colorScheme.error)
            }
        }
    }
}
