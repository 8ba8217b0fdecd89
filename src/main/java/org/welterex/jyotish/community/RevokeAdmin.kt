/*
 * Revokes admin from the user in a JSON record, then reloads the founder dashboard on success or
 * reports the failure message.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

suspend fun revokeAdmin(
    u: JSONObject,
    error: MutableState<String>,
    users: MutableState<JSONArray?>,
    tree: MutableState<JSONArray?>,
    stats: MutableState<JSONObject?>
) {
    // Only the failure branch writes error here, and e.message may be null; on success any error
    // update is left to loadFounderDashboard.
    Community.adminRevoke(u.getLong("id")).fold({
        loadFounderDashboard(error, users, tree, stats)
    }, { e -> setFounderDashboardError(error, e.message) })
}
