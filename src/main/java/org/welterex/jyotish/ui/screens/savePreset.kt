/*
 * Builds a preset from the builder's current state values and stores it in the client presets of
 * the app settings, which are read fresh and then saved back.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState

import org.welterex.engine.Varga
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ReportPreset
import org.welterex.jyotish.data.ReportSection

/** Saves the current builder state as a named preset. */
internal suspend fun savePreset(
    presets: List<ReportPreset>,
    n: String,
    all: List<Varga>,
    technical: MutableState<Boolean>,
    sections: MutableState<Set<ReportSection>>,
    chosen: MutableState<Set<Varga>>,
    muhurat: MutableState<String>
) {
    val settings = AppContainer.settings.current()
    // Vargas keep the order of all, filtered to those in chosen; the result of ReportPreset.save
    // becomes clientPresets, and every other setting is copied over.
    val settings2 = settings.copy(
        clientPresets = ReportPreset.save(
            presets,
            ReportPreset(
                name = n,
                technical = technical.value,
                sections = sections.value,
                vargas = all.filter { it in chosen.value },
                muhurat = muhurat.value
            )
        )
    )
    AppContainer.settings.save(settings2)
}
