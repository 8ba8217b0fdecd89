/*
 * Covers My Tithi from both ends: adding an entry through its screen, and the reminder receiver
 * that acts on the day. setUp starts AppContainer and the ephemeris, empties the database off the
 * main thread and saves a default AppSettings. The screen and the receiver therefore read the same
 * place and ayanamsa the test uses for its expected values. closeHost ends the hosted content
 * after each test.
 */
package org.welterex.jyotish.ui.screens

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.engine.Ephemeris
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.MyTithiEntity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.reminders.ReminderReceiver

@RunWith(AndroidJUnit4::class)
class MyTithiScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Held in a field so the saved settings and the expected calculations share one place and one
     * ayanamsa.
     */
    private val s = AppSettings()
    private val place = s.place()

    @Before
    fun setUp() = runBlocking {
        AppContainer.init(app)
        Ephemeris.init("target/assets/ephe")
        withContext(Dispatchers.IO) { AppContainer.db.clearAllTables() }
        AppContainer.settings.save(s)
    }

    @After fun tearDown() = closeHost()

    @Test
    fun addedTithiShowsItsNextDate() {
        hostContent { MyTithiScreen {} }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Add a tithi")).fetchSemanticsNodes().isNotEmpty() }
        // onNode fails unless exactly one node accepts text, so the name is the form's only text
        // field at this point.
        rule.onNode(hasSetTextAction()).performTextInput("Dada")
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // Shukla Pratipada in every month, the form's defaults.
        val next = PanchangCalc.nextTithi(0, null, LocalDate.now(place.zone), place, s.ayanamsa)!!
        val line = "Next: " + next.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy"))
        // Working out the next date can be slow, so the wait allows 60 s.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(line)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Dada").assertExists()
    }

    @Test
    fun receiverOnTheDayPostsTheNameAndArmsTheNextAlarm() {
        val today = LocalDate.now()
        // The tithi PanchangCalc.day gives for today, stored so the entry is due on the day the
        // receiver runs.
        val tithi = PanchangCalc.day(today, place, s.ayanamsa).at.tithi
        runBlocking { AppContainer.db.myTithi().insert(MyTithiEntity(name = "Nani's shraddha", tithi = tithi, month = -1)) }
        // The permission is granted up front so posting a notification is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // An explicit broadcast straight to ReminderReceiver, so it runs without any alarm firing.
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        val until = System.currentTimeMillis() + 60_000
        // The receiver's work ends asynchronously, so the main looper is idled every 50 ms until
        // an alarm is scheduled or 60 s pass. The scheduled alarm is taken as the sign that
        // posting is done too.
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        // single fails on no notification as well as on more than one.
        val n = posted.allNotifications.single()
        assertEquals("Today: Nani's shraddha", n.extras.getString("android.title"))
        // The next alarm is at 7 am on a later day, the tithi's next occurrence.
        val next = alarms.peekNextScheduledAlarm()!!.triggerAtTime
        // Only that the alarm lies in the future is checked, not its exact time.
        assertTrue(next > System.currentTimeMillis())
    }
}
