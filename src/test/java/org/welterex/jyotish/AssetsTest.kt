/*
 * Runs the engine's rule-driven jobs (festivals, muhurta, daily indicators and readings) and the
 * city search against JSON files and city data packaged as app assets. These are read through the
 * Robolectric application context. Every test except the city search first touches
 * Delhi1990.chart, whose setup the festival test notes sets the ephemeris path. The shared Delhi
 * place and the lazily parsed panchang rules feed both the muhurta test and the indicator test.
 */
package org.welterex.jyotish

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.Ayanamsa
import org.welterex.engine.BirthData
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Delhi1990
import org.welterex.engine.FestivalCalc
import org.welterex.engine.FestivalRules
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.MuhurtaCalc
import org.welterex.engine.MuhurtaRules
import org.welterex.engine.PanchangCalc
import org.welterex.engine.PanchangRules
import org.welterex.engine.Place
import org.welterex.engine.PredictionEngine
import org.welterex.engine.VratRules
import org.welterex.jyotish.data.CityIndex

/** The rule files, the city list and the jobs that read them, through the app's assets. */
@RunWith(AndroidJUnit4::class)
class AssetsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The arguments are latitude, longitude, zone and display name, as the reading test reads them
     * back. This place is the location for every calculation here.
     */
    private val delhi = Place(28.6139, 77.2090, ZoneId.of("Asia/Kolkata"), "New Delhi")
    /**
     * Reads a whole asset as text and closes the reader; a missing asset throws and fails the
     * test.
     */
    private fun asset(name: String) = context.assets.open(name).bufferedReader().use { it.readText() }
    /**
     * Lazy, so the panchang file is parsed only by the tests that use it, at most once per test
     * instance.
     */
    private val panchangRules by lazy { PanchangRules(asset("panchang_v1.json")) }

    @Test
    fun festivalsOf2025FallOnTheirPublishedDates() {
        // Constructed and discarded; only its construction is exercised here.
        VratRules(asset("vrat_v1.json"))
        val rules = FestivalRules(asset("festivals_v1.json"))
        Delhi1990.chart // sets the ephemeris path
        // Results are keyed by festival id. If an id occurs twice, associate keeps the later
        // entry's date.
        val found = FestivalCalc.inRange(LocalDate.of(2025, 1, 1), LocalDate.of(2026, 1, 1), delhi, Ayanamsa.LAHIRI, rules, true)
            .associate { it.id to it.date }
        assertEquals(LocalDate.of(2025, 1, 14), found["makar_sankranti"])
        assertEquals(LocalDate.of(2025, 10, 20), found["diwali"])
    }

    @Test
    fun muhurtaFindsSomeDaysAndExcludesOthers() {
        Delhi1990.chart
        val from = LocalDate.of(2025, 11, 1)
        val rules = MuhurtaRules(asset("muhurta_v1.json"))
        val days = MuhurtaCalc.find("griha_pravesh", from, 30, delhi, Ayanamsa.LAHIRI, rules, panchangRules)
        // A 30-day search must find some days but not all of them.
        assertTrue(days.isNotEmpty() && days.size < 30)
        // Every day found must lie inside the searched window and carry at least one time window.
        assertTrue(days.all { it.date >= from && it.date < from.plusDays(30) && it.windows.isNotEmpty() })
        // The dark half of amanta Ashadha (from 11 July 2025) lies inside Chaturmas, which marriage excludes.
        assertTrue(MuhurtaCalc.find("vivah", LocalDate.of(2025, 7, 11), 14, delhi, Ayanamsa.LAHIRI, rules, panchangRules).isEmpty())
    }

    @Test
    fun dailyIndicatorsAreNamedFromTheRules() {
        Delhi1990.chart
        val day = PanchangCalc.compute(LocalDate.of(2025, 9, 7), delhi)
        // Indicators for one computed panchang day, named from the same rules; the trailing flag
        // is false here.
        val found = IndicatorCalc.daily(day, Ayanamsa.LAHIRI, panchangRules, false)
        // single fails if the abhijit indicator is missing or appears twice, and its name must
        // equal the one in the rule file.
        assertEquals(panchangRules.info("abhijit").name, found.single { it.ruleId == "abhijit" }.name)
        // The eclipse indicator must be present, and every indicator's id must resolve to a
        // non-empty rule.
        assertTrue(found.any { it.ruleId == "eclipse" } && found.all { panchangRules.info(it.ruleId).rule.isNotEmpty() })
    }

    @Test
    fun readingGivesStatementsAndRemedies() {
        Delhi1990.chart
        // Born 1 May 2025 at noon in Delhi: Mars is debilitated in Karka, so a remedy is due.
        val chart = ChartCalculator.compute(BirthData("Test", LocalDateTime.of(2025, 5, 1, 12, 0), delhi.zone, delhi.latitude, delhi.longitude, "New Delhi"))
        // The reading engine is built from the Parashari rule file and applied to this chart.
        val r = PredictionEngine(asset("parashari_v1.json")).read(chart)
        assertTrue(r.simple.isNotEmpty() && r.technical.isNotEmpty())
        // The remedies list is the failure message, so a miss shows what was produced.
        assertTrue(r.remedies.toString(), r.remedies.any { it.startsWith("For Mars") })
    }

    @Test
    fun citySearchByPrefixAndSubstring() {
        val cities = CityIndex(context)
        // A three-letter prefix must rank the matching city first, and a substring from inside a
        // name must also match.
        assertEquals("Pune", cities.search("pun").first().name)
        assertTrue(cities.search("abad").any { it.name == "Hyderabad" })
        // A one-letter query returns no cities.
        assertTrue(cities.search("p").isEmpty())
    }
}
