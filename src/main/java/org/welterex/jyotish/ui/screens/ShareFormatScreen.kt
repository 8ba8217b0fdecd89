/*
 * Edits one settings object's share template and contact fields, with a preview that rebuilds as
 * they change. The settings flow seeds a local draft once. Every chip, text field and reset writes
 * a new copy of the draft. Each new draft restarts a background preview build. Save writes the
 * draft back through the settings store and only then runs onBack.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily

import java.time.LocalDate
import java.time.ZonedDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.welterex.engine.MuhurtaCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.SHARE_PRESETS
import org.welterex.jyotish.ui.SHARE_TOKENS
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.computeForYou
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar

/** Free-form share template editor with a live preview on today's panchang.
 *  Edits are kept in a draft and only saved when the save action is used. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ShareFormatScreen(onBack: () -> Unit) {
    // The initial value is null, so the first frames have no settings and the Scaffold body draws
    // nothing until the draft is seeded.
    val stored by AppContainer.settings.flow.collectAsState(initial = null)
    var draft by remember { mutableStateOf<AppSettings?>(null) }
    // This reruns on each emission of stored but copies it only while draft is still null. Later
    // emissions therefore never overwrite edits in progress.
    LaunchedEffect(stored) { if (draft == null && stored != null) draft = stored }
    val scope = rememberCoroutineScope()

    // The Save action does nothing while draft is null. Otherwise it saves in the composition's
    // coroutine scope and navigates back only after save returns.
    Scaffold(
        topBar = {
            VaeTopBar(title = { Text(lbl("Share format")) }, navigationIcon = { IconButton(onBack) { Icon(VaeIcons.back, lbl("Back")) } }, actions = {
                TextButton({ draft?.let { d -> scope.launch { AppContainer.settings.save(d); onBack() } } }) { Text(lbl("Save")) }
            })
        }
    ) { pad ->
        val s = draft ?: return@Scaffold
        // Today is taken in the place's own zone, so the preview's date follows the configured
        // location rather than the device clock's zone.
        val place = s.place()
        val today = LocalDate.now(place.zone)

        // produceState is keyed on s, so every edit restarts the producer with the new draft. The
        // text stays empty until the first build finishes.
        val preview by produceState("", s) {
            value = withContext(Dispatchers.Default) {
                // The three parts are joined here only to test which tokens appear anywhere in the
                // template.
                val tmpl = s.shareHeader + s.shareBody + s.shareFooter
                // Only compute the personal and muhurat previews when their tokens are present
                val personal = if (listOf("{for_name}", "{tara}", "{chandra}", "{good_times}", "{dasha}")
                        .any { tmpl.contains(it) }
                ) computeForYou(s, today, 0) else null
                // The muhurat preview uses the first purpose in the rules, so that list must not
                // be empty or first() throws. It searches with 30 passed after today, along with
                // the place, ayanamsa and both rule sets.
                val muhurat = if (tmpl.contains("{muhurat_list}")) {
                    val purpose = AppContainer.muhurtaRules.purposes.first()
                    purpose.name to MuhurtaCalc.find(
                        purpose.id, today, 30, place, s.ayanamsa,
                        AppContainer.muhurtaRules, AppContainer.panchangRules,
                    )
                } else null
                // personal and muhurat arrive as null whenever their tokens are absent. buildShare
                // also gets the current zoned time, along with the date.
                buildShare(s, today, place, ZonedDateTime.now(place.zone), forYou = personal, muhurat = muhurat)
            }
        }

        // Scaffold padding comes first, then imePadding, so the keyboard does not cover the lower
        // fields. The inner s16 padding is applied after verticalScroll, so it scrolls with the
        // content.
        Column(
            Modifier.fillMaxSize().padding(pad).imePadding()
                .verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12)
        ) {
            Text(lbl("Start from a preset"), style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.s8)) {
                // A preset replaces only header, body and footer. Greeting and the pandit name,
                // phone and organisation fields keep their draft values.
                SHARE_PRESETS.forEach { preset ->
                    AssistChip(
                        onClick = {
                            draft = s.copy(shareHeader = preset.header, shareBody = preset.body,
                                shareFooter = preset.footer)
                        },
                        label = { Text(lbl(preset.name)) },
                    )
                }
            }

            // Each field writes a fresh copy of s into draft, which recomposes the screen and
            // restarts the preview. Each label names the token the value fills.
            OutlinedTextField(s.greeting, { draft = s.copy(greeting = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Greeting {greeting}")) }, singleLine = true)
            OutlinedTextField(s.panditName, { draft = s.copy(panditName = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Pandit name {pandit_name}")) }, singleLine = true)
            OutlinedTextField(s.panditPhone, { draft = s.copy(panditPhone = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Phone {pandit_phone}")) }, singleLine = true)
            OutlinedTextField(s.panditOrg, { draft = s.copy(panditOrg = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Organisation {org}")) }, singleLine = true)

            OutlinedTextField(s.shareHeader, { draft = s.copy(shareHeader = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Header")) }, singleLine = false)
            OutlinedTextField(s.shareBody, { draft = s.copy(shareBody = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Body")) }, singleLine = false, minLines = 6)
            OutlinedTextField(s.shareFooter, { draft = s.copy(shareFooter = it) },
                modifier = Modifier.fillMaxWidth(), label = { Text(lbl("Footer")) }, singleLine = false)

            // SHARE_TOKENS is shown space-separated so the user can see which placeholders
            // buildShare accepts.
            Text(lblf("Tokens: {0}", SHARE_TOKENS.joinToString(" ")),
                style = MaterialTheme.typography.bodySmall)
            Text(lbl("A line whose tokens are all empty is left out of the message."),
                style = MaterialTheme.typography.labelSmall)

            // Reset rewrites the three template parts to a built-in layout and leaves the greeting
            // and contact fields unchanged. The default body spreads its tokens across separate
            // lines, so the empty-line rule can drop each one on its own.
            TextButton({
                draft = s.copy(
                    shareHeader = "{greeting}",
                    shareBody = "Panchang for {date}\nSunrise {sunrise} | Sunset {sunset}\n" +
                        "Tithi: {tithi_now} till {tithi_change_time}, then {tithi_next}\n" +
                        "Nakshatra: {nakshatra_now} till {nakshatra_change}\n" +
                        "Yoga: {yoga} | Karana: {karana}\n" +
                        "Rahu Kaal: {rahu_kaal}\n" +
                        "Gulika: {gulika} | Yamaganda: {yamaganda}\n" +
                        "Abhijit: {abhijit}\nChoghadiya now: {choghadiya}\n" +
                        "Special: {festival}",
                    shareFooter = "{pandit_name}, {org} {pandit_phone}",
                )
            }) { Text(lbl("Reset to default format")) }

            Text(lbl("Preview (today)"), style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary)
            VaeCard(Modifier.fillMaxWidth()) {
                // Shows the latest finished preview and stays empty while the first build for this
                // screen is still running.
                Text(preview, Modifier.padding(Tokens.s12), fontFamily = FontFamily.Default)
            }
        }
    }
}
