package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity

/** Saves the settings with the given kundli selected for For You. */
suspend fun saveForYouKundli(s: AppSettings, k: KundliEntity) {
    // Only activeProfileId changes; every other field is saved exactly as passed in, so a stale
    // settings snapshot overwrites newer values.
    AppContainer.settings.save(s.copy(activeProfileId = k.id))
}
