package org.welterex.engine

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** Dashas, the annual chart and Sade Sati for the Delhi 1990 chart (Moon 269.8424° in Uttara Ashadha, swetest). */
class TimingTest {
    private val c = Delhi1990.chart
    /**
     * A fixed instant, so the running periods do not depend on the clock.
     */
    private val at = Instant.parse("2026-01-01T00:00:00Z")

    @Test
    fun vimshottariAndYoginiRunningPeriods() {
        // 0.2382 of Uttara Ashadha (the Sun's star) is gone: 0.2382 × 6 years before birth, 9 Dec 1988.
        val mds = Vimshottari.compute(c)
        assertEquals("Surya", mds[0].lord)
        // Within a day of the expected start: the check allows 24 hours either way.
        assertEquals(0.0, Duration.between(Instant.parse("1988-12-09T05:32:00Z"), mds[0].start).toHours().toDouble(), 24.0)
        // Rahu's 18 years from Dec 2011; its antardashas Rahu 2.7, Guru 2.4, Shani 2.85, Budh 2.55,
        // Ketu 1.05 years end in Jun 2023, then Shukra's 3 years.
        assertEquals(listOf("Rahu", "Shukra"), Vimshottari.running(mds, at, levels = 2).map { it.lord })
        // Yogini from (21 + 3) mod 8 = 0 → Sankata (8 years): Sankata again from mid-2024, its own
        // antardasha first (8/36 of 8 years).
        assertEquals(listOf("Sankata", "Sankata"), Yogini.running(Yogini.compute(c), at, 2).map { it.lord })
    }

    @Test
    fun varshaphalReturnsTheSunToItsNatalLongitude() {
        val y = Varshaphal.forYear(c, 2026)
        // swetest -sid1 -p0: the Sun is at the natal 30.3890707° on 2026-05-15 at 10:32:40 UT.
        assertEquals(0.0, Duration.between(Instant.parse("2026-05-15T10:32:40Z"), y.solarReturn).seconds.toDouble(), 60.0)
        // 2026 − 1990 = 36 completed years.
        assertEquals(36, y.completedYears)
        // Muntha moves one sign a year from the natal lagna (Karka): 3 + 36 → Karka again.
        assertEquals(3, y.munthaSign)
    }

    @Test
    fun sadeSatiOfASagittariusMoon() {
        // Midnight UTC of the date, as a Julian day in UT.
        val jd = { d: LocalDate -> Ephemeris.julianDayUt(d.atStartOfDay().toInstant(ZoneOffset.UTC)) }
        // A UTC zone, so period start and end dates are UTC days.
        val t = Transits.sadeSatiTimeline(c, jd(LocalDate.of(2014, 1, 1)), jd(LocalDate.of(2024, 1, 1)), ZoneOffset.UTC)
        // swetest -sid1 -p6: Saturn enters Vrishchika on 2 Nov 2014 and finally leaves Makara on
        // 17 Jan 2023 (after 29 Apr – 12 Jul 2022 in Kumbha, merged into one wave).
        assertEquals(1, t.periods.size)
        assertEquals(LocalDate.of(2014, 11, 2), t.periods[0].start)
        assertEquals(LocalDate.of(2023, 1, 17), t.periods[0].end)
        // In 2019 Saturn is in Dhanu, the Moon's own sign, which is the middle phase of the three.
        assertEquals("peak phase (Saturn over the Moon sign)",
            Yogas.sadeSati(c, 40, LocalDate.of(2019, 6, 1)).currentPhase)
    }
}
