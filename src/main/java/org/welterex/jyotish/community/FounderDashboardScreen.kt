/*
 * Shows the founder's admin view of the community. On entry one load fills three nullable JSON
 * states for members, invite tree and stats, and each panel appears only once its state is
 * non-null. A single error line reports both load failures and member-action failures. Member
 * actions hand the member's JSON object, the error state and all three data states to suspending
 * helpers. Revoking and deleting first park the member in a state that opens a confirm dialog, and
 * the broadcast form checks title and message before sending, with its result on its own line.
 */
package org.welterex.jyotish.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.jyotish.ui.design.CompactMetric
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * L supplies the ready-made composable lambdas used below as titles, labels, icons and button
 * content.
 */
private val L = ComposableSingletonsCommunityScreensKt

/** The founder's community dashboard: stats, members, the invite tree and a message to everyone. */
@Composable
fun FounderDashboardScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val error = remember { mutableStateOf("") }
    // Null until loaded. A failed request keeps the earlier value, so old data can show next to an
    // error.
    val users = remember { mutableStateOf<JSONArray?>(null) }
    val tree = remember { mutableStateOf<JSONArray?>(null) }
    val stats = remember { mutableStateOf<JSONObject?>(null) }
    val title = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val from = remember { mutableStateOf("") }
    val until = remember { mutableStateOf("") }
    val sent = remember { mutableStateOf("") }
    // The member awaiting confirmation; a non-null value opens the matching dialog below and null
    // closes it.
    var revoking by remember { mutableStateOf<JSONObject?>(null) }
    var deleting by remember { mutableStateOf<JSONObject?>(null) }

    // Runs once per entry; after that, the top-bar button reloads through reloadFounderDashboard.
    LaunchedEffect(Unit) { loadFounderDashboard(error, users, tree, stats) }

    Scaffold(
        topBar = {
            VaeTopBar(
                title = L.communityText,
                navigationIcon = { IconButton(onClick = onBack, content = L.dashboardBackIcon) },
                actions = {
                    TextButton(onClick = { scope.launch { reloadFounderDashboard(error, users, tree, stats) } },
                        content = L.refreshText)
                },
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad)
                .verticalScroll(rememberScrollState()).padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            // Missing fields read as 0 through optInt, so an absent stat shows 0 instead of
            // failing.
            stats.value?.let { s ->
                Panel(lbl("Stats")) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        CompactMetric(lbl("Total users"), s.optInt("total").toString(), Modifier.weight(1f))
                        CompactMetric(lbl("Active in 7 days"), s.optInt("active_7d").toString(), Modifier.weight(1f))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                        CompactMetric(lbl("Joined in 7 days"), s.optInt("joined_7d").toString(), Modifier.weight(1f))
                        CompactMetric(lbl("Joined today"), s.optInt("joined_today").toString(), Modifier.weight(1f))
                    }
                }
            }
            users.value?.let { a ->
                Panel(lbl("Users")) {
                    // Dividers go only between rows, never before the first one.
                    for (i in 0 until a.length()) {
                        val u = a.getJSONObject(i)
                        if (i > 0) HorizontalDivider()
                        Text("${u.optString("name")} · ${u.optString("phone")}", style = MaterialTheme.typography.bodyLarge)
                        // Parts that do not apply drop out. A member with no inviter, not revoked
                        // and with no request shows only the joined part and the invites part,
                        // joined by " · ".
                        Text(listOfNotNull(
                            lblf("joined {0}", u.optString("joined")),
                            u.optString("invited_by").takeIf { it.isNotBlank() }?.let { lblf("invited by {0}", it) },
                            lblf("invites {0} used · {1} left", u.optInt("used"), u.optInt("left")),
                            lbl("revoked").takeIf { u.optBoolean("revoked") },
                            lbl("asked for more invites").takeIf { u.optBoolean("asked_more") },
                        ).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S4)) {
                            // The helper receives the error line and the same three data states
                            // that the load fills.
                            TextButton(onClick = { scope.launch { grantAdmin(u, error, users, tree, stats) } },
                                content = L.giveInvitesText)
                            // Revoke is offered only to members not already revoked, while Delete
                            // is always offered.
                            if (!u.optBoolean("revoked")) {
                                TextButton(onClick = { revoking = u }, content = L.revokeText)
                            }
                            TextButton(onClick = { deleting = u }, content = L.deleteMemberText)
                        }
                    }
                }
            }
            // The tree starts at depth 0, and TreeNodes indents each deeper level.
            tree.value?.let { t -> Panel(lbl("Tree")) { TreeNodes(t, 0) } }
            Panel(lbl("Broadcast")) {
                OutlinedTextField(value = title.value, onValueChange = { title.value = it },
                    label = L.titleText, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = body.value, onValueChange = { body.value = it },
                    label = L.messageText, minLines = 3, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = from.value, onValueChange = { from.value = it },
                    label = L.showFromText, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = until.value, onValueChange = { until.value = it },
                    label = L.showUntilText, singleLine = true, modifier = Modifier.fillMaxWidth())
                Button(onClick = {
                    if (title(title).isEmpty() || body(body).isEmpty()) setBroadcastResult(sent, lbl("Title and message are needed."))
                    else scope.launch { broadcastSend(title, body, from, until, sent) }
                }, modifier = Modifier.fillMaxWidth()) { Text(lbl("Send to everyone")) }
                // Shows the result of the last send attempt or the local check above it.
                if (sent.value.isNotEmpty()) Text(sent.value, style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    // The dialog acts on the member captured when Delete was tapped, and clearing deleting first
    // closes it before the request runs.
    deleting?.let { u ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    scope.launch { deleteUser(u, error, users, tree, stats) }
                }, content = L.deleteMemberConfirmText)
            },
            dismissButton = { TextButton(onClick = { deleting = null }, content = L.deleteMemberCancelText) },
            title = { Text(lblf("Delete {0}?", u.optString("name"))) },
            text = L.memberDeletionText,
        )
    }
    // Works like the delete dialog: revoking is cleared, then revokeAdmin runs with the captured
    // member.
    revoking?.let { u ->
        AlertDialog(
            onDismissRequest = { revoking = null },
            confirmButton = {
                TextButton(onClick = {
                    revoking = null
                    scope.launch { revokeAdmin(u, error, users, tree, stats) }
                }, content = L.revokeConfirmText)
            },
            dismissButton = { TextButton(onClick = { revoking = null }, content = L.revokeCancelText) },
            title = { Text(lblf("Revoke {0}?", u.optString("name"))) },
            text = L.revocationText,
        )
    }
}

