/*
 * Converts the stored kundli to birth data and computes its chart with the given settings.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.engine.Chart
import org.welterex.engine.ChartCalculator
import org.welterex.engine.ChartSettings
import org.welterex.jyotish.data.KundliEntity

internal fun computeChart(k: KundliEntity, cs: ChartSettings): Chart =
    ChartCalculator.compute(k.toBirth(), cs)
