/*
 * Calls Community.requestMore with an empty string and writes the outcome, either success text or
 * the failure detail, into the invite note.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf

internal suspend fun requestFounderMore(note: MutableState<String>) {
    val reply = Community.requestMore("")
    val message = reply.exceptionOrNull()?.let { t -> lblf("Could not send: {0}", t.message) }
    if (reply.isSuccess) reply.getOrThrow()
    setInviteNote(note, message ?: lbl("Request sent to the founder."))
}
