package org.welterex.jyotish.data

/**
 * One settlement. `zoneId` is its timezone id (e.g. "Asia/Kolkata").
 */
data class City(
    val name: String,
    val region: String,
    val country: String,
    val latitude: Double,
    val longitude: Double,
    val zoneId: String,
    val population: Long,
) {
    /**
     * distinct() drops a repeated part, so "Delhi", "Delhi", "India" shows as "Delhi, India".
     */
    val label: String      // what we show: "Pune, Maharashtra, India"
        get() = listOf(name, region, country).filter { it.isNotBlank() }
            .distinct().joinToString(", ")

    fun encode(): String =   // pipe-separated form read back by decode(); population is not kept
        listOf(name, region, country, latitude, longitude, zoneId).joinToString("|")

    companion object {
        // Returns null unless there are exactly six fields, and throws if a coordinate is not a
        // number. A "|" inside a name breaks the round trip. Population always comes back as 0.
        fun decode(s: String): City? {
            val p = s.split("|")
            if (p.size != 6) return null
            return City(p[0], p[1], p[2], p[3].toDouble(), p[4].toDouble(), p[5], 0)
        }
    }
}
