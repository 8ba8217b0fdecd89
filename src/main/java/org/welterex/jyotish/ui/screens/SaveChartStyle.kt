/*
 * Saves a copy of the current settings with only chartStyle replaced.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartStyle

internal suspend fun saveChartStyle(k: KundliContext, s: ChartStyle) {
    AppContainer.settings.save(k.settings.copy(chartStyle = s))
}
