/*
 * Persists a new settingValue by copying and saving current settings.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

private suspend fun saveSettingValue(value: String) {
    AppContainer.settings.save(AppContainer.settings.current().copy(settingValue = value))
}
