package org.welterex.jyotish.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.update.UpdateChecker

/**
 * In-app update check. Reports the checker's last status and, if a newer release
 * is available, remembers it.
 */
suspend fun runUpdateCheck(
    context: Context,
    statusState: MutableState<String>,
    availableState: MutableState<UpdateManifest.Release?>,
) {
    val outcome = UpdateChecker.check(context)
    // The status text is set after every check, whatever the outcome.
    statusState.value = UpdateChecker.lastStatus()
    if (outcome is UpdateChecker.Outcome.Available) {
        // Only an available release is stored, so other outcomes leave any earlier release in
        // place.
        availableState.value = outcome.release
    }
}
