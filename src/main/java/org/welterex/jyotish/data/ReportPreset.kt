package org.welterex.jyotish.data

import org.json.JSONArray
import org.json.JSONObject
import org.welterex.engine.Varga

/** A saved set of report-generation choices: sections, the technical flag, the vargas
 * and an optional muhurat. */
data class ReportPreset(
    val name: String,
    val technical: Boolean,
    val sections: Set<ReportSection>,
    val vargas: List<Varga>,
    val muhurat: String?,
) {
    /**
     * A null muhurat is written as an empty string, and parse turns blank back into null, so the
     * value survives a round trip.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("name", name)
        .put("technical", technical)
        .put("sections", JSONArray(sections.map { it.name }))
        .put("vargas", JSONArray(vargas.map { it.name }))
        .put("muhurat", muhurat ?: "")

    companion object {
        /** Parses the stored JSON array; unknown section and varga names are skipped, and
         * any parse failure yields an empty list. */
        fun parse(json: String): List<ReportPreset> = runCatching {
            // Any malformed entry, such as one missing "name", throws and discards the whole list,
            // not just that entry.
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getJSONObject(it) }.map { o ->
                fun names(key: String): List<String> {
                    // A missing array key gives an empty list rather than failing the parse.
                    val a = o.optJSONArray(key) ?: return emptyList()
                    return (0 until a.length()).map { a.getString(it) }
                }
                // Sections become a set, so duplicate names collapse. Vargas stay a list and keep
                // their order and any duplicates.
                ReportPreset(
                    name = o.getString("name"),
                    technical = o.optBoolean("technical"),
                    sections = names("sections").mapNotNull { n ->
                        ReportSection.entries.firstOrNull { it.name == n }
                    }.toSet(),
                    vargas = names("vargas").mapNotNull { n ->
                        Varga.entries.firstOrNull { it.name == n }
                    },
                    muhurat = o.optString("muhurat").takeIf { it.isNotBlank() },
                )
            }
        }.getOrDefault(emptyList())

        /** Replaces any preset with the same name by [p] (appended last) and serializes the list. */
        fun save(list: List<ReportPreset>, p: ReportPreset): String =
            JSONArray((list.filterNot { it.name == p.name } + p).map { it.toJson() })
                .toString()
    }
}
