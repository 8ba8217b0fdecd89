/*
 * Shows the joining form and turns it into a registration. The screen keeps name, phone, code,
 * consent, founder readiness, busy and error in remembered states. It restores a pending setup
 * once on entry, then hands all of that state to one remembered action that both the Activate
 * button and autoSubmit invoke. activateGo is the submit path: it validates in a fixed order,
 * registers on the phone through InviteRepo or the founder certificate, stores the setup as
 * pending, then opens the server account and reports through the states it was given.
 */
package org.welterex.jyotish.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.welterex.jyotish.invite.Founder
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * L supplies the ready-made composable lambdas passed below as titles, labels, icons and button
 * content.
 */
private val L = ComposableSingletonsCommunityScreensKt

/**
 * Joining: name, phone, invite code and the consent tick. As the first-run gate ([locked]) it has no
 * way back and calls [onRegistered]; opened from the app it calls [onDone].
 */
@Composable
fun ActivateScreen(
    prefillCode: String? = null,
    locked: Boolean = false,
    autoSubmit: Boolean = false,
    onRegistered: () -> Unit = {},
    onBack: () -> Unit = {},
    onDone: () -> Unit = {},
) {
    val ctx = LocalContext.current
    // Coroutines started in this scope are cancelled when the screen leaves composition, including
    // a submit still in flight.
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf(prefillCode.orEmpty()) }
    val agreed = remember { mutableStateOf(false) }
    // True only when Founder.state() reported Active on entry; it decides whether an empty code is
    // accepted and whether the code field is hidden.
    val founderReady = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // Remembered without keys, so it is built once with the states and callbacks of the first
    // composition; on the locked gate success goes to onRegistered, otherwise to onDone.
    val go = remember {
        ActivateGoAction(scope, error, name, phone, agreed, code, founderReady, busy, locked,
            onDone = { if (locked) onRegistered() else onDone() })
    }
    // A code that arrives later (a link still being resolved) fills the field.
    LaunchedEffect(prefillCode) { prefillCode?.let { code.value = it } }
    // Runs once per entry into composition. The pending restore comes before autoSubmit, so an
    // automatic submit uses the restored values, and a code already filled from prefillCode is
    // kept over the pending one.
    LaunchedEffect(Unit) {
        founderReady.value = Founder.state() is Founder.State.Active
        // A setup that was started and not yet activated comes back as it was entered.
        Community.pending()?.let { p ->
            name.value = p.optString("name"); phone.value = p.optString("phone")
            if (code.value.isBlank()) code.value = p.optString("code")
            // activateGo stores a pending setup only after its consent check has passed, so the
            // tick is restored with it.
            agreed.value = true
        }
        if (autoSubmit) go()
    }

    Scaffold(
        topBar = {
            VaeTopBar(
                title = L.joinCommunityText,
                navigationIcon = {
                    if (!locked) IconButton(onClick = onBack, content = L.activateBackIcon)
                },
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad)
                .verticalScroll(rememberScrollState()).padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            Text(lbl("This app is shared by invitation. Enter your name, your phone number and the invite code you received."),
                style = MaterialTheme.typography.bodyMedium)
            OutlinedTextField(value = name.value, onValueChange = { name.value = it },
                label = L.yourNameText, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = phone.value, onValueChange = { phone.value = it },
                label = L.phoneNumberText, singleLine = true, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            // The founder hint replaces the code field only while the code is blank; a prefilled
            // or restored code keeps the field and takes the invite path in activateGo.
            if (founderReady.value && code.value.isBlank()) {
                Text(lbl("Founder phone: no code needed, your founder certificate is used."),
                    style = MaterialTheme.typography.bodyMedium)
            } else {
                // Trimming on every change drops spaces around a pasted code, and autocorrect is
                // off so the keyboard does not rewrite it.
                OutlinedTextField(value = code.value, onValueChange = { code.value = it.trim() },
                    label = L.inviteCodeText, modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = agreed.value, onCheckedChange = { agreed.value = it })
                Text(lbl("I agree that my name and phone number are sent to the VAE Jyotish community server, so the founder can manage invitations and send me messages. My charts and birth details stay on this phone. I can delete my account at any time in Settings \u2192 Privacy."),
                    style = MaterialTheme.typography.bodySmall)
            }
            if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            // Disabled while busy, so a second tap cannot start another registration before the
            // first one finishes.
            Button(onClick = go, enabled = !busy.value, modifier = Modifier.fillMaxWidth()) {
                Text(lbl("Activate"))
            }
            // Runs in the screen scope with the current name state and does not wait for the form
            // to be valid.
            OutlinedButton(onClick = { scope.launch { activateInviteSender(ctx, name) } },
                modifier = Modifier.fillMaxWidth()) { Text(lbl("Request an invite")) }
        }
    }
}

