/*
 * Builds the invites screen: it loads this install's registration and its earlier invitees once,
 * then shows the user's name and install kind, the community invites block, a founder panel on
 * master installs, and buttons to ask for an invite or share the app. The founder panel keeps its
 * own remembered state for certificate status, ledger, pairing code, mint inputs, the last minted
 * code and one error message. Its buttons launch founderMint, founderAccept and founderShareLedger
 * in a coroutine and hand them those state holders. refreshFounderSection reloads the certificate
 * state and the ledger together, and recomposition then picks which controls to show.
 */
package org.welterex.jyotish.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import java.time.LocalDate
import kotlinx.coroutines.launch
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.community.CommunityInvites
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.InviteIssuedEntity
import org.welterex.jyotish.invite.Founder
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.invite.Registration
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.theme.Tokens

private val L = ComposableSingletonsInviteScreens

/**
 * Shows this install's registration, the founder panel on a master install,
 * the invite request for a friend and the people invited with an earlier version.
 */
@Composable
fun InvitesScreen(onBack: () -> Unit, onConnect: () -> Unit = {}) {
    val ctx = LocalContext.current
    // Remembering the flow keeps the same object across recompositions, so collectAsState does not
    // restart collection each time; AppSettings() is shown until the first value arrives.
    val settingsFlow = remember { AppContainer.settings.flow }
    val settings by settingsFlow.collectAsState(AppSettings())
    // Stays null until the effect below loads it, and the UI reads null as a non-master install
    // with no name.
    var reg by remember { mutableStateOf<Registration?>(null) }
    var earlier by remember { mutableStateOf<List<InviteIssuedEntity>>(emptyList()) }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition;
    // the two reads run one after the other.
    LaunchedEffect(Unit) {
        reg = InviteRepo.registration()
        earlier = InviteRepo.earlierInvitees()
    }

    Scaffold(
        topBar = {
            VaeTopBar(
                title = L.invitesText,
                navigationIcon = { IconButton(onClick = onBack, content = L.backIcon) },
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad)
                .verticalScroll(rememberScrollState()).padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            Section(lbl("You")) {
                Kv(lbl("Name"), reg?.name ?: "—")
                // Comparing with true folds a null registration into the false case, so before
                // loading finishes the row reads "Invited user".
                Kv(lbl("Install"), lbl(if (reg?.master == true) "Master (founder) install"
                else "Invited user"))
            }
            CommunityInvites(onConnect)

            // Composed only after the registration has loaded and is marked master; the panel then
            // starts its own one-time load.
            if (reg?.master == true) FounderSection()

            Section(lbl("Invite a friend")) {
                Text(
                    lbl("Invite codes are made only by the app's founder. Ask for one for your friend, then send them the app."),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Name and codeId are null if the registration has not loaded yet; the contact
                // comes from settings and may be blank, which the tip below points out.
                Button(onClick = {
                    InviteRepo.requestInvite(ctx, settings.inviteContact, reg?.name, true, reg?.codeId)
                }, modifier = Modifier.fillMaxWidth(), content = L.askFounderText)
                OutlinedButton(onClick = { InviteRepo.shareApk(ctx) },
                    modifier = Modifier.fillMaxWidth(), content = L.shareApkText)
                if (settings.inviteContact.isBlank()) {
                    Text(lbl("Tip: set the founder's contact in Settings → Contacts."),
                        style = MaterialTheme.typography.labelSmall)
                }
            }

            // The whole section is left out while the list is empty, which includes the time
            // before loading finishes.
            if (earlier.isNotEmpty()) {
                Section(lbl("People you invited with an earlier version")) {
                    earlier.forEach { p -> Text("• ${p.name}") }
                }
            }
        }
    }
}

/**
 * Founder-only panel: pairing this phone with the Mac, minting and sharing
 * invite codes while the certificate is active, and the ledger of codes
 * minted on this phone.
 */
@Composable
private fun FounderSection() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The holders are kept as MutableState objects rather than delegated properties because the
    // suspend helpers receive them and set their values directly.
    val founderState = remember { mutableStateOf<Founder.State?>(null) }
    val ledger = remember { mutableStateOf<List<Founder.Minted>>(emptyList()) }
    // When set, first is the pairing code text that is shown, shared and copied, and second is the
    // fingerprint shown beside it.
    val pairing = remember { mutableStateOf<Pair<String, String>?>(null) }
    val pairCode = remember { mutableStateOf("") }
    // mint
    val label = remember { mutableStateOf("") }
    // Starts at 30, one of the three chip values below, so one chip is already selected on first
    // display.
    val days = remember { mutableStateOf(30) }
    val minted = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }

    // If the clipboard service is unavailable the safe call makes copying do nothing, with no
    // message to the user.
    fun copy(ctx: Context, text: String) {
        ctx.getSystemService(ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText("VAE", text))
    }

    // The new-task flag lets the chooser start even when the composition's context is not an
    // Activity.
    fun share(ctx: Context, text: String) {
        ctx.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), lbl("Share"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // Runs once on entry; until it finishes the state is null, so the panel shows only its title
    // and any error.
    LaunchedEffect(Unit) { refreshFounderSection(founderState, ledger) }

    val mono = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)

    Section(lbl("Founder")) {
        // Binding the state to st lets each branch smart-cast it to Active or Unusable and read
        // cert or reason.
        when (val st = founderState.value) {
            null -> {}
            is Founder.State.Active -> {
                Kv(lbl("Phone label"), st.cert.label)
                Kv(lbl("Certificate serial"), "${st.cert.serial}")
                // The expiry is stored as a day count since 1970-01-01 and shown as an ISO date,
                // so day 0 would read 1970-01-01.
                Kv(lbl("Valid until"),
                    LocalDate.ofEpochDay(st.cert.expiryEpochDay).toString())
                Kv(lbl("Fingerprint"), Founder.fingerprint())
                OutlinedTextField(value = label.value, onValueChange = { label.value = it },
                    label = L.forWhomText,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8),
                    verticalAlignment = Alignment.Top) {
                    // Each chip compares its value with days, so exactly one is highlighted while
                    // days holds 7, 30 or 90.
                    listOf(7, 30, 90).forEach { d ->
                        FilterChip(selected = days.value == d, onClick = { days.value = d },
                            label = { Text(lblf("{0} days", d)) })
                    }
                }
                Button(onClick = {
                    // The previous code is cleared first, so a failed mint never leaves it on
                    // screen next to the new error.
                    minted.value = null
                    scope.launch { founderMint(label, days, minted, error, founderState, ledger) }
                }, modifier = Modifier.fillMaxWidth(), content = L.mintCodeText)
                // Copied into a local val so the smart cast to non-null holds inside the click
                // lambdas below.
                val m = minted.value
                if (m != null) {
                    SelectionContainer {
                        Text(m, style = mono)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8),
                        verticalAlignment = Alignment.Top) {
                        // Both buttons act on the captured m, the code shown just above.
                        Button(onClick = { share(ctx, m) }, content = L.shareCodeText)
                        OutlinedButton(onClick = { copy(ctx, m) }, content = L.copyCodeText)
                    }
                    Text(lbl("Send the code with the app. The code carries only an id, an expiry and signatures: no names, no phone data."),
                        style = MaterialTheme.typography.labelSmall)
                }
            }
            is Founder.State.None, is Founder.State.Unusable -> {
                // None and Unusable share the pairing controls; only Unusable adds a line with its
                // reason.
                if (st is Founder.State.Unusable) {
                    Text(lblf("Founder certificate not usable: {0}", st.reason),
                        color = MaterialTheme.colorScheme.error)
                }
                Text(lbl("Pair this phone with the Mac to mint invite codes here. The phone's own key is made inside it and never leaves it."),
                    style = MaterialTheme.typography.bodyMedium)
                // Until founderPairing fills the holder, only the button shows; afterwards it is
                // replaced by the fingerprint, the code and the share and copy buttons.
                val pr = pairing.value
                if (pr == null) {
                    OutlinedButton(onClick = { founderPairing(pairing) },
                        modifier = Modifier.fillMaxWidth(), content = L.showPairingCodeText)
                } else {
                    Kv(lbl("Fingerprint"), pr.second)
                    SelectionContainer {
                        Text(pr.first, style = mono)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8),
                        verticalAlignment = Alignment.Top) {
                        Button(onClick = { share(ctx, pr.first) }, content = L.sharePairingCodeText)
                        OutlinedButton(onClick = { copy(ctx, pr.first) }, content = L.copyPairingCodeText)
                    }
                }
                // Input is trimmed on every change, so leading or trailing whitespace and newlines
                // from a pasted certificate never reach accept; the keyboard options keep the text
                // from being capitalised or autocorrected.
                OutlinedTextField(value = pairCode.value, onValueChange = { pairCode.value = it.trim() },
                    label = L.founderCertificateText,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.None,
                        autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
                    minLines = 3)
                // Accept also gets the founder state and ledger holders, so a successful accept
                // can switch the panel to the Active branch without leaving the screen.
                Button(onClick = {
                    scope.launch { founderAccept(pairCode, error, founderState, ledger) }
                }, modifier = Modifier.fillMaxWidth(), content = L.acceptCertificateText)
            }
        }
        // One error slot serves both mint and accept, whichever ran last; it sits outside the when
        // so it stays visible whichever branch is showing.
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }

    // Sits outside the founder when, so the ledger shows whichever branch is active, as long as it
    // has entries.
    if (ledger.value.isNotEmpty()) {
        Section(lbl("Codes minted on this phone")) {
            // asReversed gives a reversed view without copying, so the last ledger entry is listed
            // first.
            ledger.value.asReversed().forEach { m ->
                Kv(
                    m.minted + if (m.label.isNotBlank()) " · ${m.label}" else "",
                    lblf("until {0}", m.expiry),
                )
            }
            // The ledger export suspends, so it runs in the panel's coroutine scope with the
            // captured context.
            OutlinedButton(onClick = {
                scope.launch { founderShareLedger(ctx) }
            }, modifier = Modifier.fillMaxWidth(), content = L.exportLedgerText)
        }
    }
}

/** Reads the founder certificate state and the ledger again. */
internal suspend fun refreshFounderSection(
    state: MutableState<Founder.State?>,
    ledger: MutableState<List<Founder.Minted>>,
) {
    // State is read before the ledger, and each holder is set right after its own read, so the two
    // may briefly disagree while the second read runs.
    state.value = Founder.state(); ledger.value = Founder.ledger()
}
