/*
 * Persists the month screen's city in encoded form, keeping every other setting from the given
 * snapshot.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City

/** Store the month-screen city. */
internal suspend fun saveMonthCity(s: AppSettings, city: City) {
    AppContainer.settings.save(s.copy(liveCityMonth = city.encode()))
}
