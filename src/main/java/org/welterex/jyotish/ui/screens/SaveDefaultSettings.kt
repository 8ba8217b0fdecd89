/*
 * Saves current settings with only defaultOnOpen switched on, keeping other fields.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

private suspend fun saveDefaultSettings() {
    AppContainer.settings.save(AppContainer.settings.current().copy(defaultOnOpen = true))
}
