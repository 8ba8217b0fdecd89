/*
 * Checks that a chosen chart style and language are saved and still shown as selected when the
 * screen is opened again. open hosts the settings screen and waits until South Indian appears. use
 * closes the host at the end of each block, so the second open can only show the choices read back
 * from storage. The database is cleared first, and English is chosen again at the end, since
 * I18n.lang is read by later tests.
 */
package org.welterex.jyotish.ui.screens

import android.app.Application
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.I18n

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        AppContainer.init(ApplicationProvider.getApplicationContext<Application>())
        runBlocking(Dispatchers.IO) { AppContainer.db.clearAllTables() }
    }

    /**
     * Returns what hostContent returns, so each caller can close it with use.
     */
    private fun open() = hostContent { SettingsScreen({}, {}, {}, {}, {}, {}, {}, {}) }.also {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("South Indian")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun languageAndChartStyleAreStoredAndShownAgainAfterARestart() {
        open().use {
            rule.onNodeWithText("South Indian").performScrollTo().performClick()
            rule.onNodeWithText("Hinglish").performScrollTo().performClick()
            // The clicks are stored in the background, so the test waits until both choices are in
            // the saved settings before closing.
            rule.waitUntil(10_000) {
                runBlocking { AppContainer.settings.current() }.let { it.chartStyle == ChartStyle.SOUTH && it.language == Language.HINGLISH }
            }
        }
        open().use {
            // assertIsSelected shows the reopened screen marks the stored values.
            rule.onNodeWithText("South Indian").performScrollTo().assertIsSelected()
            rule.onNodeWithText("Hinglish").performScrollTo().assertIsSelected()
            // Back to English, so the app's language does not carry into the next tests.
            rule.onNodeWithText("English").performScrollTo().performClick()
            // Waits on I18n.lang itself, the value later tests depend on.
            rule.waitUntil(10_000) { I18n.lang == Language.ENGLISH }
        }
    }
}
