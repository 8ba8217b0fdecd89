package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.invite.Founder

/** Reveal this device's pairing code + fingerprint. */
internal fun founderPairing(pairing: MutableState<Pair<String, String>?>) {
    // Both values are read together so the pair shown always comes from one reveal.
    pairing.value = Founder.pairingCode() to Founder.fingerprint()
}
