/*
 * Mints a certificate for the recipient and day count held in state, showing the pasteable block
 * or the failure message, then refreshes founder state and ledger.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.invite.Founder

/** Mint a certificate and surface the pasteable block (or the validation error). */
internal suspend fun founderMint(
    forWhom: MutableState<String>,
    days: MutableState<Int>,
    minted: MutableState<String?>,
    error: MutableState<String?>,
    state: MutableState<Founder.State?>,
    ledger: MutableState<List<Founder.Minted>>,
) {
    Founder.mint(forWhom.value, days.value)
        .onSuccess { b ->
            minted.value = b
            error.value = null
            // Only the recipient is cleared; the day count is kept for the next mint.
            forWhom.value = ""
            refreshFounderSection(state, ledger)
        }
        .onFailure { error.value = it.message }
}
