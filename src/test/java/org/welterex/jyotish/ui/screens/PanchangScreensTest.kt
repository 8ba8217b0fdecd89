// Moves to src/test/java/org/welterex/jyotish/ui/screens/ once the panchang screens are off the staging list
// (build/staged-out.txt); it passes there with the rest of the suite.
package org.welterex.jyotish.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Ephemeris
import org.welterex.engine.FestivalCalc
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.screens.tools.FestivalsScreen

@RunWith(AndroidJUnit4::class)
class PanchangScreensTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    /**
     * The default place from AppSettings, matching the settings each test seeds, used for every
     * expected value.
     */
    private val place = AppSettings().place()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        AppContainer.init(app)
        Ephemeris.init("target/assets/ephe")
    }

    /**
     * The screens read settings through AppContainer; the festivals test saves twice to change the
     * list while it is on screen.
     */
    private fun seed(s: AppSettings) = runBlocking { AppContainer.settings.save(s) }

    /**
     * Waits up to 120 s, as these screens compute panchang values after drawing.
     */
    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(120_000) {
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun dayViewShowsComputedTithiAndNakshatraAndStepsADay() {
        seed(AppSettings())
        val date = LocalDate.of(2024, 11, 1)
        // Expected panchang for the start date and the day after, computed with Ayanamsa.LAHIRI at
        // the default place. associateWith keeps insertion order, so the loop below visits the
        // dates in order.
        val days = listOf(date, date.plusDays(1)).associateWith { PanchangCalc.compute(it, place, Ayanamsa.LAHIRI) }
        hostContent { PanchangScreen(onBack = {}, initialDate = date) }
        for ((d, p) in days) {
            // The first date is the initial one; only the second needs a press of Next day.
            if (d != date) rule.onNodeWithContentDescription("Next day").performClick()
            // The tithi line must hold its end time as formatted by hhmm for that day.
            waitForText("Tithi ${p.tithi.name} till ${hhmm(p.tithi.end, d)}")
            // Only the start of the nakshatra line is matched, so its end time is not checked.
            rule.onNodeWithText("Nakshatra ${p.nakshatra.name} till ", substring = true).assertExists()
        }
    }

    @Test
    fun monthGridShowsEkadashisAndAFestivalOnItsDate() {
        seed(AppSettings())
        hostContent { MonthScreen(onBack = null, onDateClick = {}) }
        // The grid opens on the current month; the next one is taken when this one has no festival.
        var month = YearMonth.now()
        // Festivals between the first of this month and the first of the next.
        var fs = FestivalCalc.inRange(month.atDay(1), month.plusMonths(1).atDay(1), place, Ayanamsa.LAHIRI,
            AppContainer.festivalRules, true)
        if (fs.isEmpty()) {
            month = month.plusMonths(1)
            fs = FestivalCalc.inRange(month.atDay(1), month.plusMonths(1).atDay(1), place, Ayanamsa.LAHIRI,
                AppContainer.festivalRules, true)
            // The grid moves on to the same month the expectation now uses.
            rule.onNodeWithContentDescription("Next month").performClick()
        }
        val f = fs.first()
        waitForText(f.name)
        // One cell must carry both the festival's name and its day of the month.
        rule.onNode(hasText(f.name) and hasText("${f.date.dayOfMonth}")).assertExists()
        // Every day whose sunrise tithi index is 10 is expected to show S11, and every day with 25
        // to show K11.
        val ekadashis = (1..month.lengthOfMonth()).map { month.atDay(it) }
            .map { it to PanchangCalc.compute(it, place, Ayanamsa.LAHIRI).sunriseTithi }
            .filter { it.second == 10 || it.second == 25 }
        // The test requires at least one such day in the month it looks at.
        assertTrue(ekadashis.isNotEmpty())
        ekadashis.forEach { (d, t) ->
            rule.onNode(hasText("${d.dayOfMonth}") and hasText(if (t == 10) "S11" else "K11")).assertExists()
        }
    }

    @Test
    fun festivalsListShowsDiwaliOnlyWithUnverifiedAndOpensItsDay() {
        seed(AppSettings(showUnverifiedFestivals = true))
        // Uses the system date's year; single requires exactly one festival with id diwali in that
        // year's range.
        val year = LocalDate.now().year
        val diwali = FestivalCalc.inRange(LocalDate.of(year, 1, 1), LocalDate.of(year + 1, 1, 1), place,
            Ayanamsa.LAHIRI, AppContainer.festivalRules, true).single { it.id == "diwali" }
        var opened: LocalDate? = null
        hostContent { FestivalsScreen(onBack = {}, onDateClick = { opened = it }) }
        waitForText("Diwali (Lakshmi Puja)", substring = true)
        rule.onNode(hasText("Diwali (Lakshmi Puja)", substring = true)).performScrollTo().performClick()
        // The row must open the day the engine computed for Diwali.
        assertEquals(diwali.date, opened)
        // Diwali awaits verification, so it goes once the setting hides unverified festivals.
        seed(AppSettings(showUnverifiedFestivals = false))
        // Dhanteras shows in the old list too, so the wait is for the list without Diwali.
        rule.waitUntil(120_000) {
            rule.onAllNodes(hasText("Diwali", substring = true)).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodes(hasText("Dhanteras", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun changedShareFormatAppearsInTheSharedText() {
        seed(AppSettings())
        // hostContent returns a scenario whose activity is later asked for the chooser it started.
        val scenario = hostContent {
            // remember keeps the flag across recompositions, so going back from the format screen
            // switches the same host over to PanchangHub.
            var saved by remember { mutableStateOf(false) }
            if (!saved) ShareFormatScreen(onBack = { saved = true })
            else PanchangHub({}, {}, {}, {}, {}, {})
        }
        waitForText("Header")
        // The Header field is the node with both a Header text and text input; {date} is filled in
        // when sharing, as the last check shows.
        rule.onNode(hasText("Header") and hasSetTextAction()).performTextReplacement("Jai Mata Di · {date}")
        rule.onNodeWithText("Save").performClick()
        // Waits until the new header is in the stored settings before looking at the hub.
        rule.waitUntil(120_000) { runBlocking { AppContainer.settings.current() }.shareHeader == "Jai Mata Di · {date}" }
        // The hub then shows the saved custom format under My format, carrying the new header.
        waitForText("My format")
        waitForText("Jai Mata Di", substring = true)
        rule.onNodeWithText("Share").performScrollTo().performClick()
        scenario.onActivity { a ->
            val chooser = shadowOf(a).nextStartedActivity
            val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            val today = LocalDate.now(place.zone).format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy"))
            // {date} becomes today's date as EEE, d MMM yyyy, followed by the place name in
            // brackets; on failure the full text is the message.
            assertTrue(text, text.startsWith("Jai Mata Di · $today (${place.name})"))
        }
    }
}
