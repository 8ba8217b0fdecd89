package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

// Persists that the user dismissed the role hint.
private suspend fun saveRoleHintDismissed() {
    // Copies current settings so only dismissedRoleHint flips to true; other fields stay
    // unchanged.
    AppContainer.settings.save(AppContainer.settings.current().copy(dismissedRoleHint = true))
}
