package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

/** The outer-planets toggle is a setting, so it's stored like every other preference. */
internal suspend fun toggleOuterPlanets(k: KundliContext) {
    // Flips the value read from k.settings, so a stale snapshot flips the wrong way.
    AppContainer.settings.save(k.settings.copy(showOuterPlanets = !k.settings.showOuterPlanets))
}
