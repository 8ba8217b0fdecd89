/*
 * Opens the kundli screen and the birth-time screen for one stored Mumbai birth. What they show is
 * compared with values worked out by the engine from the same entity and the default chart
 * settings. seed writes the entity and returns its id, which each screen loads by itself. show
 * waits up to 10 s for a substring, as the chart is computed after the screen first draws. chart
 * is lazy, so the calculation runs only in tests that read it, after start has initialised the
 * ephemeris.
 */
package org.welterex.jyotish.ui.screens

import android.content.Intent
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Shadbala
import org.welterex.engine.Signs
import org.welterex.engine.Vimshottari
import org.welterex.engine.Ephemeris
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.PdfStandIn
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.dms

@RunWith(AndroidJUnit4::class)
class KundliScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun close() = closeHost()

    @Before
    fun start() {
        AppContainer.init(ApplicationProvider.getApplicationContext())
        Ephemeris.init("target/assets/ephe")
    }

    /**
     * The fixed birth every test seeds; toBirth turns the same fields into the expected chart.
     */
    private val entity = KundliEntity(name = "Ravi", localDateTime = "1985-06-21T05:45", zoneId = "Asia/Kolkata",
        latitude = 19.0760, longitude = 72.8777, placeName = "Mumbai, Maharashtra, India")
    private val chart by lazy { ChartCalculator.compute(entity.toBirth(), AppSettings().chart) }

    private fun seed(): Long = runBlocking { AppContainer.db.kundli().insert(entity) }

    private fun show(text: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun showsTheLagnaEveryTabAndTheStrengthAndDashaTabs() {
        val id = seed()
        hostContent { KundliScreen(id, {}, {}, {}, false, {}, {}) }
        show("Positions")
        // Each tab title need only exist; onFirst keeps a title that appears more than once from
        // failing the check.
        listOf("Chart", "Dasha", "Positions", "Info", "Vargas", "Strength", "Ashtakavarga", "Aspects", "Dignity",
            "Yogas", "Gochar", "Jaimini", "Chakras", "Varshaphal", "KP").forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }
        rule.onNodeWithText("Positions").performScrollTo().performClick()
        // The lagna's degree within its sign, formatted with dms, must appear on Positions.
        show(dms(chart.lagna.degreeInSign))
        rule.onAllNodesWithText(Signs.sanskrit[chart.lagnaSign]).onFirst().assertExists()

        rule.onNodeWithText("Strength").performScrollTo().performClick()
        // The first entry of Shadbala's grahas is read as sun; its total and required rupa show
        // with two decimals, for example 6.53 / 5.00.
        val sun = Shadbala.compute(chart).grahas.first()
        show("%.2f / %.2f".format(sun.totalRupa, sun.requiredRupa))

        rule.onNodeWithText("Dasha").performScrollTo().performClick()
        // The Mahadasha running now is the one whose span contains Instant.now(), so the expected
        // lord depends on the day the test runs.
        val md = Vimshottari.compute(chart).first { it.contains(Instant.now()) }
        show("Mahadasha: ${md.lord}")
    }

    /**
     * The PdfStandIn shadows take the place of the PDF document, renderer and page classes under
     * Robolectric, so the export can run in this JVM.
     */
    @Test
    @Config(shadows = [PdfStandIn.Document::class, PdfStandIn.Renderer::class, PdfStandIn.Page::class])
    fun chartAsPdfWritesAPdfAndShares() {
        val id = seed()
        hostContent { KundliScreen(id, {}, {}, {}, false, {}, {}) }
        show("Positions")
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Chart as PDF").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        var chooser: Intent? = null
        // Sharing starts a chooser activity; polling nextStartedActivity for up to 20 s leaves
        // time for the file to be written first.
        rule.waitUntil(20_000) { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        // The chooser carries the real send intent in EXTRA_INTENT; its type and stream are what
        // the share delivers.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", send.type)
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM))
        // The newest .pdf under the cache directory is taken as the one just written.
        val pdf = app.cacheDir.walk().filter { it.extension == "pdf" }.maxBy { it.lastModified() }
        // Every PDF file begins with the bytes %PDF, so the first four bytes are enough for the
        // check.
        assertEquals("%PDF", pdf.readBytes().copyOf(4).decodeToString())
    }

    @Test
    fun birthTimeStepperMovesTheLagna() {
        val id = seed()
        hostContent { BirthTimeScreen(id) {} }
        // The +1 h button appearing shows the screen has loaded the seeded row.
        show("+1 h")
        rule.onNodeWithText("+1 h").performClick()
        val b = entity.toBirth()
        // The expected lagna after one press is that of the same birth one hour later, recomputed
        // with default settings.
        val moved = ChartCalculator.compute(b.copy(dateTime = b.dateTime.plusHours(1)), AppSettings().chart)
        // The screen shows the sign name and the degree together, separated by a space.
        show("${Signs.sanskrit[moved.lagnaSign]} ${dms(moved.lagna.degreeInSign, false)}")
    }
}
