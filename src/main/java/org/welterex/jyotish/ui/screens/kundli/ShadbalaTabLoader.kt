package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.BhavaCusps
import org.welterex.engine.Shadbala
import org.welterex.jyotish.ui.screens.KundliContext

/**
 * Shadbala tab — the engine's six-fold strength computation, with Placidus or equal house
 * cusps as chosen in the settings.
 */
internal fun ShadbalaTabLoader(k: KundliContext): Shadbala.Result =
    Shadbala.compute(
        k.chart,
        cusps = if (k.settings.bhavaPlacidus) BhavaCusps.PLACIDUS else BhavaCusps.EQUAL
    )
