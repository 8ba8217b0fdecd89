/*
 * Drives the birth form through its labelled fields and checks both outcomes of pressing Make
 * kundli. A full entry with a city picked from the suggestions must reach the save callback with a
 * positive id. The row read back from AppContainer.db must then hold the typed name, the date and
 * time in ISO form, the city's zone and the role passed in. An empty or impossible entry must show
 * its messages and leave the callback unused. Each test starts AppContainer and the ephemeris
 * first, and closeHost ends the hosted content afterwards.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.Ephemeris
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent

@RunWith(AndroidJUnit4::class)
class BirthFormScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun close() = closeHost()

    @Before
    fun start() {
        AppContainer.init(ApplicationProvider.getApplicationContext())
        Ephemeris.init("target/assets/ephe")
    }

    @Test
    fun savingWithACityCreatesTheKundli() {
        // Stays at -1 until the form calls back with the new row's id, so any positive value means
        // the save went through.
        var saved = -1L
        hostContent { BirthFormScreen(null, {}, "SELF") { saved = it } }
        rule.onNodeWithText("Name").performTextInput("Asha")
        rule.onNodeWithText("Date of birth").performTextInput("15-01-1990")
        rule.onNodeWithText("Time of birth").performTextInput("08:30")
        rule.onNodeWithText("Place of birth").performTextInput("Pune")
        // Typing Pune only lists suggestions; this one is picked from the list, and the zone
        // asserted below is the one expected for that city.
        rule.onNodeWithText("Pune, Maharashtra, India").performScrollTo().performClick()
        rule.onNodeWithText("Make kundli").performScrollTo().performClick()
        // The callback can arrive after the click returns, so the test waits up to 5 s before
        // reading the database.
        rule.waitUntil(5_000) { saved > 0 }
        val k = runBlocking { AppContainer.db.kundli().get(saved) }!!
        // The typed 15-01-1990 and 08:30 must come back as 1990-01-15T08:30, day-month-year turned
        // into ISO order. Comparing one list reports all four fields in a single failure message.
        assertEquals(listOf("Asha", "1990-01-15T08:30", "Asia/Kolkata", "SELF"), listOf(k.name, k.localDateTime, k.zoneId, k.role))
    }

    @Test
    fun missingNameAndImpossibleDateShowTheirMessages() {
        var saved = -1L
        hostContent { BirthFormScreen(null, {}, "") { saved = it } }
        // Pressing with every field empty must flag the name; more than one node may carry the
        // message, so only the first is checked.
        rule.onNodeWithText("Make kundli").performScrollTo().performClick()
        rule.onAllNodesWithText("Please enter a name.").onFirst().assertExists()
        rule.onNodeWithText("Name").performTextInput("Asha")
        // The 30th of February does not exist, so the date is present but must still be rejected.
        rule.onNodeWithText("Date of birth").performTextInput("30-02-1990")
        rule.onNodeWithText("Make kundli").performScrollTo().performClick()
        rule.onNodeWithText("Please check the highlighted fields").assertExists()
        // Neither failed attempt may reach the save callback.
        assertEquals(-1L, saved)
    }
}
