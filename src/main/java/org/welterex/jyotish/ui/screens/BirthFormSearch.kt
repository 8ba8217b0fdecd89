package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.City

/** Searches the city index for the current query; any failure yields an empty list. */
internal fun searchCities(query: MutableState<String>): List<City> =
    runCatching { AppContainer.cities.search(query.value) }
        .getOrDefault(emptyList())
