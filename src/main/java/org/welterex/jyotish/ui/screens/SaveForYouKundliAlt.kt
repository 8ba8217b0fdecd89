package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity

/** Saves the settings with the given kundli selected for For You. */
suspend fun saveForYouKundliAlt(s: AppSettings, k: KundliEntity) {
    // The copy replaces just activeProfileId, so the save writes back whatever else this snapshot of
    // settings held, even if outdated.
    AppContainer.settings.save(s.copy(activeProfileId = k.id))
}
