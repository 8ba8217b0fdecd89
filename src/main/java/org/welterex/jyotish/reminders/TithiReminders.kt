package org.welterex.jyotish.reminders

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.MainActivity
import org.welterex.jyotish.R
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn
import org.welterex.jyotish.ui.screens.place

/**
 * SupervisorJob keeps one failed launch from cancelling the others in this scope.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * My Tithi notifications: at [HOUR]:00 on the day a saved tithi falls, post a
 * notification naming the saved tithis, using the observed dates computed for
 * the place in the user's settings.
 *
 * [schedule] computes the earliest upcoming notification instant and uses
 * AlarmManager to wake the device at that time ([ReminderReceiver] receives it),
 * cancelling any previously scheduled alarm first.
 */
object TithiReminders {
    const val HOUR = 7
    private const val CHANNEL = "mytithi"

    /**
     * For each saved tithi, the next observed date starting from [from] (see
     * [PanchangCalc.nextTithi]), paired with its name. Tithis without a date are skipped.
     */
    suspend fun nextDates(
        context: Context,
        from: LocalDate
    ): List<Pair<LocalDate, String>> {
        // Ensures the container is ready when called from a receiver with no activity having
        // started the app.
        AppContainer.init(context)
        val s = AppContainer.settings.current()
        val place = s.place()
        val items = AppContainer.db.myTithi().all()
        val out = mutableListOf<Pair<LocalDate, String>>()
        for (item in items) {
            // A negative stored month means no month constraint, passed on as null.
            val month = item.month.takeIf { it >= 0 }
            val next = PanchangCalc.nextTithi(
                item.tithi, month, from, place, s.ayanamsa
            )
            if (next != null) {
                out += next to item.name
            }
        }
        return out
    }

    /**
     * Wakes the device at the earliest upcoming notification instant among the
     * [nextDates] results. Cancels the previous alarm first so edits take effect immediately.
     */
    suspend fun schedule(context: Context) {
        val today = LocalDate.now()
        // Once today's HOUR:00 has passed, the search starts tomorrow, so a tithi falling today
        // is armed for its next occurrence.
        val from = if (LocalTime.now().isBefore(LocalTime.of(HOUR, 0))) today else today.plusDays(1)
        val dates = nextDates(context, from)
            .map { it.first }
        val am = context.getSystemService(AlarmManager::class.java)!!
        // The request code and intent must match those used when the alarm was set, or cancel()
        // would miss the earlier alarm and two could fire.
        val pi = PendingIntent.getBroadcast(
            context, HOUR, Intent(context, ReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Cancelling before the empty check means an emptied list also clears any pending alarm.
        am.cancel(pi)
        val now = System.currentTimeMillis()
        val next = dates.asSequence()
            .map { it.atTime(LocalTime.of(HOUR, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
            .filter { it > now }
            .minOrNull()
        if (next != null) {
            // RTC_WAKEUP with the allow-while-idle variant lets the alarm fire in Doze; the time
            // is wall-clock millis in the system zone at that moment.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pi)
        }
    }

    /** True when we can post (API < 33 grants this implicitly; 33+ needs the runtime permission). */
    fun canNotify(context: Context): Boolean =
        Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(
            context, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

    /** Posts the daily notification; no-op for an empty list or ungranted permission. */
    fun notify(context: Context, names: List<String>, lang: Language = I18n.lang) {
        if (names.isEmpty() || !canNotify(context)) return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Creating an existing channel again is a no-op apart from name updates, so calling it on
        // every post is harmless.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, tr("My Tithi reminders", lang), NotificationManager.IMPORTANCE_DEFAULT)
        )
        val open = PendingIntent.getActivity(
            context, 0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher_fg)
            .setContentTitle(trfIn(lang, "Today: {0}", names.joinToString()))
            .setContentText(tr("From your My Tithi list in VAE Jyotish", lang))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // A fixed id replaces the previous day's notification instead of stacking a new one.
        manager.notify(HOUR, notification)
    }
}

/** The [TithiReminders.HOUR] o'clock alarm: names today's saved tithis, then arms the next alarm. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val done = goAsync()
        scope.launch {
            try {
                val today = LocalDate.now()
                TithiReminders.notify(context, TithiReminders.nextDates(context, today).filter { it.first == today }.map { it.second })
                TithiReminders.schedule(context)
            } finally {
                done.finish()
            }
        }
    }
}
