package org.welterex.engine

import java.time.LocalDateTime
import java.time.ZoneId

/** The test chart: New Delhi, 15 May 1990 10:30 IST (05:00 UT), Lahiri, mean node. */
object Delhi1990 {
    val birth = BirthData("Test", LocalDateTime.of(1990, 5, 15, 10, 30), ZoneId.of("Asia/Kolkata"), 28.6139, 77.2090, "New Delhi")
    val chart: Chart by lazy {
        Ephemeris.init("target/assets/ephe")
        ChartCalculator.compute(birth)
    }
}