/** The entered name, trimmed, or null when blank. */
internal fun activateName(name: MutableState<String>): String? = name.value.trim().takeIf { it.isNotEmpty() }

/**
 * Checks the form, then stores the registration only once its signature checks out on this phone:
 * the invite code through InviteRepo.register, or, without a code, an active founder certificate.
 * The server account is opened after that; if the server can't be reached the setup stays pending
 * for Community.syncPending.
 */
internal fun activateGo(
    scope: CoroutineScope,
    error: MutableState<String>,
    name: MutableState<String>,
    phone: MutableState<String>,
    agreed: MutableState<Boolean>,
    code: MutableState<String>,
    founderReady: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    firstRun: Boolean,
    onDone: () -> Unit,
) {
    val n = activateName(name)
    val c = code.value.trim()
    // Only the first failing check in this order is shown: name, phone, consent, then code. For
    // example, a blank name with a bad phone reports only the name.
    error.value = when {
        n == null -> lbl("Please enter a name.")
        // A null from Community.e164 marks the phone as invalid; the normalised form is not kept,
        // and the raw text is what goes on below.
        Community.e164(phone.value) == null -> lbl("Please enter a valid phone number.")
        !agreed.value -> lbl("Please tick the consent line to continue.")
        // An empty code is accepted only when the founder certificate was Active on entry.
        c.isEmpty() && !founderReady.value -> lbl("Please enter the invite code you received.")
        else -> ""
    }
    // Checking n again lets it be used as a non-null String inside the coroutine.
    if (n == null || error.value.isNotEmpty()) return
    // Set before launching and cleared on every exit path below, so the button stays disabled for
    // the whole run.
    busy.value = true
    scope.launch {
        // Both branches end as Result<Unit>: map { } drops the register value, and the founder
        // branch wraps registerActivated with an id built from the certificate serial, so serial 7
        // gives founder-7. Founder state is read again here, so a certificate that became Unusable
        // since entry fails with its own reason.
        val registered = if (c.isNotEmpty()) InviteRepo.register(n, c).map { }
        else when (val st = Founder.state()) {
            is Founder.State.Active -> Result.success(InviteRepo.registerActivated(n, "founder-${st.cert.serial}", true)).map { }
            is Founder.State.Unusable -> Result.failure(IllegalStateException(st.reason))
            Founder.State.None -> Result.failure(IllegalStateException("no founder certificate on this phone"))
        }
        // A failed local registration stops here, before anything is remembered as pending or sent
        // to the server.
        registered.exceptionOrNull()?.let {
            error.value = lblf("Not activated: {0}", it.message)
            busy.value = false
            return@launch
        }
        // Stored before the server call, so an unreachable server still leaves the setup for
        // Community.syncPending; the phone is trimmed at this point.
        Community.rememberPending(n, phone.value.trim(), c)
        // On the founder path the code is empty, and it is passed on as null.
        val account = Community.activate(n, phone.value, c.ifEmpty { null })
        busy.value = false
        // On first run the registration alone opens the app; the account follows through syncPending.
        val failed = account.exceptionOrNull()
        // Off the first-run gate, a server failure keeps the screen open with its message. On
        // first run, or on success, onDone runs.
        if (failed != null && !firstRun) error.value = lblf("Not activated: {0}", failed.message)
        else onDone()
    }
}
