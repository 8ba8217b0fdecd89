/*
 * Checks the home list, search and today's dashboard against rows written straight into a cleared
 * database. Before each test the ephemeris and AppContainer start and every table is emptied, so
 * only the charts and tithis a test inserts can show. chart stores a fixed Mumbai birth under a
 * given name and returns its id. waitFor polls the semantics tree until a text appears, since the
 * screens load their data after the first frame. Expected tithi names and dates come from
 * PanchangCalc at the default place, so the screens are compared with the engine rather than with
 * fixed strings.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.Ephemeris
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.MyTithiEntity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.Glossary

@RunWith(AndroidJUnit4::class)
class HomeScreensTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Before fun fresh() {
        Ephemeris.init("target/assets/ephe")
        AppContainer.init(ApplicationProvider.getApplicationContext())
        // Room refuses clearAllTables on the main thread, hence Dispatchers.IO; without the clear,
        // rows from earlier tests would show in the list.
        runBlocking { withContext(Dispatchers.IO) { AppContainer.db.clearAllTables() } }
    }

    /**
     * Returns the inserted row's id, which tests compare with the id handed to click callbacks.
     */
    private fun chart(name: String) = runBlocking {
        AppContainer.db.kundli().insert(KundliEntity(name = name, localDateTime = "1990-05-01T06:30",
            zoneId = "Asia/Kolkata", latitude = 19.07, longitude = 72.88, placeName = "Mumbai"))
    }

    /**
     * substring lets a label holding more than the given text match; the 10 s default can be
     * raised for slower screens.
     */
    private fun waitFor(text: String, substring: Boolean = false, ms: Long = 10_000) =
        rule.waitUntil(ms) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test fun chartsListFavouriteFilterAndOpen() {
        chart("Asha")
        val bharat = chart("Bharat")
        var opened = -1L
        // Only the chart click is recorded; every other action is a no-op.
        hostContent { HomeScreen(onAddKundli = {}, onKundliClick = { opened = it }, onPrimaryAction = {}, onSecondaryAction = {}) }
        waitFor("Asha")
        rule.onNodeWithText("Bharat").assertExists()
        // Through its click action: on this small screen the New chart button can cover the last row's star.
        rule.onNode(hasContentDescription("Favourite") and hasAnyAncestor(hasText("Bharat"))).performSemanticsAction(SemanticsActions.OnClick)
        // With Bharat starred, the Favourites filter must leave Bharat and drop Asha.
        rule.onNodeWithText("Favourites").performScrollTo().performClick()
        // The star and the filter reach the list on their own, so Bharat may show a moment after Asha goes.
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Asha").fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodesWithText("Bharat").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Bharat").performClick()
        // The click must hand back the id stored for Bharat.
        assertEquals(bharat, opened)
    }

    @Test fun searchFindsKundliAndTermAndHintsOneLetter() {
        val id = chart("Chandrika")
        var opened: String? = null
        hostContent { SearchScreen(onBack = {}, onOpen = { opened = it }) }
        // A single letter must not search; it shows a hint instead.
        rule.onNode(hasSetTextAction()).performTextInput("c")
        rule.onNodeWithText("Type two or more letters.").assertExists()
        // performTextReplacement swaps the whole field, so the query is chandri, not cchandri.
        rule.onNode(hasSetTextAction()).performTextReplacement("chandri")
        waitFor("Chandrika")
        rule.onNodeWithText("Chandrika").performClick()
        // Opening a chart yields the route kundli/ followed by its id.
        assertEquals("kundli/$id", opened)
        rule.onNode(hasSetTextAction()).performTextReplacement("nakshatra")
        // Search also covers the glossary; the expected text is read from Glossary.terms, so edits
        // to the entry still match.
        rule.onNodeWithText(Glossary.terms.getValue("nakshatra")).assertExists()
    }

    @Test fun todayShowsTithiAndMyTithiDate() {
        // The default AppSettings place fixes both today's date and the location for every
        // panchang value below.
        val place = AppSettings().place()
        val today = LocalDate.now(place.zone)
        val tithi = PanchangCalc.tithiDay(today, place).sequence.first().name
        // The tithi at sunrise's first segment five days ahead is used as the target, so the
        // stored entry has a coming date to show.
        val target = PanchangCalc.tithiDay(today.plusDays(5), place).sequence.first().index
        // The date the dashboard should list for that tithi, found by PanchangCalc from today.
        val next = PanchangCalc.nextTithi(target, null, today, place)!!
        runBlocking { AppContainer.db.myTithi().insert(MyTithiEntity(name = "Dada", tithi = target, month = -1)) }
        val none = {}
        hostContent {
            // Every dashboard action is the same no-op; only onDatePicked is passed by name.
            HomeDashboard(HomeActions(none, none, none, none, none, none, none, none, none, none, none, none, none,
                none, none, none, none, none, none, onDatePicked = {}))
        }
        // The dashboard works out its rows after it first draws, so the wait allows up to 120 s.
        waitFor("Dada", substring = true, ms = 120_000)
        // The row joins the EEE d MMM date, the name and the label with middle dots.
        rule.onNodeWithText("${next.format(DateTimeFormatter.ofPattern("EEE d MMM"))} · Dada · My Tithi").assertExists()
        waitFor(tithi, substring = true)
    }
}
