/*
 * Shows the community part of the invites screen. On entry it reads the stored account and the
 * cached links. When an account exists it then asks the server for the current links, so the
 * cached list shows until the answer replaces it. The account state chooses between a join button
 * that calls onConnect and the list of links with its actions. Link creation, requests for more
 * and account deletion run in the composition scope through helpers that receive the states to
 * update, and deletion goes through a confirm dialog first.
 */
package org.welterex.jyotish.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.util.ContactShare

/**
 * L supplies the ready-made composable lambdas used below as button content and dialog titles and
 * texts.
 */
private val L = ComposableSingletonsCommunityScreensKt

/**
 * The community account on the invites screen: its invite links with the unused count, a new link,
 * a request for more and deleting the account; without an account, a button to join.
 */
@Composable
fun CommunityInvites(onConnect: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means no account, which shows only the join prompt; each code is a raw JSON object read
    // through its url and used fields.
    val account = remember { mutableStateOf<Community.Account?>(null) }
    val codes = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    val note = remember { mutableStateOf("") }
    val deleteResult = remember { mutableStateOf("") }
    // True while the delete confirmation dialog is open.
    var confirmDelete by remember { mutableStateOf(false) }

    // Runs once per entry. A failed refresh leaves the cached list in place, and without an
    // account the server is not asked at all.
    LaunchedEffect(Unit) {
        setAccount(account, Community.account())
        setCodes(codes, Community.cachedCodes())
        // n = 0 only lists the links the server holds; the cache above shows until it answers.
        if (account.value != null) Community.refresh().onSuccess { setCodes(codes, it) }
    }

    VaeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Tokens.S16), verticalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            Text(lbl("Community"), style = MaterialTheme.typography.titleMedium)
            if (account.value == null) {
                Text(lbl("Connect this phone to the VAE Jyotish community to get your own invite links and messages."),
                    style = MaterialTheme.typography.bodyMedium)
                Button(onClick = onConnect, modifier = Modifier.fillMaxWidth(), content = { L.joinCommunityText() })
            } else {
                // A missing used flag counts as unused; for example, three links with one used
                // show 2 of 3 links unused.
                val unused = codes.value.count { !it.optBoolean("used") }
                Text(lblf("{0} of {1} links unused", unused, codes.value.size), style = MaterialTheme.typography.bodyMedium)
                codes.value.forEachIndexed { i, c ->
                    val url = c.optString("url")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // Numbering follows list order starting at 1, so a link's number can
                            // change when the server returns a different list.
                            Text(lblf("Invite link {0}", i + 1) +
                                if (!c.optBoolean("used")) " · " + lbl("Unused") else "")
                            Text(url, style = MaterialTheme.typography.bodySmall)
                        }
                        // Only unused links get a Share button, and the message is the fixed
                        // invitation text followed by the link on its own line.
                        if (!c.optBoolean("used")) {
                            TextButton(onClick = {
                                ContactShare.send(ctx, "", lbl("Share"),
                                    lbl("Namaste! I use VAE Jyotish, a free Vedic astrology app (panchang, kundli, muhurta) that works offline. Install it with my invite:") + "\n" + url)
                            }, content = L.shareText)
                        }
                    }
                }
                // The helper receives the codes and note states, so its new list and any message
                // appear here without a reload.
                Button(onClick = { scope.launch { refreshCommunityInvites(codes, note) } },
                    modifier = Modifier.fillMaxWidth()) { Text(lbl("Make a new link")) }
                OutlinedButton(onClick = { scope.launch { requestFounderMore(note) } },
                    modifier = Modifier.fillMaxWidth()) { Text(lbl("Request more")) }
                // note holds the latest message from either of the two buttons above.
                if (note.value.isNotEmpty()) Text(note.value, style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { confirmDelete = true }) { Text(lbl("Delete my account")) }
            }
            // Placed outside the account branch, so the deletion message stays visible whichever
            // branch is showing.
            if (deleteResult.value.isNotEmpty()) Text(deleteResult.value, style = MaterialTheme.typography.bodySmall)
        }
    }

    // Both buttons clear the flag first, so the dialog closes while deleteOwnAccount runs. That
    // call gets the account state, and its message lands in deleteResult.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    scope.launch { deleteOwnAccount(account, deleteResult) }
                }, content = L.deleteAccountConfirmText)
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }, content = L.deleteAccountCancelText) },
            title = L.deleteMyAccountText,
            text = L.accountDeletionText,
        )
    }
}

/**
 * These setters only assign the given value, replacing it whole; Compose then recomposes whatever
 * reads the state.
 */
internal fun setInviteNote(note: MutableState<String>, v: String) { note.value = v }

internal fun setCodes(codes: MutableState<List<JSONObject>>, v: List<JSONObject>) { codes.value = v }

internal fun setAccount(account: MutableState<Community.Account?>, v: Community.Account?) { account.value = v }

internal fun setDeleteResult(result: MutableState<String>, v: String) { result.value = v }
