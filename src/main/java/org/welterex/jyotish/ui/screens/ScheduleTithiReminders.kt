/*
 * Hands the given Context to TithiReminders.schedule so screens can trigger reminder scheduling.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import org.welterex.jyotish.reminders.TithiReminders

/** Schedules the tithi reminders. */
suspend fun scheduleTithiReminders(context: Context) {
    TithiReminders.schedule(context)
}
