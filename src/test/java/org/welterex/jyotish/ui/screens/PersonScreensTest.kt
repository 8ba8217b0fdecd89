/*
 * Each test stores charts at a fixed Mumbai place, computes its expectation from the engine and UI
 * helpers, then drives one screen until that value appears. setUp starts AppContainer and the
 * ephemeris and clears every table, so pickers list only the charts a test stores. store returns
 * the entity with the id Room assigned, which ForYouScreen needs as profileId. waitForText polls
 * for an exact text with a 60 s default. Expected labels go through trf and nm, so they come out
 * in the same wording the app displays.
 */
package org.welterex.jyotish.ui.screens

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.Composable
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
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.engine.Ashtakoota
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Ephemeris
import org.welterex.engine.MuhurtaCalc
import org.welterex.engine.Nakshatras
import org.welterex.engine.Signs
import org.welterex.jyotish.AppContainer

import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.SHARE_PRESETS
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.computeForYou
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.trf

/** For You, Match, Muhurta and Clients, each through its own screen on charts stored in the app's database. */
@RunWith(AndroidJUnit4::class)
class PersonScreensTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContainer.init(app)
        Ephemeris.init("target/assets/ephe")
        // runBlocking on Dispatchers.IO keeps clearAllTables off the main thread, where Room
        // refuses to run it.
        runBlocking(Dispatchers.IO) { AppContainer.db.clearAllTables() }
    }

    private fun show(content: @Composable () -> Unit) = hostContent(content)

    @After
    fun tearDown() = closeHost()

    private fun store(name: String, at: String, role: String = "OTHER"): KundliEntity = runBlocking {
        val k = KundliEntity(name = name, localDateTime = at, zoneId = "Asia/Kolkata",
            latitude = 19.0728, longitude = 72.8826, placeName = "Mumbai", role = role)
        // insert returns the new row id; copy puts it into the entity so callers can pass k.id on.
        k.copy(id = AppContainer.db.kundli().insert(k))
    }

    private fun waitForText(text: String, timeout: Long = 60_000) =
        rule.waitUntil(timeout) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun forYouShowsJanmaNakshatraAndTodaysTara() {
        val k = store("Asha", "1990-05-17T06:30", role = "SELF")
        val s = runBlocking { AppContainer.settings.current() }
        // The reading for the stored chart must not be null; its birth sign, birth nakshatra and
        // taras give the texts below.
        val you = runBlocking { computeForYou(s, LocalDate.now(s.place().zone), 0, k) }!!
        show { ForYouScreen(onBack = {}, profileId = k.id) }
        waitForText(trf("{0} · Moon {1}, {2}", "Asha", nm(Signs.sanskrit[you.birthSign]), nm(Nakshatras.names[you.birthNak])))
        val tara = you.day.taras.first()
        // performScrollTo fails unless one node has the text, so it also checks that the first
        // tara row exists.
        rule.onNodeWithText(trf("{0} ({1}) — Moon in {2}", tara.taraName, tara.tara, nm(Nakshatras.names[tara.nakshatra])))
            .performScrollTo()
    }

    @Test
    fun matchOfTwoStoredChartsTotalsAshtakoota() {
        val boy = store("Ravi", "1988-02-11T14:05")
        val girl = store("Meera", "1991-09-23T21:40")
        val s = runBlocking { AppContainer.settings.current() }
        // The boy's chart goes first, in the same order the pickers are filled below.
        val m = Ashtakoota.match(ChartCalculator.compute(boy.toBirth(), s.chart), ChartCalculator.compute(girl.toBirth(), s.chart))
        show { MatchScreen(onBack = {}) }
        waitForText("Boy: choose")
        rule.onNodeWithText("Boy: choose").performClick()
        rule.onNodeWithText("Ravi").performClick()
        rule.onNodeWithText("Girl: choose").performClick()
        rule.onNodeWithText("Meera").performClick()
        // Whole totals print without decimals and others with one, so 24.0 gives 24 and 24.5 gives
        // 24.5.
        fun fmt(x: Double) = if (x == floor(x)) x.toInt().toString() else "%.1f".format(x)
        waitForText("Total points: ${fmt(m.total)} of 36")
    }

    @Test
    fun muhurtaSearchListsTheDaysMuhurtaCalcFinds() {
        val s = runBlocking { AppContainer.settings.current() }
        val place = s.place()
        val rules = AppContainer.muhurtaRules
        val purpose = rules.purpose("vehicle")
        val today = LocalDate.now(place.zone)
        // The number of days from today to the same day next month, 28 to 31, matching the 1 month
        // option.
        val days = (today.plusMonths(1).toEpochDay() - today.toEpochDay()).toInt()
        // The dates the engine finds over that range are what the screen must list.
        val found = MuhurtaCalc.find(purpose.id, today, days, place, s.ayanamsa, rules, AppContainer.panchangRules)
        show { MuhurtaScreen(onBack = {}, onOpenDate = {}) }
        waitForText("1 month")
        // Pressing the first purpose's name and then the vehicle purpose's name chooses vehicle
        // before the range is set.
        rule.onNodeWithText(rules.purposes.first().name).performClick()
        rule.onNodeWithText(purpose.name).performClick()
        rule.onNodeWithText("1 month").performClick()
        rule.onNodeWithText("Find dates").performClick()
        // The search can take long, so the wait allows 300 s; the count must equal the engine's.
        waitForText("${found.size} date(s) for ${purpose.name}", timeout = 300_000)
        val fmt = DateTimeFormatter.ofPattern("EEE d MMM yyyy")
        // performScrollTo on each date both finds that date's row and requires it to exist.
        found.forEach { rule.onNodeWithText(it.date.format(fmt)).performScrollTo() }
    }

    @Test
    fun addedClientSharesTodaysPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        show { ClientsScreen() }
        waitForText("Save client")
        // The name field is the text field labelled Name.
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Kiran")
        rule.onNodeWithText("City: choose").performClick()
        // The city search field is the text field not already holding Kiran.
        rule.onNode(hasSetTextAction() and !hasText("Kiran")).performTextInput("Pune")
        waitForText("Pune, Maharashtra, India", timeout = 30_000)
        rule.onNodeWithText("Pune, Maharashtra, India").performClick()
        rule.onNodeWithText("Save client").performScrollTo().performClick()
        waitForText("Today's page")
        rule.onNodeWithText("Today's page").performClick()
        // The share chooser starts once the page is built, so the test polls until an activity is
        // queued.
        rule.waitUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        val s = runBlocking { AppContainer.settings.current() }
        // The place stored for the single saved client, parsed back from clientsJson, drives the
        // expected page.
        val place = Client.parse(s.clientsJson).single().place!!
        // SHARE_PRESETS[1] is the format expected for Today's page.
        val page = buildShare(s, LocalDate.now(place.zone), place, ZonedDateTime.now(place.zone), SHARE_PRESETS[1])
        // The shared text must be the page without trailing whitespace plus a fixed closing credit
        // line.
        assertEquals(page.trimEnd() + "\n\nApp developed by Alex Example", text)
    }
}
