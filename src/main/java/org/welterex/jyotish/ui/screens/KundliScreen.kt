/*
 * Shows one saved kundli. The entity is read once by id, and when it has birth details and the
 * settings have loaded, the chart is computed on a background dispatcher. The entity, settings and
 * chart are then bundled into a KundliContext, which the tabs, the overflow menu and the export
 * sheet all use. The menu shares an image or a PDF through shareFile, changes chart options in the
 * settings, and navigates through the given callbacks. ExportSheet keeps report options in local
 * states and passes them to action objects. It tracks one report job at a time in a ReportState
 * for progress, error and result.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.Chart
import org.welterex.engine.Varga
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.KundliExport
import org.welterex.jyotish.data.ReportOptions
import org.welterex.jyotish.data.ReportPack
import org.welterex.jyotish.data.ReportPreset
import org.welterex.jyotish.data.ReportSection
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.ComposableSingletonsKundliScreenKt as S

/** "SAV on chart": the chart tab draws each sign's sarvashtakavarga as a badge. */
internal val LocalSavOnChart = compositionLocalOf { false }

/** The kundli tabs in their order; the Reading tab is experimental. */
internal val KUNDLI_TABS = listOf(
    KundliTab({ it.chart }, content = S.chartTab),
    KundliTab({ it.dasha }, content = S.dashaSystemsTab),
    KundliTab({ it.positions }, content = S.positionsTab),
    KundliTab({ it.info }, content = S.birthInfoTab),
    KundliTab({ it.vargas }, content = S.vargasTab),
    KundliTab({ lbl("Strength") }, content = S.strengthTab),
    KundliTab({ lbl("Ashtakavarga") }, content = S.ashtakavargaTab),
    KundliTab({ it.aspects }, content = S.aspectsTab),
    KundliTab({ it.dignities }, content = S.dignityTab),
    KundliTab({ it.yogas }, content = S.yogasTab),
    KundliTab({ lbl("Gochar") }, content = S.gocharTab),
    KundliTab({ lbl("Jaimini") }, content = S.jaiminiTab),
    KundliTab({ lbl("Chakras") }, content = S.chakrasTab),
    KundliTab({ lbl("Varshaphal") }, content = S.varshaphalTab),
    KundliTab({ "KP" }, content = S.kpTab),
    KundliTab({ it.reading }, experimental = true, content = S.readingTab),
)

/**
 * Trims each field and saves a copy of the current settings, so the other settings are kept.
 */
internal suspend fun saveAstrologer(name: MutableState<String>, phone: MutableState<String>, org: MutableState<String>) {
    val repo = AppContainer.settings
    repo.save(repo.current().copy(panditName = name.value.trim(), panditPhone = phone.value.trim(), panditOrg = org.value.trim()))
}

/**
 * These small readers return the state's value at the time they are called, not at the time the
 * state was captured.
 */
internal fun astNameOf(s: MutableState<String>): String = s.value
internal fun astPhoneOf(s: MutableState<String>): String = s.value
internal fun astOrgOf(s: MutableState<String>): String = s.value
internal fun isTechnical(s: MutableState<Boolean>): Boolean = s.value
internal fun chosenVargas(s: MutableState<Set<Varga>>): Set<Varga> = s.value
internal fun selectedSections(s: MutableState<Set<ReportSection>>): Set<ReportSection> = s.value
internal fun muhuratText(s: MutableState<String>): String = s.value

/** Produces [file] on a background thread, then opens the share sheet for it. */
private suspend fun shareFile(context: Context, mime: String, file: suspend () -> File) {
    // Builds the file and shares it; any failure other than cancellation ends in a short toast.
    try {
        // The file is built on the Default dispatcher, and share runs after control returns to the
        // calling context.
        val f = withContext(Dispatchers.Default) { file() }
        KundliExport.share(context, f, mime)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that leaving the screen stops the work instead of showing
        // the failure toast.
        throw e
    } catch (e: Exception) {
        // Any other failure while building or sharing shows this toast; the exception itself is
        // dropped.
        Toast.makeText(context, tr("The report could not be created."), Toast.LENGTH_SHORT).show()
    }
}

