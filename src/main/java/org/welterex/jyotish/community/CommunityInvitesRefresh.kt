/*
 * Refreshes the invite code list, storing the returned codes on success and a failure note
 * otherwise.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import org.welterex.jyotish.ui.lblf

internal suspend fun refreshCommunityInvites(
    codes: MutableState<List<JSONObject>>,
    note: MutableState<String>,
) {
    val reply = Community.refresh(1)
    reply.exceptionOrNull()?.let { t -> setInviteNote(note, lblf("Could not make a link: {0}", t.message)) }
    // On failure the existing codes stay untouched.
    if (reply.isSuccess) setCodes(codes, reply.getOrThrow())
}
