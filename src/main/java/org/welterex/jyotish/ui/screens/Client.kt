package org.welterex.jyotish.ui.screens

import java.time.ZoneId

import org.json.JSONArray
import org.json.JSONObject
import org.welterex.engine.Place
import org.welterex.jyotish.data.City

/**
 * One of your jyotish clients, stored as a JSON list.
 *
 * `kundliId` links the client to a saved kundli, or is -1L when there is none. [city] is
 * [City.encode]d — decode it ([place]).
 */
internal data class Client(val name: String, val city: String, val kundliId: Long = -1) {

    /** The birthplace this client was cast for. Null when the city can't be decoded. */
    val place: Place? get() = City.decode(city)?.let {
        // ZoneId.of throws on an unknown zone id rather than returning null.
        Place(it.latitude, it.longitude, ZoneId.of(it.zoneId), it.name)
    }

    companion object {
        /**
         * Any malformed JSON or missing name or city yields an empty list, not a partial one.
         */
        fun parse(json: String): List<Client> = runCatching {
            val a = JSONArray(json)
            (0 until a.length()).map {
                val o = a.getJSONObject(it)
                // A missing kundliId falls back to -1, meaning no linked kundli.
                Client(o.getString("name"), o.getString("city"), o.optLong("kundliId", -1))
            }
        }.getOrDefault(emptyList())

        /**
         * Writes the same keys parse reads, so encode then parse round-trips.
         */
        fun encode(list: List<Client>): String = JSONArray(list.map {
            JSONObject().put("name", it.name).put("city", it.city).put("kundliId", it.kundliId)
        }).toString()
    }
}
