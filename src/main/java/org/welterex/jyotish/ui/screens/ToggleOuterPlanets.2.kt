package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

/** Persists the flipped outer-planets display toggle. */
private suspend fun toggleOuterPlanets(k: KundliContext) {
    // The new value is derived from the settings snapshot held in k, so a second flip before that
    // snapshot refreshes saves the same value again.
    AppContainer.settings.save(k.settings.copy(showOuterPlanets = !k.settings.showOuterPlanets))
}
