/*
 * Offers a pending release in a dialog, starts its download and install on a coroutine tied to the
 * composition, and reports failure inside the dialog. Two local states, busy and error, drive the
 * confirm button's label, its enabled flag and the error line, while the caller's onDismiss closes
 * the dialog on success or on Later.
 */
package org.welterex.jyotish.update

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf

@Composable
fun UpdateDialog(release: UpdateManifest.Release, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Disables the confirm button while a download runs, so repeated taps cannot start a second
    // one; only a failure clears it.
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = !busy.value,
                onClick = {
                    busy.value = true
                    scope.launch {
                        val r = UpdateChecker.downloadAndInstall(context, release)
                        if (r.isSuccess) onDismiss()
                        r.exceptionOrNull()?.let {
                            // An exception with a null message leaves error null, so the button is
                            // re-enabled but no error line appears.
                            error.value = it.message
                            busy.value = false
                        }
                    }
                },
            ) { Text(lbl(if (busy.value) "Downloading…" else "Download and install")) }
        },
        dismissButton = { TextButton(onDismiss) { Text(lbl("Later")) } },
        title = { Text(lbl("Update available")) },
        text = {
            Column {
                Text(lblf("Version code {0}. {1}", release.versionCode, release.notes))
                Text(lbl("The download is checked against a signed checksum before Android asks you to install it."))
                error.value?.let { Text(lblf("Could not update: {0}", it)) }
            }
        },
    )
}
