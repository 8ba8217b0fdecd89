/*
 * Passes pasted certificate text to Founder.accept; on success it clears the input and error and
 * reloads founder state and ledger, on failure it stores a localized reason.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.invite.Founder
import org.welterex.jyotish.ui.lblf

/** Accept a pasted certificate block; reports the reason on failure. */
internal suspend fun founderAccept(
    certText: MutableState<String>,
    error: MutableState<String?>,
    state: MutableState<Founder.State?>,
    ledger: MutableState<List<Founder.Minted>>,
) {
    Founder.accept(certText.value)
        .onSuccess {
            // The input is cleared only on success, so rejected text stays editable.
            certText.value = ""
            error.value = null
            refreshFounderSection(state, ledger)
        }
        .onFailure { error.value = lblf("Certificate not accepted: {0}", it.message) }
}
