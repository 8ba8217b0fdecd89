/*
 * Parses a JSON rules document into named exclusions and purposes, all at construction time. The
 * top-level version, label and min_minutes are read with strict getters, so a missing key throws
 * before anything else is built. Exclusions become a map keyed by their JSON key, and purposes
 * become a list in the key order the JSONObject yields. purpose then finds one entry by linear
 * scan.
 */
package org.welterex.engine

import org.json.JSONArray
import org.json.JSONObject

// ── The rules object, parsed from a JSON document ─────────────────────────────
class MuhurtaRules(json: String) {
    data class Purpose(
        val id: String,
        val name: String,
        val nakshatras: Set<Int>,
        val tithis: Set<Int>,
        val weekdays: Set<Int>,
        val sunSigns: Set<Int>?,
        val amantaMonths: Set<Int>?,
        val uttarayana: Boolean,
        val fullDay: Boolean,
        val exclusions: List<String>,
        val source: String,
        val note: String,
        val verified: Boolean,
    )
    data class Exclusion(val id: String, val name: String, val rule: String, val source: String)

    /**
     * Any parse failure here, or in a strict getter below, throws JSONException out of the
     * constructor.
     */
    private val root = JSONObject(json)
    val version: String = root.getString("version")
    val label: String = root.getString("label")
    val minMinutes: Double = root.getDouble("min_minutes")

    val exclusions: Map<String, Exclusion>
    val purposes: List<Purpose>

    init {
        val ex = root.getJSONObject("exclusions")
        exclusions = ex.keys().asSequence().associateWith { k ->
            val o = ex.getJSONObject(k)
            Exclusion(k, o.getString("name"), o.getString("rule"), o.getString("source"))
        }
        val pu = root.getJSONObject("purposes")
        purposes = pu.keys().asSequence().map { k ->
            val o = pu.getJSONObject(k)
            // Returns null for an absent array, so optional sun_signs and amanta_months stay null
            // rather than empty; duplicate entries collapse in the set.
            fun JSONArray?.ints(): Set<Int>? = this?.let { arr -> (0 until arr.length()).map { arr.getInt(it) }.toSet() }
            // Only a window value of exactly "full" sets fullDay; a missing window defaults to
            // "day", which gives false.
            Purpose(
                id = k,
                name = o.getString("name"),
                nakshatras = o.getJSONArray("nakshatras").ints()!!,
                tithis = o.getJSONArray("tithis").ints()!!,
                weekdays = o.getJSONArray("weekdays").ints()!!,
                sunSigns = o.optJSONArray("sun_signs").ints(),
                amantaMonths = o.optJSONArray("amanta_months").ints(),
                uttarayana = o.optBoolean("uttarayana", false),
                fullDay = o.optString("window", "day") == "full",
                exclusions = o.getJSONArray("exclusions").let { arr ->
                    (0 until arr.length()).map { arr.getString(it) }
                },
                source = o.getString("source"),
                note = o.optString("note"),
                verified = o.optBoolean("verified", false),
            )
        }.toList()
    }

    /**
     * Throws NoSuchElementException when no purpose has this id.
     */
    fun purpose(id: String) = purposes.first { it.id == id }
}
