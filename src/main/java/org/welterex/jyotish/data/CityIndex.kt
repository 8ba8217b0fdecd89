/*
 * Searches a bundled city list that is parsed from a gzipped asset on first use and then kept in
 * memory. Cities whose name starts with the query rank first. Cities whose name contains the
 * query, or whose label starts with it, follow, up to the limit.
 */
package org.welterex.jyotish.data

import android.content.Context
import java.util.zip.GZIPInputStream

class CityIndex(private val context: Context) {

    // Gzipped TSV asset: name, region, country, lat, lon, zone id, population.
    private val cities: List<City> by lazy {
        GZIPInputStream(context.assets.open("cities.tsvz")).bufferedReader(Charsets.UTF_8).useLines { lines ->
            lines.mapNotNull { line ->
                val f = line.split('\t')
                // Rows with fewer than seven fields are skipped, and an unreadable population
                // becomes 0.
                if (f.size < 7) null else City(
                    f[0], f[1], f[2],
                    f[3].toDouble(), f[4].toDouble(),
                    f[5], f[6].toLongOrNull() ?: 0L,
                )
            }.toList()
        }
    }

    fun search(query: String, limit: Int = 12): List<City> {
        val q = query.trim().lowercase()
        if (q.length < 2) return emptyList()
        val starts = ArrayList<City>()
        val contains = ArrayList<City>()
        for (c in cities) {
            val n = c.name.lowercase()
            if (n.startsWith(q)) starts += c                    // Pune, Puneri…
            else if (contains.size < limit &&
                (n.contains(q) || c.label.lowercase().startsWith(q)))
                contains += c                                   // South Pune…
            // Stops after limit prefix matches. For example, with limit 12 and the query "pu",
            // only the first 12 "Pu…" names are returned.
            if (starts.size >= limit) break
        }
        return (starts + contains).distinct().take(limit)
    }
}
