package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.GocharEntry
import org.welterex.engine.SadeSatiTimeline
import org.welterex.engine.TransitEvent
import org.welterex.engine.TransitPlacement

/**
 * Everything the Gochar tab needs — where the planets are, each one's gochar entry against the
 * chart, the Sade Sati timeline, and the year's transit events.
 */
data class GocharTabSnapshot(
    val transit: List<TransitPlacement>,
    val gochar: List<GocharEntry>,
    val sade: SadeSatiTimeline,
    val events: List<TransitEvent>
)

/** Sade Sati is scanned from three years before to twelve years after the given moment. */
internal const val SADE_SATI_BACK_DAYS = 365.25 * 3    // 1095.75
/**
 * The window spans fifteen years in all; with jd in days, 4383 days forward plus 1095.75 back
 * covers a full Saturn transit through the Moon's twelfth, first and second signs.
 */
internal const val SADE_SATI_FWD_DAYS = 365.25 * 12    // 4383
