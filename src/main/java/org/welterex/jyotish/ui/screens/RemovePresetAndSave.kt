package org.welterex.jyotish.ui.screens

import org.json.JSONArray
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ReportPreset

/** Drops every preset named like [pr] from [presets] and saves the remaining list,
 *  as JSON, into the settings. */
internal class RemovePresetAndSave(
    private val presets: List<ReportPreset>,
    private val pr: ReportPreset,
) {
    /**
     * Presets match by name only, so every preset sharing the name of pr is dropped. The list
     * saved is the one passed in, not one read from the settings.
     */
    suspend fun perform() {
        val repository = AppContainer.settings
        val settings = repository.current()
        val remaining = presets.filter { it.name != pr.name }
        val json = JSONArray(remaining.map { it.toJson() }).toString()
        // Only clientPresets changes; other settings keep the values read from current() just
        // above.
        repository.save(settings.copy(clientPresets = json))
    }
}
