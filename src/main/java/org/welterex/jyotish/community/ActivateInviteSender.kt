/*
 * Sends an invite request using the contact held in the current settings and a name derived from
 * the name state.
 */
package org.welterex.jyotish.community

import android.content.Context
import androidx.compose.runtime.MutableState
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.invite.InviteRepo

internal suspend fun activateInviteSender(context: Context, name: MutableState<String>) {
    val settings = AppContainer.settings.current()
    InviteRepo.requestInvite(context, settings.inviteContact, activateName(name), false)
}
