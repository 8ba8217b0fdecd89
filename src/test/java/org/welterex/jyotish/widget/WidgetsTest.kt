/*
 * Renders home-screen widgets under Robolectric. It binds a widget id to the provider, sends the
 * launcher's update broadcast, and reads the texts from the view that AppWidgetManager then holds
 * for that id. The tests cover today's tithi and the running mahadasha for a registered user with
 * a SELF kundli, the lock card on a fresh database, and the repeating alarm set when the first
 * widget is enabled.
 */
package org.welterex.jyotish.widget

import android.Manifest
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.engine.ChartCalculator
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Vimshottari
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.R
import org.welterex.jyotish.registration
import org.welterex.jyotish.seedSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.screens.place

@RunWith(AndroidJUnit4::class)
class WidgetsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = AppWidgetManager.getInstance(context)

    /**
     * Each test starts from a database with no seeded rows, so nothing is registered unless the
     * test seeds it.
     */
    @Before
    fun clear() = seedSettings()

    /** Places [cls] on the home screen, sends it the launcher's update and returns the texts it shows. */
    private fun render(cls: Class<out VaeWidget>): Map<Int, String> {
        // Gives a distinct id per provider as long as the class names differ in length:
        // PanchangWidget gives 15 and DashaWidget gives 12.
        val id = 1 + cls.simpleName.length
        shadowOf(manager).bindAppWidgetId(id, ComponentName(context, cls))
        // Robolectric hands an explicit broadcast to every receiver whose filter has its action; a
        // permission the app lacks keeps it to the named provider, as on a device.
        context.sendBroadcast(Intent(context, cls).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)), Manifest.permission.BIND_APPWIDGET)
        // Delivers the queued broadcast on the main looper before the wait below.
        shadowOf(Looper.getMainLooper()).idle()
        val end = System.currentTimeMillis() + 60_000
        // The view may appear only after the broadcast is handled, so this polls every 50 ms for
        // up to a minute. On timeout, view stays null and the read below fails.
        while (shadowOf(manager).getViewFor(id) == null && System.currentTimeMillis() < end) Thread.sleep(50)
        val view = shadowOf(manager).getViewFor(id)
        return listOf(R.id.title, R.id.big, R.id.line1, R.id.line2, R.id.line3)
            .associateWith { view.findViewById<TextView>(it)!!.text.toString() }
    }

    @Test
    fun registeredWidgetsShowTodaysTithiAndTheRunningMahadasha() = runBlocking {
        val db = AppContainer.db
        seedSettings("onboarded" to "true", *registration)
        val self = KundliEntity(name = "Meera", localDateTime = "1992-01-30T04:20", zoneId = "Asia/Kolkata",
            latitude = 26.9124, longitude = 75.7873, placeName = "Jaipur", role = "SELF")
        db.kundli().insert(self)

        val s = AppContainer.settings.current()
        // The expected tithi is computed for now, in the zone of the settings' place, with the
        // saved ayanamsa.
        val tithi = PanchangCalc.tithiName(PanchangCalc.at(PanchangCalc.zonedToJd(ZonedDateTime.now(place(s).zone)), s.ayanamsa).tithi)
        val pw = render(PanchangWidget::class.java)
        assertTrue(pw.getValue(R.id.big).startsWith(tithi))

        // The first running period at level 1 is taken as the mahadasha.
        val md = Vimshottari.running(Vimshottari.compute(ChartCalculator.compute(self.toBirth(), s.chart)), Instant.now(), 1)[0]
        val dasha = render(DashaWidget::class.java)
        assertEquals("Dasha · Meera", dasha.getValue(R.id.title))
        assertTrue(dasha.getValue(R.id.line1).startsWith("Mahadasha ${md.lord} till"))
    }

    @Test
    fun unregisteredWidgetShowsTheLockCard() {
        val texts = render(PanchangWidget::class.java)
        assertEquals("Open the app to unlock", texts.getValue(R.id.big))
        assertEquals("Invite needed on first use", texts.getValue(R.id.line1))
    }

    @Test
    fun enablingTheFirstWidgetSchedulesTheTicker() {
        context.sendBroadcast(Intent(context, MoonWidget::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires the enable broadcast to have scheduled exactly one alarm.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        // 15 * 60_000 ms is a repeat every fifteen minutes.
        assertEquals(15 * 60_000L, alarm.interval)
        assertEquals(Ticker::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
    }
}
