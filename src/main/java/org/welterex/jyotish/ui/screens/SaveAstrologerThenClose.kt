/*
 * Persists the typed astrologer details, then invokes the onSheet callback.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState

/** Saves the typed astrologer details, then runs [onSheet]. */
internal class SaveAstrologerThenClose(
    private val onSheet: () -> Unit,
    private val astName: MutableState<String>,
    private val astPhone: MutableState<String>,
    private val astOrg: MutableState<String>,
) {
    suspend fun perform() {
        // Runs before onSheet; if saving throws, onSheet is never called.
        saveAstrologer(astName, astPhone, astOrg)
        onSheet()
    }
}
