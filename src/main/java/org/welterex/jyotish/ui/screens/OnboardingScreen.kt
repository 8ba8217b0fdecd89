/*
 * A two-step first-run flow. Step 0 shows an introduction, and step 1 lets the user pick a
 * language and finish. Settings are read as a flow from AppContainer.settings and written back in
 * coroutines launched in this composable's scope. A language choice is saved as soon as its chip
 * is tapped. Start saves onboarded = true and calls onDone only after that save returns.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.Tokens

@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun OnboardingScreen(onDone: () -> Unit, onAddKundli: () -> Unit = {}) {
    // Until the flow's first emission, s is a default AppSettings(), so the chips may briefly
    // highlight the default language instead of the stored one.
    val s by remember { AppContainer.settings.flow }.collectAsState(AppSettings())
    val scope = rememberCoroutineScope()
    // Only 0 and 1 are ever assigned: 0 shows the intro, and any other value shows the language
    // step.
    var step by remember { mutableIntStateOf(0) }
    // Each call launches its own coroutine and returns at once; the UI does not wait for the
    // write.
    fun save(next: AppSettings) = scope.launch { AppContainer.settings.save(next) }
    // Marks onboarding as completed, then hands over to the caller.
    fun finish() = scope.launch {
        val repo = AppContainer.settings
        // This reads current() rather than the collected s, then copies it with only onboarded
        // changed, so every other field is written back as read.
        val cur = AppContainer.settings.current()
        repo.save(cur.copy(onboarded = true))
        // This runs inside the coroutine after save returns, so the caller is told only once the
        // flag has been written.
        onDone()
    }
    Scaffold { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.S24),
            verticalArrangement = Arrangement.spacedBy(Tokens.S16),
        ) {
            // step + 1 turns the zero-based index into the shown number, so step 1 reads "Step 2
            // of 2".
            Text(
                lblf("Step {0} of 2", step + 1),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            if (step == 0) {
                Icon(
                    VaeIcons.panchangWheel, contentDescription = null,
                    Modifier.size(Tokens.W2), tint = MaterialTheme.colorScheme.primary,
                )
                Text(
                    lbl("Panchang and kundli, on your phone"),
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(
                    lbl("Daily panchang for your city, muhurtas, festivals and detailed kundlis."),
                    style = MaterialTheme.typography.bodyLarge,
                )
                Text(
                    lbl("Works offline. Everything is calculated on this phone, and your charts and notes stay on it: no ads, no tracking. The app goes online only for signed updates and, if you join the community, for invite links and messages."),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Moving on from the intro saves nothing; it only switches the step.
                Button(onClick = { step = 1 }, modifier = Modifier.fillMaxWidth()) { Text(lbl("Next")) }
            } else {
                Text(lbl("Language"), style = MaterialTheme.typography.headlineSmall)
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(Tokens.S8),
                    verticalArrangement = Arrangement.spacedBy(Tokens.S8),
                ) {
                    // There is one chip per Language entry. The selected state compares against s,
                    // so the highlight moves once the saved value comes back through the flow.
                    Language.entries.forEach { language ->
                        FilterChip(
                            selected = s.language == language,
                            onClick = { save(s.copy(language = language)) },
                            label = { Text(language.label.substringBefore(" (")) },
                        )
                    }
                }
                Text(
                    lbl("Hinglish shows panchang and kundli text in Hinglish and keeps buttons in English. You can change this any time in Settings."),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                    // Going back keeps any language already chosen, because that choice was saved
                    // when its chip was tapped.
                    TextButton(onClick = { step = 0 }) {
                        Text(lbl("Back"))
                    }
                    // Each tap calls finish again, so repeated taps launch repeated saves and
                    // onDone calls.
                    Button(onClick = { finish() }) {
                        Text(lbl("Start"))
                    }
                }
            }
        }
    }
}
