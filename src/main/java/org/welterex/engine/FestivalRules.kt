/*
 * Parses a JSON rules document once, at construction, into a version string, an optional reference
 * place and an ordered list of festival definitions. Required keys are read with throwing getters,
 * so a malformed document makes the constructor throw. After construction the object is read-only,
 * and signedFor checks a caller's coordinates against the reference place.
 */
package org.welterex.engine

import org.json.JSONObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Festival rules loaded from JSON: a version, an optional verified place
 * (lat, lon, radius in km) and a list of festival definitions read from [key].
 */
class FestivalRules(json: String, key: String = "festivals") {

    /**
     * One entry of the festival array; month, tithi and sunSign stay null when their keys are
     * absent, while the string and number options fall back to the defaults given here.
     */
    data class Def(
        val id: String,
        val name: String,
        val month: Int?,              // read from "amanta_month"
        val tithi: Int?,
        val kind: String,
        val sunSign: Int?,
        val note: String,
        val verified: Boolean,
        val verifiedYears: Set<Int> = emptySet(),
        val neither: String = "start",
        val pick: String = "sample",
        val window: Pair<Double, Double>? = null,
        val bhadra: String = "ignore",
        val pradoshNight: Double = 0.2,
        val puchhaGhatis: Double = 3.0,
        val puchha: String = PUCHHA_WHOLE,
    )

    val verifiedLat: Double?
    val verifiedLon: Double?
    val verifiedRadiusKm: Double
    val version: String
    val defs: List<Def>

    init {
        val root = JSONObject(json)
        version = root.getString("version")
        // If verified_place is absent, both coordinates stay null and the radius is 0.0; if it is
        // present, lat and lon are required and getDouble throws without them.
        val vp = root.optJSONObject("verified_place")
        verifiedLat = vp?.getDouble("lat")
        verifiedLon = vp?.getDouble("lon")
        // A present place without radius_km gets 0.0, so signedFor then matches only a distance of
        // zero.
        verifiedRadiusKm = vp?.optDouble("radius_km", 0.0) ?: 0.0
        val arr = root.getJSONArray(key)
        // Definitions keep the JSON array order; a missing id, name or kind throws.
        defs = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            Def(
                id = o.getString("id"),
                name = o.getString("name"),
                month = if (o.has("amanta_month")) o.getInt("amanta_month") else null,
                tithi = if (o.has("tithi")) o.getInt("tithi") else null,
                kind = o.getString("kind"),
                sunSign = if (o.has("sun_sign")) o.getInt("sun_sign") else null,
                note = o.optString("note"),
                verified = o.optBoolean("verified", false),
                verifiedYears = o.optJSONArray("verified_years")?.let { a ->
                    (0 until a.length()).map { j -> a.getInt(j) }.toSet()
                } ?: emptySet(),
                neither = o.optString("neither", "start"),
                pick = o.optString("pick", "sample"),
                window = o.optJSONArray("window")?.let { w ->
                    Pair(w.getDouble(0), w.getDouble(1))
                },
                bhadra = o.optString("bhadra", "ignore"),
                pradoshNight = o.optDouble("pradosh_night", 0.2),
                puchhaGhatis = o.optDouble("puchha_ghatis", 3.0),
                puchha = o.optString("puchha", PUCHHA_WHOLE),
            )
        }
    }

    /** True when [p] lies within [verifiedRadiusKm] (haversine distance) of the verified place. */
    fun signedFor(p: Place): Boolean {
        val vl = verifiedLat ?: return false
        val vn = verifiedLon ?: return false
        val dLat = Math.toRadians(p.latitude - vl)
        val dLon = Math.toRadians(p.longitude - vn)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(vl)) * cos(Math.toRadians(p.latitude)) *
            sin(dLon / 2) * sin(dLon / 2)
        // Haversine with a 6371 km mean Earth radius; identical points give a = 0 and km = 0.
        val km = 2 * 6371.0 * asin(sqrt(a))
        // The boundary is inclusive: a place exactly the radius away counts.
        return km <= verifiedRadiusKm
    }
}
