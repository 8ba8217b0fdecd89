/*
 * Shows a feedback form with a single-choice category, free text and an opt-in for device details,
 * and sends it through ContactShare to the feedback contact read from settings. Settings come from
 * a collected flow, and the code id is loaded once after the screen appears. Pressing send joins
 * category, trimmed message and an app tag into one body. The footer text describes the expected
 * destination from the same contact string.
 */
package org.welterex.jyotish.ui.screens

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.util.ContactShare

/** Bug reports / suggestions → the user's feedback contact (WhatsApp/email), nothing automatic. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackScreen(onBack: () -> Unit) {
    // The context is captured here because the button's click lambda needs it for both appTag and
    // ContactShare.send.
    val ctx = LocalContext.current
    // remember keeps the same flow across recompositions so collection is not restarted; until the
    // first emission, a default AppSettings() drives the contact and the footer text.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = AppSettings())
    // These English strings are passed through lbl only for display, so the body and subject
    // always carry the untranslated category.
    val categories = listOf("Bug", "Suggestion", "Calculation question", "Other")
    var category by remember { mutableStateOf(categories[0]) }
    var message by remember { mutableStateOf("") }
    var addDeviceInfo by remember { mutableStateOf(true) }
    // The code id goes into the app tag appended to the message.
    var codeId by remember { mutableStateOf<String?>(null) }
    // Runs once when the screen enters composition; until it completes, or if registration()
    // returns null, codeId stays null and appTag receives null.
    LaunchedEffect(Unit) { codeId = InviteRepo.registration()?.codeId }

    Scaffold(topBar = {
        VaeTopBar({ Text(lbl("Feedback")) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(VaeIcons.back, contentDescription = "Back") }
        })
    }) { pad ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            // FlowRow wraps the chips onto new lines on narrow screens; selection is a single
            // value, so choosing one chip deselects the previous one.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                categories.forEach { c ->
                    FilterChip(selected = category == c, onClick = { category = c }, label = { Text(lbl(c)) })
                }
            }

            OutlinedTextField(
                value = message, onValueChange = { message = it },
                label = { Text(lbl("Describe the issue, screen you were on, and what you expected…")) },
                modifier = Modifier.fillMaxWidth(), minLines = 5,
            )

            // The whole row is clickable with a minimum touch height, so tapping the label toggles
            // the option as well as the checkbox itself.
            Row(verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.heightIn(min = Tokens.Touch).clickable { addDeviceInfo = !addDeviceInfo }) {
                Checkbox(checked = addDeviceInfo, onCheckedChange = { addDeviceInfo = it })
                Text(lbl("Add phone model and Android version (code id and app version are always added; no charts or names)"))
            }

            // Example: category "Bug", message "  crash  ", device info on gives body "[Bug]
            // crash\n\n— <tag>, Android <release>, <manufacturer> <model>" and subject "VAE
            // Jyotish feedback: Bug"; only the message is trimmed.
            Button(
                onClick = {
                    val license = "\n\n— " + InviteRepo.appTag(ctx, codeId)
                    val extra = if (addDeviceInfo) license +
                        ", Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}" else license
                    val body = "[$category] ${message.trim()}$extra"
                    ContactShare.send(ctx, settings.feedbackContact, "VAE Jyotish feedback: $category", body)
                },
                enabled = message.isNotBlank(), modifier = Modifier.fillMaxWidth(),
            ) { Text(lbl("Send feedback")) }

            // A blank contact gets the share-sheet wording; otherwise any "@" picks the email
            // wording, and every other value is described as WhatsApp.
            Text(if (settings.feedbackContact.isBlank()) lbl("No feedback contact set (Settings → Contacts), so your phone's share sheet will open.")
                 else lblf("Opens {0} with the message ready; you press send there.", if (settings.feedbackContact.contains("@")) lbl("your email app") else "WhatsApp"),
                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
