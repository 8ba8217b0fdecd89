/*
 * Builds the client report file, and when a muhurta purpose is given, first searches 61 days of
 * muhurtas at the settings' place and attaches them with a title.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import java.io.File
import java.time.LocalDate
import org.welterex.engine.MuhurtaCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ClientReport
import org.welterex.jyotish.data.ReportOptions

/** Builds the client report; when a muhurta purpose is given, adds its muhurtas for the next 61 days. */
internal suspend fun buildReport(opts: Pair<ReportOptions, String?>, context: Context, c: KundliContext): File {
    val category = opts.second
    // A null purpose skips the search and leaves muhurat null.
    val pair = if (category != null) {
        val tz = AppContainer.muhurtaRules.purpose(category)
        val p = place(c.settings)
        // The search starts on today's date in the place's own zone, not the device's zone.
        val m = MuhurtaCalc.find(category, from = LocalDate.now(p.zone), days = 61, place = p,
            aya = c.settings.ayanamsa, rules = AppContainer.muhurtaRules,
            panchangRules = AppContainer.panchangRules)
        "${tz.name} · next 2 months · ${p.name}" to m
    } else null
    // The report takes the stored settings, while the search above used c.settings.
    return ClientReport.build(
        context, c.entity, c.chart, AppContainer.settings.current(),
        opts.first.copy(muhurat = pair),
    )
}
