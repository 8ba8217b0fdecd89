/*
 * Parses the rules JSON once on construction and serves it by indicator id. info gives an
 * indicator's descriptive text, while num, ints and strings read typed values from its params
 * object.
 */
package org.welterex.engine

import org.json.JSONObject

/**
 * The Panchang indicator rulebook, read from JSON: each indicator carries
 * its descriptive text and a `params` object with its numbers and lists.
 */
class PanchangRules(json: String) {

    data class Info(
        val id: String,
        val name: String,
        val meaning: String,
        val rule: String,
        val source: String,
        val verified: Boolean,
    )

    private val root = JSONObject(json)
    val ind: JSONObject = root.getJSONObject("indicators")
    val version: String = root.getString("version")

    fun info(id: String): Info {
        /**
         * An id that is not present returns an Info named by the id itself, with empty text and
         * verified false, instead of throwing.
         */
        val o = ind.optJSONObject(id) ?: return Info(id, id, "", "", "", false)
        return Info(
            id, o.getString("name"), o.getString("meaning"),
            o.getString("rule"), o.getString("source"),
            o.optBoolean("verified", false),
        )
    }

    /**
     * Unlike info, a missing indicator or params object throws a JSONException, as do the getters
     * below when the key is missing.
     */
    private fun params(id: String): JSONObject =
        ind.getJSONObject(id).getJSONObject("params")

    fun num(id: String, key: String): Double = params(id).getDouble(key)
    fun ints(id: String, key: String): List<Int> =
        params(id).getJSONArray(key).let { a -> List(a.length()) { a.getInt(it) } }
    fun strings(id: String, key: String): List<String> =
        params(id).getJSONArray(key).let { a -> List(a.length()) { a.getString(it) } }
}
