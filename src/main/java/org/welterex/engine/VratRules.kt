/*
 * Parses one rules JSON into its yoga, ekadashi and vrat objects plus a FestivalRules view of its
 * named days, then answers lookups by id against them. Both info and verifiedOn search in the same
 * order: yogas, then vrats, then the ekadashi object, then named days. The constructor throws
 * JSONException if version or any of the three objects is absent.
 */
package org.welterex.engine

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Vrat / auspicious-yoga rules as authored: the `yogas`, `ekadashi` and `vrats`
 * objects, plus the `named_days` read through [FestivalRules].
 */
class VratRules @Throws(JSONException::class) constructor(json: String) {
    val root = JSONObject(json)
    val version: String = root.getString("version")
    val yogas: JSONObject = root.getJSONObject("yogas")
    val ekadashi: JSONObject = root.getJSONObject("ekadashi")
    val vrats: JSONObject = root.getJSONObject("vrats")

    /** The named days from the same JSON's `named_days`. */
    val namedDays = FestivalRules(json, "named_days")

    /** A named yoga/vrat's display info. */
    data class Info(
        val id: String, val name: String, val meaning: String,
        val rule: String, val source: String, val verified: Boolean
    )

    /**
     * A yogas entry wins over a vrats entry with the same id, and "ekadashi" reaches the ekadashi
     * object only when neither holds that key.
     */
    private fun obj(id: String): JSONObject? =
        yogas.optJSONObject(id) ?: vrats.optJSONObject(id) ?: if (id == "ekadashi") ekadashi else null

    fun info(id: String): Info {
        obj(id)?.let { o ->
            return Info(
                id = id, name = o.getString("name"), meaning = o.getString("meaning"),
                rule = o.getString("rule"), source = o.getString("source"),
                verified = o.optBoolean("verified", false)
            )
        }
        // Named-day fallback: meaning stays empty and the source is fixed.
        namedDays.defs.firstOrNull { it.id == id }?.let {
            return Info(id, it.name, "", "Tithi rule as in festivals_v1 (${it.kind}).", "Dharmasindhu", it.verified)
        }
        // An unknown id never throws, and the id stands in as its own name.
        return Info(id, id, "", "", "", false)
    }

    /** Whether the rule for [id] counts as verified for [year] at [p]. */
    fun verifiedOn(id: String, year: Int, p: Place): Boolean {
        obj(id)?.let { o ->
            val years = o.optJSONArray("verified_years")?.let { a -> (0 until a.length()).map { a.getInt(it) }.toSet() } ?: emptySet()
            // With no verified_years array the set is empty, so only the verified flag counts;
            // otherwise the year must be listed and the place signed.
            return o.optBoolean("verified", false) || (year in years && namedDays.signedFor(p))
        }
        namedDays.defs.firstOrNull { it.id == id }?.let {
            return it.verified || (year in it.verifiedYears && namedDays.signedFor(p))
        }
        // An unknown id is never verified.
        return false
    }

    @Throws(JSONException::class)
    fun ints(o: JSONObject, key: String): Set<Int> {
        // Throws if the key is absent; repeated numbers collapse into one.
        val a = o.getJSONArray(key)
        return (0 until a.length()).map { a.getInt(it) }.toSet()
    }
    @Throws(JSONException::class)
    fun strings(a: JSONArray): List<String> = (0 until a.length()).map { a.getString(it) }
}
