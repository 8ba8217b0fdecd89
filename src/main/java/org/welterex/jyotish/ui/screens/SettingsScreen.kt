package org.welterex.jyotish.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Ephemeris
import org.welterex.engine.NodeType
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.data.ClientReport
import org.welterex.jyotish.data.HouseSystem
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.data.MonthSystem
import org.welterex.jyotish.data.NameStyle
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.update.UpdateChecker
import org.welterex.jyotish.update.UpdateDialog

/** Every setting a user makes, each saved as soon as it changes, and the way to the other screens. */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onAbout: () -> Unit,
    onInvites: () -> Unit,
    onWidgets: () -> Unit,
    onFeedback: () -> Unit,
    onMessages: () -> Unit,
    onVerification: () -> Unit,
    onCommunity: () -> Unit,
) {
    val ctx = LocalContext.current
    val str = LocalStrings.current
    val scope = rememberCoroutineScope()
    // Null until the store first emits; the body waits for it so the text fields start from the
    // stored values.
    val stored by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Changes are saved one after another, each on the settings as the previous one left them, so
    // quick changes to two fields do not undo each other.
    val saving = remember { Mutex() }
    fun save(change: (AppSettings) -> AppSettings) = scope.launch {
        saving.withLock { AppContainer.settings.save(change(AppContainer.settings.current())) }
    }
    val admin = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf("") }
    val available = remember { mutableStateOf<UpdateManifest.Release?>(null) }
    var checking by remember { mutableStateOf(false) }
    var logoSet by remember { mutableStateOf(ClientReport.logoFile(ctx).exists()) }
    LaunchedEffect(Unit) {
        loadAdminFlag(admin)
        status.value = UpdateChecker.lastStatus()
    }
    val pickLogo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            logoSet = withContext(Dispatchers.IO) {
                runCatching {
                    ctx.contentResolver.openInputStream(uri)!!.use { i ->
                        ClientReport.logoFile(ctx).outputStream().use { o -> i.copyTo(o) }
                    }
                }.isSuccess
            }
        }
    }

    Scaffold(topBar = {
        VaeTopBar(title = { Text(str.settings) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(VaeIcons.back, lbl("Back")) }
        })
    }) { pad ->
        val s = stored ?: return@Scaffold
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            Section(lbl("Display")) {
                Choice(str.language, Language.entries.map { it to it.label.substringBefore(" (") }, s.language) { v -> save { it.copy(language = v) } }
                Note(lbl("Translations are drafts awaiting proofreading."))
                Choice(lbl("Theme"), listOf("light" to lbl("Light"), "dark" to lbl("Dark"), "system" to lbl("Follow the phone")), s.themeMode) { v ->
                    save { it.copy(themeMode = v) }
                }
                Choice(lbl("Density"), listOf("comfortable" to lbl("Comfortable (default)"), "compact" to lbl("Compact (smaller tables and rows)")), s.density) { v ->
                    save { it.copy(density = v) }
                }
                Toggle(lbl("Large text (1.3×)"), s.largeText) { v -> save { it.copy(largeText = v) } }
                Toggle(lbl("High contrast"), s.highContrast) { v -> save { it.copy(highContrast = v) } }
            }

            Section(lbl("Charts")) {
                Choice(str.chartStyle, listOf(ChartStyle.NORTH to lbl("North Indian"), ChartStyle.SOUTH to lbl("South Indian"), ChartStyle.EAST to lbl("East Indian (Bengali)")), s.chartStyle) { v ->
                    save { it.copy(chartStyle = v) }
                }
                Choice(lbl("Rashi on charts and tables"), listOf("icon" to lbl("Symbol only (long-press a house for its name)"), "iconname" to lbl("Symbol with number or name (default)")), s.rashiStyle) { v ->
                    save { it.copy(rashiStyle = v) }
                }
                Choice(lbl("Planet names on charts"), listOf(
                    NameStyle.HINGLISH to lbl("Hinglish (SURYA, CHANDRA… · short Su Ch Ma…)"), NameStyle.ENGLISH to lbl("English (Sun, Moon…)"),
                    NameStyle.SANSKRIT to lbl("Sanskrit (Surya, Chandra…)"), NameStyle.SHORT to lbl("Short (Su, Mo, Ma…)"),
                ), s.nameStyle) { v -> save { it.copy(nameStyle = v) } }
                Toggle(str.modernPlanets, s.showOuterPlanets) { v -> save { it.copy(showOuterPlanets = v) } }
            }

            Section(str.ayanamsa) {
                Choice(str.ayanamsa, Ayanamsa.entries.map { it to it.label }, s.ayanamsa) { v -> save { it.copy(ayanamsa = v) } }
                Choice(str.rahuKetu, listOf(NodeType.MEAN to lbl("Mean node (Parashari default)"), NodeType.TRUE to lbl("True node")), s.nodeType) { v ->
                    save { it.copy(nodeType = v) }
                }
                Choice(str.houseSystem, HouseSystem.entries.map { it to it.label }, s.houseSystem) { v -> save { it.copy(houseSystem = v) } }
                Choice(lbl("Bhava bala cusps"), listOf(false to lbl("Equal houses from the Lagna (default)"), true to lbl("Placidus (drishti) with Sripati madhya (dig and lord)")), s.bhavaPlacidus) { v ->
                    save { it.copy(bhavaPlacidus = v) }
                }
                Note(lbl("Equal houses matched Hindu Calendar's Bhava bala in all 12 houses on a test chart; Placidus is the 0.6.0 method, kept for comparison. Both await wider verification."))
                Choice(lbl("Month naming"), listOf(MonthSystem.AMANTA to lbl("Amanta (month ends on Amavasya)"), MonthSystem.PURNIMANTA to lbl("Purnimanta (month ends on Purnima)")), s.monthSystem) { v ->
                    save { it.copy(monthSystem = v) }
                }
                Toggle(lbl("Gujarati indicators (Vinchhudo). Always on when the language is Gujarati."), s.gujaratiIndicators) { v -> save { it.copy(gujaratiIndicators = v) } }
                Toggle(lbl("Interpretive readings (unreviewed)"), s.experimentalReadings) { v -> save { it.copy(experimentalReadings = v) } }
                Toggle(lbl("Show festivals awaiting verification (for checking against an almanac)"), s.showUnverifiedFestivals) { v ->
                    save { it.copy(showUnverifiedFestivals = v) }
                }
            }

            Section(lbl("Contacts")) {
                Field(lbl("Founder contact for invite requests"), s.inviteContact, lbl("Phone number (opens WhatsApp) or email address")) { v -> save { it.copy(inviteContact = v) } }
                Field(lbl("Contact for feedback"), s.feedbackContact, lbl("Phone number (opens WhatsApp) or email address")) { v -> save { it.copy(feedbackContact = v) } }
            }

            Section(lbl("Astrologer details (PDFs and panchang share)")) {
                Field(lbl("Name"), s.panditName) { v -> save { it.copy(panditName = v) } }
                Field(lbl("Phone"), s.panditPhone) { v -> save { it.copy(panditPhone = v) } }
                Field(lbl("Organisation"), s.panditOrg) { v -> save { it.copy(panditOrg = v) } }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(lbl(if (logoSet) "Logo set" else "No logo"), Modifier.weight(1f))
                    TextButton(onClick = { pickLogo.launch("image/*") }) { Text(lbl(if (logoSet) "Change logo" else "Choose logo")) }
                }
            }

            Section(lbl("Updates")) {
                Field(lbl("Update address (https://…)"), s.updateBaseUrl,
                    lbl("Leave blank to never connect. Once a day the app reads release.json at this address, checks its signature, and only asks before installing.")) { v ->
                    save { it.copy(updateBaseUrl = v.trim()) }
                }
                Button(
                    enabled = !checking,
                    onClick = {
                        checking = true
                        scope.launch { runUpdateCheck(ctx, status, available); checking = false }
                    },
                ) { Text(lbl("Check now")) }
                Note(lblf("Installed version code {0} · {1}", UpdateChecker.installedVersionCode(ctx), status.value))
            }

            Section(lbl("Calculation notes")) {
                listOf(
                    "• Sidereal zodiac; default ayanamsa Lahiri (Chitrapaksha); Rahu/Ketu mean node by default.",
                    "• Houses: whole-sign for the Rashi chart; Bhav Chalit by your chosen method (Sripati by default).",
                    "• Positions: apparent, geocentric; sidereal longitudes from the mean equinox of date.",
                    "• Sunrise/sunset: centre of the Sun's disc with standard refraction.",
                    "• Vimshottari: 365.25-day years, balance from the Moon's nakshatra.",
                    "• Ashtakavarga: Parashara tables (variant A); some BPHS editions differ for the Moon and Venus.",
                    "• Birth time: the UTC offset actually used is stored and printed; you are asked about daylight-saving gaps and historical local time.",
                ).forEach { Note(lbl(it)) }
                Note(lblf("Supported dates: {0}–{1} (ephemeris files cover 1800–2399; the Delta-T model used for time conversion ends in 2200).",
                    Ephemeris.SUPPORTED_YEARS.first, Ephemeris.SUPPORTED_YEARS.last))
            }

            listOf(
                lbl("About and verification") to onAbout,
                lbl("Verification") to onVerification,
                lbl("Invites") to onInvites,
                lbl("Messages") to onMessages,
                lbl("Widget preview") to onWidgets,
                lbl("Feedback") to onFeedback,
            ).forEach { (label, go) -> OutlinedButton(onClick = go, modifier = Modifier.fillMaxWidth()) { Text(label) } }
            if (admin.value) {
                OutlinedButton(onClick = onCommunity, modifier = Modifier.fillMaxWidth()) { Text(lbl("Community (founder)")) }
            }
        }
    }
    available.value?.let { r -> UpdateDialog(r) { available.value = null } }
}

/** A row of chips for one setting; the chip of the stored value is selected. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Choice(title: String, options: List<Pair<T, String>>, selected: T, onPick: (T) -> Unit) {
    Text(title, style = MaterialTheme.typography.titleSmall)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
        options.forEach { (v, label) -> FilterChip(selected = v == selected, onClick = { onPick(v) }, label = { Text(label) }) }
    }
}

@Composable
private fun Toggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.Touch).clickable { onChange(!checked) },
    ) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A text setting; the field keeps its own text, so saving never moves the cursor. */
@Composable
private fun Field(label: String, value: String, hint: String? = null, onChange: (String) -> Unit) {
    var text by remember { mutableStateOf(value) }
    OutlinedTextField(
        text, { text = it; onChange(it) }, Modifier.fillMaxWidth(), singleLine = true,
        label = { Text(label) }, supportingText = hint?.let { { Text(it) } },
    )
}

@Composable
private fun Note(text: String) {
    Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
