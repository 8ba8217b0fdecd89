/*
 * Shows the about page as one scrolling column inside a scaffold whose top bar has a back arrow,
 * with privacy, licence, component, method and notice sections made of static text. One piece of
 * local state, shownLicense, holds either null or the asset path of a licence file. The text
 * buttons set that path, and a dialog then reads the file and shows it. Closing the dialog clears
 * the path again. The back arrow and the verification button only call the callbacks the caller
 * passes in.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * Shown in the licence section by being passed to lblf to fill its {0} placeholder; as a top-level
 * const it can also be referenced from elsewhere in the package.
 */
const val SOURCE_CODE_LINK = "https://source.example/vae/source/"

/**
 * Both callbacks are called as given. onVerification defaults to a no-op, so a caller that omits
 * it still gets a button that does nothing when pressed.
 */
@Composable
fun AboutScreen(onBack: () -> Unit, onVerification: () -> Unit = {}) {
    // Read here during composition so the asset read inside the dialog's remember block can use
    // it.
    val context = LocalContext.current
    // Null means no dialog is shown, and a non-null value is a path relative to the app's assets
    // folder. The value is kept with remember, not rememberSaveable, so it survives recomposition
    // but not a configuration change such as rotation.
    var shownLicense by remember { mutableStateOf<String?>(null) }

    Scaffold(topBar = {
        VaeTopBar(title = { Text(lbl("About VAE Jyotish")) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, lbl("Back")) }
        })
    }) { pad ->
        Column(
            modifier = Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12),
        ) {
            // The app name is a literal and is not passed through lbl, unlike the other visible
            // strings here.
            Text("VAE Jyotish", style = MaterialTheme.typography.headlineSmall)
            Text(
                lbl("Free, ad-free Vedic (Parashari) astrology for the community. Your charts and birth details never leave your phone. The app goes online for two things only: the daily signed-update check, and the VAE Jyotish community server once you join (activation, invite links, messages)."),
            )

            // === Privacy ===
            Section(lbl("Privacy, in plain words")) {
                // Each bullet is passed to lbl and rendered as its own small Text, so adding a
                // point means adding one string to this list.
                listOf(
                    "• No analytics, no ads and no tracking. Astrology is calculated on this phone and works fully offline.",
                    "• Birth details, charts, clients, notes and settings are stored only in this app on this phone.",
                    "• Update check: once a day, at the update address in Settings (clear it to turn the check off). It downloads one small signed file and sends nothing about you.",
                    "• Community server (community.example), only after you join with the consent tick: your name, phone number, app version, the invite you used and the links you share. The founder sees members, phone numbers and the invite tree to manage invitations; nothing is sold or shared. Delete your account any time in Settings → Privacy; personal data is erased at once and leaves the 14-day server backups within 14 days.",
                    "• Share, Copy, PDF, Feedback and Request invite send only what you see in the message or file, only when you press send, through the app you choose (WhatsApp, email…).",
                    "• Feedback and invite requests add a random code id and the app version, so the founder can match them. They never add charts or birth details.",
                    "• Uninstalling the app deletes everything it stored. Android backup of this app is turned off.",
                ).forEach { Text(lbl(it), style = MaterialTheme.typography.bodySmall) }
            }

            // === License and attribution ===
            Section(lbl("Licence")) {
                Text(
                    lbl("This app is free software under the GNU Affero General Public License, version 3 (AGPL-3.0). You may use, share and change it under that licence, and you are entitled to its complete corresponding source code."),
                )
                // The pattern with its {0} placeholder is what goes to lblf, and the link is
                // supplied as the argument for it.
                Text(lblf("Source code: {0}", SOURCE_CODE_LINK), style = MaterialTheme.typography.bodySmall)
                // The name part is joined outside lbl, so only the sentence after it is handed to
                // lbl; that sentence states the attribution must stay on every screen, PDF page
                // and share.
                Text(
                    "App developed by Alex Example · App software developed by Alex Example. " +
                        lbl("Under AGPL-3.0 section 7(b), this attribution must be kept on every screen, every PDF page and every share."),
                    style = MaterialTheme.typography.bodySmall,
                )
                // Setting the path recomposes the screen, and the dialog at the bottom of this
                // function then opens with that asset; each button's label and file are paired
                // only here.
                TextButton(onClick = { shownLicense = "licenses/agpl-3.0.txt" }) { Text(lbl("View the AGPL-3.0 licence text")) }
                TextButton(onClick = { shownLicense = "licenses/additional-terms.md" }) { Text(lbl("View the trademark and attribution terms")) }
            }

            // === Swiss Ephemeris ===
            Section(lbl("Swiss Ephemeris notice")) {
                Text(
                    lbl("Planetary positions: Swiss Ephemeris inside. Java port of the Swiss Ephemeris by Thomas Mack; ephemeris data files by Astrodienst AG. Swiss Ephemeris is distributed under a dual licence; this app uses it under the GNU General Public License (version 2 or later) option, combined with this app's AGPL-3.0. Copyright © Astrodienst AG, Switzerland. Provided without warranty."),
                )
                // Like the licence buttons above, these two only choose a different asset path for
                // the same dialog.
                TextButton(onClick = { shownLicense = "licenses/swiss-ephemeris.txt" }) { Text(lbl("GPL-2.0+ licence text bundled with the app")) }
                TextButton(onClick = { shownLicense = "licenses/ofl-noto-fonts.txt" }) { Text(lbl("OFL-1.1 licence: bundled Noto Sans fonts")) }
            }

            // === Other components ===
            Section(lbl("Other components and data")) {
                Text(
                    lbl("Scanned calendar pages are read on this phone using Google ML Kit's on-device text recognition. Under this app's AGPL-3.0 section 7(b), the Apache-2.0 deployment notice it requires is shown to the user when a scan runs, not only here: your images never leave the device, and the app works without any of it."),
                )
            }

            // === Verification ===
            OutlinedButton(onClick = onVerification, modifier = Modifier.fillMaxWidth()) {
                Text(lbl("Verify my chart by hand"))
            }

            // === Method ===
            Section(lbl("How calculations are done")) {
                Text(
                    lbl("This app uses Lahiri ayanamsa, the Parashari (BPHS) school, and whole-sign houses. Swiss Ephemeris DE431 data (1850 to 2150). Latitude above ±66.5° uses whole-sign houses; latitude from 60° north or 60° south and above uses equal houses. Chalit, Bhrigu Bindu and the lunar nodes follow the classical texts."),
                )
            }

            // === Client export note ===
            Section(lbl("Export for client")) {
                Text(
                    lbl("The client picks what they will see. Your notes, recommendations and follow-up plan never leave this phone. Sharing is always your explicit action, and the app never contacts anyone in the background. Client data is yours."),
                )
            }

            Section(lbl("Please note")) {
                Text(lbl("For personal reflection and self-awareness. Not medical advice and not a substitute for a qualified professional."))
                Text(lbl("Your data may be erased by your phone if it needs space; see Settings, Keep my data safe and Backup."))
            }
        }
    }

    // Composed after the Scaffold and only while shownLicense is non-null, so clearing the state
    // removes the dialog and forgets its remembered text.
    shownLicense?.let { asset ->
        val text = remember(asset) {
            // The read runs synchronously during composition and is keyed on asset, so choosing
            // another file reads again, and reopening after a close reads again too. The use call
            // closes the reader, and runCatching turns a missing or unreadable asset into null,
            // which shows the fallback message instead of throwing.
            runCatching { context.assets.open(asset).bufferedReader().use { it.readText() } }.getOrNull()
        }
        // Both dismissing from outside and pressing Close reset the state to null, which is the
        // only way the dialog goes away. The licence text has its own scroll inside a height
        // capped at Tokens.panelMax.
        AlertDialog(
            onDismissRequest = { shownLicense = null },
            confirmButton = { TextButton(onClick = { shownLicense = null }) { Text(lbl("Close")) } },
            text = {
                Text(
                    text ?: lbl("Licence text not found."),
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.heightIn(max = Tokens.panelMax).fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                )
            },
        )
    }
}
