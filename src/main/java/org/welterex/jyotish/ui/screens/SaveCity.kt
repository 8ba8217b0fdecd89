/*
 * Stores a copy of the passed settings whose defaultPlace is the city's encoded form.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City

suspend fun saveCity(settings: AppSettings, city: City) {
    AppContainer.settings.save(settings.copy(defaultPlace = city.encode()))
}
