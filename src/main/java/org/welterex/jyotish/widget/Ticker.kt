/*
 * Refreshes all widgets on a timer: schedule sets a repeating alarm whose broadcast returns to
 * this receiver, and each delivery calls VaeWidget.updateAll.
 */
package org.welterex.jyotish.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/** 15-minute heartbeat that refreshes all widgets. */
class Ticker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = VaeWidget.updateAll(context)

    companion object {
        fun schedule(context: Context) {
            val am = context.getSystemService(AlarmManager::class.java)!!
            // The same request code and intent yield the same PendingIntent, so calling schedule
            // again replaces the alarm instead of adding another.
            val pi = PendingIntent.getBroadcast(
                context, 1,
                Intent(context, Ticker::class.java),
                PendingIntent.FLAG_IMMUTABLE,
            )
            // ELAPSED_REALTIME does not wake a sleeping device, and the first firing is 15 minutes
            // out.
            am.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 15 * 60_000L,
                15 * 60_000L,
                pi,
            )
        }
    }
}
