package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import java.time.ZonedDateTime
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.SHARE_PRESETS
import org.welterex.jyotish.ui.buildShare

// Builds today's share text for the place, stamped with the current time there.
internal class ClientsTodayShareAction(
    private val place: Place,
    private val settings: AppSettings,
) : suspend () -> String {
    /**
     * Day and stamp are read separately, so a call at local midnight can pair one day with a stamp
     * from the next.
     */
    override suspend fun invoke(): String {
        val day = LocalDate.now(place.zone)
        val stamp = ZonedDateTime.now(place.zone)
        // Index 1 picks the today preset; the order of SHARE_PRESETS decides which layout is used.
        return buildShare(settings, day, place, stamp, SHARE_PRESETS[1])
    }
}
