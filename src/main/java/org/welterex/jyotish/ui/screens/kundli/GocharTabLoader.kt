package org.welterex.jyotish.ui.screens.kundli

import java.time.ZonedDateTime
import org.welterex.engine.Place
import org.welterex.engine.Transits
import org.welterex.jyotish.ui.screens.KundliContext

/**
 * Gochar tab — the sky at [jd], each planet's place against the chart, the Sade Sati timeline
 * around [jd], and the transit events of [at]'s year.
 */
internal suspend fun GocharTabLoader(k: KundliContext, jd: Double, p: Place, at: ZonedDateTime?): GocharTabSnapshot {
    // transit, gochar and sade all use the same jd, so the tab shows one consistent moment.
    val transit = Transits.at(k.chart, jd)
    val gochar = Transits.gochar(k.chart, jd)
    val sade = Transits.sadeSatiTimeline(k.chart, jd - SADE_SATI_BACK_DAYS, jd + SADE_SATI_FWD_DAYS, p.zone)
    // at must be non-null here; a null at throws before any result is returned.
    val events = Transits.yearEvents(k.chart, at!!, p)
    return GocharTabSnapshot(transit, gochar, sade, events)
}
