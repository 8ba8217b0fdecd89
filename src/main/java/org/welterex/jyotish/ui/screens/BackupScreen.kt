/*
 * Lets the user save a password-locked backup to a file they pick, and merge one back in. The
 * buttons check the typed password first and only then open a system file picker. The picker's
 * callback runs Backup.export or Backup.restore on the IO dispatcher and turns the counts, or the
 * failure, into the text held in result. That text is shown under the buttons. The password fields
 * and result are plain remembered state, read by both launchers.
 */
package org.welterex.jyotish.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.jyotish.data.Backup
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.tools.Note
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Puts a top bar, whose back icon calls onBack, above backupContent, which fills the padded body.
 */
@Composable
fun BackupScreen(onBack: () -> Unit) {
    Scaffold(topBar = {
        VaeTopBar({ backupTitle() }, navigationIcon = { IconButton(onBack) { backIcon() } })
    }) { pad -> backupContent(pad) }
}

/** Password-locked backup to a file the user picks, and restore (merge) from one. */
@Composable
fun BackupSection() {
    val ctx = LocalContext.current
    // Export and restore run in this scope, so they are cancelled if the section leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Not saveable: the password is never written into the saved instance state.
    var password by remember { mutableStateOf("") }
    // Only the save button compares this with password. Restore ignores it.
    var repeat by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }

    // A null uri means the picker was dismissed, and nothing runs. Any exception from export,
    // including an IO failure, becomes a "Could not save" message rather than a crash.
    val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            result = runCatching { withContext(Dispatchers.IO) { Backup.export(ctx, uri, password.toCharArray()) } }
                .fold({ trf("Saved: {0} kundlis, {1} My Tithi entries, {2} settings.", it.kundlis, it.tithis, it.settings) },
                    { trf("Could not save: {0}", it.message) })
        }
    }
    // Any file type can be picked. A failure is reported the same way as for saving.
    val open = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            result = runCatching { withContext(Dispatchers.IO) { Backup.restore(ctx, uri, password.toCharArray()) } }
                .fold({ trf("Restored: {0} new kundlis, {1} new My Tithi entries, {2} settings.", it.kundlis, it.tithis, it.settings) },
                    { trf("Could not restore: {0}", it.message) })
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(Tokens.s12)) {
        Text(tr("Your kundlis, My Tithi list, clients and settings in one file locked with your password. Keep the password: without it the file cannot be opened."),
            style = MaterialTheme.typography.bodyMedium)
        OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(),
            label = { Text(lbl("Backup password (8+ characters)")) }, singleLine = true,
            visualTransformation = PasswordVisualTransformation())
        OutlinedTextField(repeat, { repeat = it }, Modifier.fillMaxWidth(),
            label = { Text(lbl("Repeat password (for a new backup)")) }, singleLine = true,
            visualTransformation = PasswordVisualTransformation())
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.s8)) {
            // The checks run in order. A 7-character password fails on length even when both
            // fields match. Only when both checks pass is result cleared and the picker opened,
            // suggesting a .vaebak name that contains today's date.
            Button({
                result = when {
                    password.length < 8 -> tr("Use at least 8 characters.")
                    password != repeat -> tr("The two passwords differ.")
                    else -> null.also { save.launch("vae-jyotish-${LocalDate.now()}.vaebak") }
                }
            }, Modifier.heightIn(min = Tokens.touch)) { Text(lbl("Save backup")) }
            // Restore only needs a non-empty password. No length or repeat check applies here, so
            // any wrong-password outcome comes from Backup.restore.
            OutlinedButton({
                result = if (password.isEmpty()) tr("Type the backup's password first.")
                else null.also { open.launch(arrayOf("*/*")) }
            }, Modifier.heightIn(min = Tokens.touch)) { Text(lbl("Restore")) }
        }
        // Shows the latest validation, success or failure message. A null result shows nothing.
        result?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary) }
        Note(tr("Invite and update details are never included, so a backup cannot unlock another phone."))
    }
}
