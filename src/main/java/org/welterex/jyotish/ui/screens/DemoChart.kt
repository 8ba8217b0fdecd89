package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.TimePrecision

/** Looks up or seeds the demo chart. */
object DemoChart {
    /**
     * Any saved chart whose name starts with this counts as the demo, so renaming it away from the
     * prefix causes a new demo to be seeded.
     */
    const val PREFIX = "Demo \u00b7 "

    /**
     * Returns the id of the first chart named with [PREFIX], inserting the
     * demo chart if none exists.
     */
    suspend fun open(): Long {
        val kundliDao = AppContainer.db.kundli()
        // Loads every chart to find the first prefixed one; with several prefixed charts only the
        // first one returned is opened.
        kundliDao.all()
            .firstOrNull { it.name.startsWith(PREFIX) }
            ?.let { return it.id }

        // The seeded name carries PREFIX, so the next call finds it instead of inserting again.
        return kundliDao.insert(
            KundliEntity(
                name = "Demo \u00b7 Ref One",
                localDateTime = "1990-01-01T12:00",
                zoneId = "Asia/Kolkata",
                utcOffset = "+05:30",
                latitude = 19.0760,
                longitude = 72.8777,
                placeName = "Mumbai, Maharashtra, India",
                timePrecision = TimePrecision.EXACT.name,
                notes = "Demo chart for learning. Not a real person.",
            ),
        )
    }
}