/**
 * Wraps a titled section in a full-width card with the dashboard's padding and spacing.
 */
@Composable
private fun Panel(title: String, content: @Composable () -> Unit) {
    VaeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Tokens.S16), verticalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

/** Each member with the members they invited below them. */
@Composable
private fun TreeNodes(nodes: JSONArray, depth: Int) {
    // Indents two spaces per level, so depth 2 gives four spaces before the bullet. A node without
    // a children array is a leaf, and each children array is drawn one level deeper.
    for (i in 0 until nodes.length()) {
        val n = nodes.getJSONObject(i)
        Text("  ".repeat(depth) + "• " + n.optString("name"), style = MaterialTheme.typography.bodyMedium)
        n.optJSONArray("children")?.let { TreeNodes(it, depth + 1) }
    }
}

/** Loads users, tree and stats; the first failure is shown, a full load clears it. */
suspend fun loadFounderDashboard(
    error: MutableState<String>,
    users: MutableState<JSONArray?>,
    tree: MutableState<JSONArray?>,
    stats: MutableState<JSONObject?>,
) {
    // The three requests run one after another, and all three run even if an earlier one fails.
    val u = Community.adminUsers(); val t = Community.adminTree(); val s = Community.adminStats()
    // Each state is updated only on its own success.
    u.onSuccess { users.value = it }; t.onSuccess { tree.value = it }; s.onSuccess { stats.value = it }
    // The message comes from the first failure in the order users, tree, stats. When all three
    // succeed it becomes empty, clearing any earlier message.
    error.value = listOf(u, t, s).firstNotNullOfOrNull { it.exceptionOrNull() }
        ?.let { lblf("Could not load: {0}", it.message) }.orEmpty()
}

/** Shows a failed member action. */
fun setFounderDashboardError(error: MutableState<String>, msg: String?) {
    // Member actions write to the same line as the load, so this replaces any load message.
    error.value = lblf("Could not update: {0}", msg)
}

/**
 * These readers trim their field; title and body feed the empty check before sending.
 */
internal fun title(s: MutableState<String>): String = s.value.trim()

internal fun body(s: MutableState<String>): String = s.value.trim()

internal fun from(s: MutableState<String>): String = s.value.trim()

internal fun until(s: MutableState<String>): String = s.value.trim()

/**
 * These setters only assign the given value.
 */
internal fun setTitle(s: MutableState<String>, v: String) { s.value = v }

internal fun setBody(s: MutableState<String>, v: String) { s.value = v }

internal fun setBroadcastResult(s: MutableState<String>, v: String) { s.value = v }
