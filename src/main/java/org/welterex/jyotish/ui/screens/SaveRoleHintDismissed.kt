package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

// Persists that the user dismissed the role hint.
internal suspend fun saveRoleHintDismissed() {
    // Copies current settings so only roleHintDone flips to true; other fields stay
    // unchanged.
    AppContainer.settings.save(AppContainer.settings.current().copy(roleHintDone = true))
}
