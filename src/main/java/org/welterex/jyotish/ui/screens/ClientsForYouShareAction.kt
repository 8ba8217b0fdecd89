package org.welterex.jyotish.ui.screens

import java.time.LocalDate
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.SHARE_PRESETS
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.computeForYou

// For-you share builder. Captures the for-you kundli and computes today's
// for-you data before building the share text.
internal class ClientsForYouShareAction(
    private val place: Place,
    private val settings: AppSettings,
    private val kundli: KundliEntity,
) : suspend () -> String {
    override suspend fun invoke(): String {
        val day = LocalDate.now(place.zone)
        // The 0 is passed to computeForYou unchanged alongside today's date in the place's zone.
        val sel = computeForYou(settings, day, 0, kundli, place)
        // Preset index 3 is the for-you layout; the computed data goes as the sixth argument.
        return buildShare(settings, day, place, null, SHARE_PRESETS[3], sel)
    }
}
