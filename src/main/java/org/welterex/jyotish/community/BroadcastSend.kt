/*
 * Sends an admin message built from four text states and writes the outcome into the result state.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf

internal suspend fun broadcastSend(
    title: MutableState<String>,
    body: MutableState<String>,
    from: MutableState<String>,
    until: MutableState<String>,
    result: MutableState<String>,
) {
    val reply = Community.adminMessage(title(title), body(body), from(from), until(until))
    val message = reply.exceptionOrNull()?.let { t -> lblf("Could not send: {0}", t.message) }
    // Only on success are the title and body states given empty strings, while from and until stay
    // as they were.
    if (message == null) {
        reply.getOrThrow()
        setTitle(title, "")
        setBody(body, "")
    }
    setBroadcastResult(result, message ?: lbl("Sent."))
}
