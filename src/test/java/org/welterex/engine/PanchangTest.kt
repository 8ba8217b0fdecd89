package org.welterex.engine

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** The day's panchang and the eclipses at New Delhi, run in Robolectric's sandbox as the app runs it. */
@RunWith(AndroidJUnit4::class)
class PanchangTest {
    private val delhi = Place(28.6139, 77.2090, ZoneId.of("Asia/Kolkata"), "New Delhi")

    private fun near(expected: String, actual: ZonedDateTime, seconds: Long) =
        assertTrue("$actual", Duration.between(ZonedDateTime.parse(expected), actual).abs().seconds <= seconds)

    @Test
    fun panchangOfAFullMoonDay() {
        Ephemeris.init("target/assets/ephe")   // the ephemeris files the build puts in the assets
        val p = PanchangCalc.compute(LocalDate.of(2025, 9, 7), delhi)
        // swetest -rise -disccenter -geopos77.2090,28.6139,0: sunrise 00:33:28.8 UT, sunset 13:04:27.2 UT.
        near("2025-09-07T06:03:29+05:30", p.sunrise, 5)
        near("2025-09-07T18:34:27+05:30", p.sunset, 5)
        // At sunrise the Sun is at 140.44° and the Moon at 310.68° (swetest -sid1): elongation
        // 170.2° is the 15th tithi, Purnima, and the Moon is in Shatabhisha (23).
        assertEquals(14, p.tithi.index)
        assertEquals("Shatabhisha", p.nakshatra.name)
        assertFalse(Ephemeris.reducedPrecision)
    }

    @Test
    fun eclipsesOfSeptember2025() {
        val from = Ephemeris.julianDayUt(ZonedDateTime.parse("2025-09-01T00:00Z").toInstant())
        val e = IndicatorCalc.eclipses(from, from + 30, delhi)
        // swetest -lunecl / -solecl: total lunar eclipse at 18:11:50 UT on 7 Sep (seen in India),
        // partial solar eclipse at 19:41:59 UT on 21 Sep (southern hemisphere only).
        assertEquals(2, e.size)
        assertFalse(e[0].solar)
        assertEquals("total", e[0].type)
        assertTrue(e[0].visibleHere)
        near("2025-09-07T18:11:50Z", e[0].greatest, 60)
        assertTrue(e[1].solar)
        assertEquals("partial", e[1].type)
        assertFalse(e[1].visibleHere)
        near("2025-09-21T19:41:59Z", e[1].greatest, 60)
    }
}
