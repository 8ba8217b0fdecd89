/*
 * Reloads the founder dashboard by delegating to loadFounderDashboard with the same error, users,
 * tree and stats states.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun reloadFounderDashboard(
    error: MutableState<String>,
    users: MutableState<JSONArray?>,
    tree: MutableState<JSONArray?>,
    stats: MutableState<JSONObject?>,
) {
    loadFounderDashboard(error, users, tree, stats)
}
