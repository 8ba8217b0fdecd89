/*
 * Deletes the user in a JSON record, then reloads the founder dashboard on success or passes the
 * failure's message to the error state.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

suspend fun deleteUser(
    u: JSONObject,
    error: MutableState<String>,
    users: MutableState<JSONArray?>,
    tree: MutableState<JSONArray?>,
    stats: MutableState<JSONObject?>
) {
    // getLong throws a JSONException before adminDelete runs if "id" is missing or not numeric.
    Community.adminDelete(u.getLong("id")).fold({
        loadFounderDashboard(error, users, tree, stats)
    }, { e -> setFounderDashboardError(error, e.message) })
}
