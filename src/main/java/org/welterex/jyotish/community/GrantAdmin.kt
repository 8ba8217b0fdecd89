/*
 * Grants admin to the user in a JSON record with a fixed second argument of 5, then reloads the
 * dashboard or reports the error.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

suspend fun grantAdmin(
    u: JSONObject,
    error: MutableState<String>,
    users: MutableState<JSONArray?>,
    tree: MutableState<JSONArray?>,
    stats: MutableState<JSONObject?>
) {
    // On success all four states go to loadFounderDashboard, so the whole dashboard is reloaded
    // instead of just this user's entry.
    Community.adminGrant(u.getLong("id"), 5).fold({
        loadFounderDashboard(error, users, tree, stats)
    }, { e -> setFounderDashboardError(error, e.message) })
}
