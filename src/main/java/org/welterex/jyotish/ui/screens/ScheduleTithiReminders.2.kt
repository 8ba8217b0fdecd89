package org.welterex.jyotish.ui.screens

import android.content.Context

import org.welterex.jyotish.reminders.TithiReminders

/** Arms the tithi reminder alarms. */
internal suspend fun scheduleTithiReminders(ctx: Context) = TithiReminders.schedule(ctx)
