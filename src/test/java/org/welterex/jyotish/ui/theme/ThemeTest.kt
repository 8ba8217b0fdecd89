/*
 * Saves a theme mode and language, hosts VaeTheme, and records the background colour and body font
 * it provides from inside the composition. It then saves another pair and waits for the same host
 * to pick it up.
 */
package org.welterex.jyotish.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent

/** VaeTheme follows the saved theme mode and language: palette and script font. */
@RunWith(AndroidJUnit4::class)
class ThemeTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun followsThemeModeAndLanguage() {
        runBlocking { AppContainer.settings.save(AppSettings(themeMode = "dark", language = Language.HINDI)) }
        var bg = Color.Unspecified
        var font: FontFamily? = null
        hostContent {
            // bg and font are rewritten on each recomposition, so the waits below see the theme's
            // current values.
            VaeTheme {
                bg = MaterialTheme.colorScheme.background
                font = MaterialTheme.typography.bodyLarge.fontFamily
                Text("पंचांग")
            }
        }.use {
            // waitUntil polls because the saved setting reaches the theme only after the save
            // returns.
            rule.waitUntil { bg == Color(Tokens.Dark.bg) }
            assertEquals(fontFor(Language.HINDI), font)
            rule.onNodeWithText("पंचांग").assertExists()
            runBlocking { AppContainer.settings.save(AppSettings(themeMode = "light", language = Language.GUJARATI)) }
            rule.waitUntil { bg == Color(Tokens.Light.bg) }
            assertEquals(fontFor(Language.GUJARATI), font)
            // Restores the default settings before the host closes, so later tests do not start in
            // light mode with Gujarati.
            runBlocking { AppContainer.settings.save(AppSettings()) }
        }
    }
}
