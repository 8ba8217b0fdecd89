package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import java.time.LocalDate
import org.welterex.engine.Festival
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.design.DayPickerDialog
import org.welterex.jyotish.ui.design.SecondaryButton
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.TabTopBar
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.tr

/**
 * The Panchang tab: today's summary at the default place, the share card in the user's own
 * format, links to the special days and grahachar screens, and a date picker for any other day.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun PanchangHub(
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
    onShareFormat: () -> Unit,
    onGrahachar: () -> Unit,
    onSpecial: () -> Unit,
) {
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    var showDatePicker by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    Scaffold(topBar = { TabTopBar(lbl("Panchang"), onSearch = onBack, onSettings = onSettings) }) { pad ->
        val s = settings ?: return@Scaffold
        val place = place(s)
        val today = LocalDate.now(place.zone)
        val panchang = rememberPanchang(today, place, s.ayanamsa)
        val festivals by produceState<List<Festival>>(emptyList(), s, today, place) {
            loadFestivals(s, today, place)
        }
        val specials by produceState<List<SpecialDay>>(emptyList(), s.ayanamsa, today, place) {
            produceSpecials(today, place, s)
        }
        // Empty until the message is built; the share and copy buttons wait for it.
        val message by produceState("", s, today, place) { produceShareMessage(s, today, place) }
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.S16).padding(bottom = Tokens.S24),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            if (panchang == null) CircularProgressIndicator()
            else DaySummary(panchang, s, today, festivals, specials, place)
            SecondaryButton(lbl("View complete Panchang →"), { onDateSelected(today) }, Modifier.fillMaxWidth(),
                icon = VaeIcons.panchang)
            SecondaryButton(lbl("Pick a date"), { showDatePicker = true }, Modifier.fillMaxWidth(),
                icon = VaeIcons.monthView)
            VaeCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(Tokens.S16), verticalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                    Text(lbl("My format"), style = MaterialTheme.typography.titleMedium)
                    Text(message, style = MaterialTheme.typography.bodySmall, color = Vae.colors.muted)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        Button(
                            onClick = {
                                context.startActivity(
                                    android.content.Intent.createChooser(
                                        android.content.Intent(android.content.Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(android.content.Intent.EXTRA_TEXT, message),
                                        tr("Share panchang"),
                                    ),
                                )
                            },
                            enabled = message.isNotEmpty(),
                        ) { shareLabel() }
                        OutlinedButton(
                            onClick = { copyToClipboard(clipboard, message) },
                            enabled = message.isNotEmpty(),
                        ) { copyLabel() }
                        TextButton(onClick = onShareFormat) { doneLabel() }
                    }
                }
            }
            TextButton(onClick = onSpecial) { Text(lbl("Special days this month →")) }
            TextButton(onClick = onGrahachar) { Text(lbl("This month's grahachar, Sankranti and eclipses →")) }
        }
        if (showDatePicker) DayPickerDialog(today, lbl("OK"), { showDatePicker = false }, onDateSelected)
    }
}
