/*
 * Hosts the rashi chakra, sankalp, Hindu time, panchang wheel and compass screens with default
 * settings and a loaded ephemeris, and checks what each one shows. The rashi chakra test computes
 * the current positions itself and matches each graha's sign against the screen text.
 */
package org.welterex.jyotish.ui.screens.tools

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.ChartSettings
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Signs
import org.welterex.engine.Transits
import org.welterex.jyotish.AppContainer
import org.welterex.engine.Ephemeris
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.grahaName

@RunWith(AndroidJUnit4::class)
class ToolsScreensTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        AppContainer.init(app)
        // Must run before any screen computes positions; the path is relative to the test run's
        // working directory.
        Ephemeris.init("target/assets/ephe")
        runBlocking { AppContainer.settings.save(AppSettings()) }
    }

    @Test
    fun rashiChakraListsTheNineGrahasInTheirSigns() {
        hostContent { RashiChakraScreen {} }
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Grahas")).fetchSemanticsNodes().isNotEmpty() }
        // Flattens the text of every semantics node in tree order, so a graha's name is followed
        // by the text of the node that comes next.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
        val s = AppSettings()
        // Positions are taken now with the default ayanamsa, the same settings that setUp saved
        // for the screen.
        val sky = Transits.positions(PanchangCalc.zonedToJd(ZonedDateTime.now()), ChartSettings(s.ayanamsa))
        assertEquals(9, sky.size)
        sky.forEach { (g, p) ->
            val i = texts.indexOf(grahaName(g, s.nameStyle))
            assertTrue("$g listed", i >= 0)
            // The entry right after the name must start with that sign's Sanskrit name followed by
            // a space.
            assertTrue("$g in ${Signs.sanskrit[p.sign]}: ${texts[i + 1]}", texts[i + 1].startsWith(Signs.sanskrit[p.sign] + " "))
        }
    }

    @Test
    fun sankalpHinduTimeWheelAndCompassShowTheirContent() {
        listOf("Vikram Samvat", "ghati : pal : vipal since sunrise", "Rings from outside in",
            "This phone has no compass sensor.").forEachIndexed { i, text ->
            hostContent {
                // The index picks the screen for each expected text, and use closes each host
                // before the next one opens.
                when (i) { 0 -> SankalpScreen {}; 1 -> HinduTimeScreen {}; 2 -> PanchangWheelScreen {}; else -> CompassScreen {} }
            }.use {
                rule.waitUntil(60_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
            }
        }
    }
}