/**
 * One saved kundli: the chart computed with the current settings, shown as a row of tabs, with
 * edit, the overflow menu (personal panchang, muhurta, image/PDF share, birth-time stepper,
 * export, delete, chart options) and the client export sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KundliScreen(
    kundliId: Long,
    onBack: () -> Unit,
    onEdit: (Long) -> Unit,
    onTimeSteps: (Long) -> Unit,
    autoExport: Boolean,
    onMoreForYou: (Long) -> Unit,
    onMuhurtaFor: (Long) -> Unit,
) {
    // The string table that the tab titles are built from.
    val s = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one settings flow; null while loading.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Null until the row is read; a missing row reads as Result.success(null).
    val entity by produceState<Result<KundliEntity?>?>(null, kundliId) {
        // runCatching turns a database failure into Result.failure; getOrNull below then gives
        // null, so a failed read shows the same "no longer on this phone" message as a missing
        // row.
        value = runCatching { AppContainer.db.kundli().get(kundliId) }
    }
    // k is null while loading, when the row is missing and when the read failed; entity tells the
    // loading case apart.
    val k = entity?.getOrNull()
    val set = settings
    // Recomputes when the entity or the chart settings change. Clearing the value first keeps a
    // chart built for old inputs off screen while the new one is computed, and a kundli without
    // birth details leaves it null.
    val chart by produceState<Chart?>(null, k, set?.chart) {
        value = null
        if (k != null && set != null && k.hasBirth)
            value = withContext(Dispatchers.Default) { computeChart(k, set.chart) }
    }
    // The context exists only when all three inputs are present; it is rebuilt if any of them
    // changes.
    val ctx = remember(k, set, chart) {
        val c = chart
        if (k != null && set != null && c != null) KundliContext(k, set, c) else null
    }
    // Saveable, so the selected tab survives recreation; it is clamped to the visible tabs below.
    var tab by rememberSaveable { mutableStateOf(0) }
    // These menu and dialog flags use plain remember and are not restored after recreation.
    var menu by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    // Keyed on autoExport: the sheet opens at first when autoExport is true, and a change of that
    // argument resets the flag to the new value.
    var sheet by rememberSaveable(autoExport) { mutableStateOf(autoExport) }
    // Drives LocalSavOnChart for the tab content; it is kept only in this screen, not in the
    // settings.
    var sav by rememberSaveable { mutableStateOf(false) }

    Scaffold(topBar = {
        VaeTopBar(
            { Text(k?.name ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = { IconButton(onBack) { S.backIcon() } },
            actions = {
                if (k != null) {
                    // Edit is offered once the row has loaded, even without birth details.
                    IconButton({ onEdit(kundliId) }) { S.editIcon() }
                    Box {
                        IconButton({ menu = true }) { S.moreIcon() }
                        // The menu closes itself in every item except the SAV toggle.
                        DropdownMenu(menu, { menu = false }) {
                            DropdownMenuItem(S.personalPanchangText, { menu = false; onMoreForYou(kundliId) })
                            DropdownMenuItem(S.muhurtaForThisPersonText, { menu = false; onMuhurtaFor(kundliId) })
                            // Items that need the computed chart appear only once ctx exists.
                            if (ctx != null) {
                                DropdownMenuItem(S.shareAsImageText, {
                                    menu = false
                                    // false asks exportKundli for the image form, shared as PNG;
                                    // the PDF item below passes true.
                                    scope.launch { shareFile(context, "image/png") { exportKundli(false, context, ctx) } }
                                })
                                DropdownMenuItem(S.chartAsPdfText, {
                                    menu = false
                                    scope.launch { shareFile(context, "application/pdf") { exportKundli(true, context, ctx) } }
                                }, leadingIcon = S.pdfIcon)
                                // The birth-time stepper needs a computed chart, so it is grouped
                                // here with the export items.
                                DropdownMenuItem(S.birthTimeStepperText, { menu = false; onTimeSteps(kundliId) })
                                DropdownMenuItem(S.exportText, { menu = false; sheet = true })
                                HorizontalDivider()
                                // The menu stays open after this toggle, so its check mark updates
                                // in place.
                                DropdownMenuItem(S.savOnChartText, { sav = !sav },
                                    trailingIcon = if (sav) { { Icon(VaeIcons.check, null) } } else S.emptyContent)
                                // Closes the menu and saves the toggle in the settings; the chart
                                // then recomputes through the settings flow.
                                DropdownMenuItem(S.outerPlanetsText, { menu = false; scope.launch { toggleOuterPlanets(ctx) } },
                                    trailingIcon = if (ctx.settings.showOuterPlanets) { { Icon(VaeIcons.check, null) } } else S.emptyContent)
                                // One item per style, and the item matching the saved style shows
                                // the check.
                                listOf(ChartStyle.NORTH to "North Indian", ChartStyle.SOUTH to "South Indian",
                                    ChartStyle.EAST to "East Indian (Bengali)").forEach { (style, label) ->
                                    DropdownMenuItem({ Text(lbl(label)) }, { menu = false; scope.launch { saveChartStyle(ctx, style) } },
                                        trailingIcon = if (ctx.settings.chartStyle == style) { { Icon(VaeIcons.check, null) } } else S.emptyContent)
                                }
                                HorizontalDivider()
                            }
                            // Delete stays available even while the chart is missing or still
                            // computing.
                            DropdownMenuItem(S.deleteText, { menu = false; confirmDelete = true })
                        }
                    }
                }
            },
        )
    }) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // The order matters: loading, then a missing row, then no birth details, then a chart
            // still computing, and the tabs only when the context is ready.
            when {
                entity == null || set == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                k == null -> Text(tr("This kundli is no longer on this phone."), Modifier.padding(Tokens.S16))
                // A kundli without birth details offers editing instead of a chart.
                !k.hasBirth -> Column(Modifier.padding(Tokens.S16), verticalArrangement = Arrangement.spacedBy(Tokens.S12)) {
                    Text(tr("Birth details not added yet"), style = MaterialTheme.typography.titleMedium)
                    Text(tr("Add the date, time and place of birth to see this chart. The client's other details are kept."))
                    Button({ onEdit(kundliId) }, content = S.addBirthDetailsButtonText)
                }
                // The chart is still being computed.
                ctx == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                else -> Column(Modifier.fillMaxSize()) {
                    // The experimental Reading tab is listed only when experimental readings are
                    // on in the settings.
                    val tabs = KUNDLI_TABS.filter { !it.experimental || set.experimentalReadings }
                    // A saved index past the visible tabs is clamped. For example, with 16 tabs
                    // the Reading tab is at index 15; if experimental readings are then turned
                    // off, 15 tabs remain and 15 becomes 14.
                    val current = tab.coerceIn(0, tabs.lastIndex)
                    PrimaryScrollableTabRow(selectedTabIndex = current, edgePadding = Tokens.S8) {
                        tabs.forEachIndexed { i, t ->
                            Tab(i == current, { tab = i }, text = { Text(t.title(s)) })
                        }
                    }
                    // The SAV flag reaches the tab content through this composition local, not
                    // through a parameter.
                    CompositionLocalProvider(LocalSavOnChart provides sav) {
                        // Each tab's content receives the same KundliContext.
                        tabs[current].content(ctx)
                    }
                }
            }
        }
    }

    // Needs k for the name; confirming passes onBack to deleteKundli, and the dialog closes before
    // the delete starts.
    if (confirmDelete && k != null) AlertDialog(
        onDismissRequest = { confirmDelete = false },
        title = { Text(trf("Delete {0}?", k.name)) },
        text = S.removeConfirmationText,
        confirmButton = {
            TextButton({ confirmDelete = false; scope.launch { deleteKundli(kundliId, onBack) } }, content = S.deleteButtonText)
        },
        dismissButton = { TextButton({ confirmDelete = false }, content = S.cancelButtonText) },
    )

    // The sheet needs the context, so an auto-export request stays pending until the chart is
    // ready and then opens.
    if (sheet && ctx != null) ModalBottomSheet(onDismissRequest = { sheet = false }) {
        ExportSheet(ctx, onClose = { sheet = false })
    }
}

/**
 * The client export sheet: quick and full reports, simple or technical, the astrologer details on
 * the cover, sections, vargas, a muhurat list, saved templates, the cover preview, the
 * consultation sheet, varshaphal and transit reports and the panchang page.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ExportSheet(c: KundliContext, onClose: () -> Unit) {
    // The context that file building and sharing use.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings: AppSettings = c.settings
    // The astrologer fields start from the settings once and then keep their edits for as long as
    // the sheet stays in composition.
    val astName = remember { mutableStateOf(settings.panditName) }
    val astPhone = remember { mutableStateOf(settings.panditPhone) }
    val astOrg = remember { mutableStateOf(settings.panditOrg) }
    // Reports start in the simple style.
    val technical = remember { mutableStateOf(false) }
    // Sections start as the BASIC pack's set.
    val sections = remember { mutableStateOf(ReportPack.BASIC.sections) }
    // Depends only on the entity, so it is computed again only for a different kundli; D1 is
    // always left out of the list.
    val all = remember(c.entity) {
        // The vargas that hang on minutes of birth time stay out when the time is not exact.
        Varga.entries.filter { it != Varga.D1 && !(c.entity.precision.uncertain && it in setOf(Varga.D40, Varga.D45, Varga.D60)) }
    }
    // D9 is the only varga selected at first.
    val chosen = remember { mutableStateOf(setOf(Varga.D9)) }
    // An empty string means no muhurat list; the "None" chip shows as selected.
    val muhurat = remember { mutableStateOf("") }
    // Text for the name of a new template; it is cleared after a successful save.
    val templateName = remember { mutableStateOf("") }
    // The three fields are the progress label, the finished file and the error message, in that
    // order.
    var state by remember { mutableStateOf(ReportState(null, null, null)) }
    var cover by remember { mutableStateOf<ImageBitmap?>(null) }
    // Parsed from the settings string on every composition; after a template is added or removed,
    // the list changes once the settings flow emits and ctx is rebuilt.
    val presets = ReportPreset.parse(settings.clientPresets)
    // A failure while reading the purposes gives an empty list, which hides the muhurat chips.
    val purposes = remember { runCatching { AppContainer.muhurtaRules.purposes }.getOrDefault(emptyList()) }
    // With a city name, the first search match is used; with a blank name or no match, a City is
    // built from the entity's place name, coordinates and zone.
    val panchangCity = remember(c.entity) {
        // Everything below reads only the entity's place fields.
        val e = c.entity
        e.city.takeIf { it.isNotBlank() }?.let { runCatching { AppContainer.cities.search(it).firstOrNull() }.getOrNull() }
            ?: City(e.placeName, "", "", e.latitude, e.longitude, e.zoneId, 0)
    }

    // Shows progress, runs the work on the Default dispatcher through makeFile, and then replaces
    // the state with either the file or an error; each run starts from a fresh state.
    fun run(label: String, work: suspend () -> File) {
        // Setting working first shows the spinner row at once, before the coroutine starts.
        state = ReportState(trf("Creating {0}…", label), null, null)
        scope.launch {
            // Whichever run finishes last writes the state, so one run's result can replace
            // another's.
            state = try {
                ReportState(null, withContext(Dispatchers.Default) { makeFile(work) }, null)
            } catch (e: Exception) {
                ReportState(null, null, tr("The report could not be created."))
            }
        }
    }
    // A blank or null purpose is passed as null, which means no muhurat list.
    val onExport: (Pair<ReportOptions, String?>) -> Unit = { opts ->
        val purpose = opts.second?.takeIf { it.isNotBlank() }
        run(tr("Client PDF")) { buildReport(opts.first to purpose, context, c) }
    }

    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(Tokens.S16),
        verticalArrangement = Arrangement.spacedBy(Tokens.S8),
    ) {
        Text(lbl("Export for client"), style = MaterialTheme.typography.titleMedium)
        Text(trf("For {0}. Every page carries your name; the small app credit line stays.", c.entity.name),
            style = MaterialTheme.typography.bodySmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // Quick always uses the BASIC sections, whatever the chips show.
            OutlinedButton({ scope.launch { exportQuick(onExport, ReportPack.BASIC.sections, astName, astPhone, astOrg) } }) {
                Text(lbl("Quick Consultation"))
            }
            // Full passes every offered varga, not just the chosen ones.
            OutlinedButton({ scope.launch { exportFull(onExport, all, astName, astPhone, astOrg) } }) {
                Text(lbl("Full Kundli Report"))
            }
            // Built through run, so it shares the progress, error and result display below.
            OutlinedButton({ run(lbl("Consultation Sheet")) { consultationSheetFile(context, c) } }) {
                Text(lbl("Consultation Sheet"))
            }
        }
        HorizontalDivider()
        Text(lbl("Customise report"), style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // The two chips are exclusive views of one Boolean.
            FilterChip(!technical.value, { technical.value = false }, label = S.simpleText)
            FilterChip(technical.value, { technical.value = true }, label = S.technicalText)
        }
        Text(lbl("Astrologer details (on the cover)"), style = MaterialTheme.typography.labelLarge)
        // Edits stay local until they are saved, which happens on Close.
        OutlinedTextField(astName.value, { astName.value = it }, Modifier.fillMaxWidth(), label = S.nameText, singleLine = true)
        OutlinedTextField(astPhone.value, { astPhone.value = it }, Modifier.fillMaxWidth(), label = S.phoneText, singleLine = true)
        OutlinedTextField(astOrg.value, { astOrg.value = it }, Modifier.fillMaxWidth(), label = S.organisationText, singleLine = true)
        Text(tr("Your name, phone, organisation and logo come from Settings → Astrologer details."),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

        Text(lbl("Sections"), style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            ReportSection.entries.forEach { sec ->
                FilterChip(sec in sections.value, {
                    // Adds the section if it is missing and removes it if present.
                    sections.value = if (sec in sections.value) sections.value - sec else sections.value + sec
                }, label = { Text(tr(sec.label)) })
            }
        }
        Text(lbl("Vargas (one page each)"), style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            all.forEach { v ->
                FilterChip(v in chosen.value, {
                    // Toggles set membership in the same way as the sections.
                    chosen.value = if (v in chosen.value) chosen.value - v else chosen.value + v
                }, label = { Text(v.code) })
            }
        }
        // The muhurat chips show only when purposes were loaded.
        if (purposes.isNotEmpty()) {
            Text(lbl("Muhurat list"), style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                // Selected while no purpose is chosen; tapping it clears the choice.
                FilterChip(muhurat.value.isEmpty(), { muhurat.value = "" }, label = S.noneText)
                purposes.forEach { p ->
                    FilterChip(muhurat.value == p.id, { muhurat.value = p.id }, label = { Text(tr(p.name)) })
                }
            }
        }

        if (presets.isNotEmpty()) {
            Text(lbl("My templates"), style = MaterialTheme.typography.labelLarge)
            presets.forEach { pr ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton({
                        // Applying a template overwrites all four choices; a template with no
                        // muhurat clears it.
                        technical.value = pr.technical; sections.value = pr.sections
                        chosen.value = pr.vargas.toSet(); muhurat.value = pr.muhurat ?: ""
                    }, Modifier.weight(1f)) { Text(pr.name) }
                    // The removal is saved to the settings; the row disappears when the settings
                    // emit again.
                    IconButton({ scope.launch { RemovePresetAndSave(presets, pr).perform() } }) {
                        Icon(VaeIcons.delete, trf("Remove preset {0}", pr.name))
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            OutlinedTextField(templateName.value, { templateName.value = it }, Modifier.weight(1f), label = S.templateNameText, singleLine = true)
            TextButton({
                // A blank name is ignored; the field is cleared only after the save has finished.
                val n = templateName.value.trim()
                if (n.isNotEmpty()) scope.launch {
                    // Saves the current style, sections, vargas and muhurat with the trimmed name.
                    savePreset(presets, n, all, technical, sections, chosen, muhurat)
                    templateName.value = ""
                }
            }, content = S.saveAsTemplateButtonText)
        }

        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // The rendered cover replaces the previous preview.
            OutlinedButton({
                scope.launch { cover = CoverPreviewAction(context, c, astName, astPhone, astOrg, technical).perform() }
            }) { Text(lbl("Cover preview")) }
            Button({
                // Create PDF uses everything chosen on the sheet: sections, vargas, style, muhurat
                // and astrologer fields.
                scope.launch { ExportReportAction(onExport, all, astName, astPhone, astOrg, chosen, technical, sections, muhurat).perform() }
            }) { Text(lbl("Create PDF")) }
        }
        cover?.let { Image(it, lbl("Cover preview"), Modifier.fillMaxWidth()) }

        HorizontalDivider()
        Text(lbl("Other reports"), style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // Each of these report kinds goes through run and ends with a file to share.
            OutlinedButton({ run(tr("Varshaphal")) { kundliReport(c, "varshaphal", context) } }, content = S.varshaphalButtonText)
            OutlinedButton({ run(tr("Transit")) { kundliReport(c, "transit", context) } }, content = S.transitsButtonText)
            OutlinedButton({
                // The panchang page does not use run: it shares directly and then clears the
                // state, so no file line appears afterwards.
                state = ReportState(trf("Creating {0}…", lbl("Panchang page")), null, null)
                scope.launch {
                    state = try { sharePanchang(panchangCity, context, c); ReportState(null, null, null) }
                    catch (e: Exception) { ReportState(null, null, tr("The report could not be created.")) }
                }
            }) { Text(trf("Panchang page for {0}", panchangCity.name)) }
        }

        // The progress row shows while a label is set.
        state.working?.let { Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            CircularProgressIndicator(); Text(it)
        } }
        // An error stays visible until the next job replaces the state.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Offers sharing the finished file as a PDF; it does not open the share sheet on its own.
        state.file?.let { f ->
            Text(lbl("Report ready"), color = MaterialTheme.colorScheme.primary)
            Button({ KundliExport.share(context, f, "application/pdf") }) { Text(lbl("Share as PDF")) }
        }
        // Closing passes the three astrologer fields and onClose to SaveAstrologerThenClose;
        // saveAstrologer above shows how such fields are trimmed and written into the settings.
        TextButton({ scope.launch { SaveAstrologerThenClose(onClose, astName, astPhone, astOrg).perform() } }) {
            Text(lbl("Close"))
        }
    }
}
