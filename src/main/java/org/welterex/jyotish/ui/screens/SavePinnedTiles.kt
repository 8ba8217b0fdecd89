/*
 * Persists tile ids as one comma-joined homePins string, other settings unchanged.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

internal suspend fun savePinnedTiles(ids: List<String>) {
    AppContainer.settings.save(AppContainer.settings.current().copy(homePins = ids.joinToString(",")))
}
