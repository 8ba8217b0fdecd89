package org.welterex.jyotish.ui.screens

import android.content.Context
import java.io.File
import java.time.Instant
import java.time.LocalDate
import org.welterex.engine.Varshaphal
import org.welterex.jyotish.data.ClientReport

/** Builds the varshaphal report when [kind] is "varshaphal", otherwise the transit report from today.
 * The varshaphal year is the latest one whose solar return has already passed. */
internal suspend fun kundliReport(c: KundliContext, kind: String, context: Context): File {
    val today = LocalDate.now(place(c.settings).zone)
    // Solar return for the current calendar year, taken in the settings place's zone.
    val sr = Varshaphal.forYear(c.chart, today.year).solarReturn
    // A return still in the future means the running varshaphal year began last year, e.g. before
    // this year's return the report uses today.year - 1.
    val year = if (sr.isAfter(Instant.now())) today.year - 1 else today.year
    return if (kind == "varshaphal") {
        ClientReport.varshaphal(context, c.entity, c.chart, year)
    } else {
        ClientReport.transit(context, c.entity, c.chart, c.settings, date = today)
    }
}
