package org.welterex.engine

import java.time.ZonedDateTime

/** One span of the Moon's passage with its tara. */
data class TaraSpan(
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    /** The Moon's nakshatra during the span. */
    val nakshatra: Int,
    val tara: Int,
    val taraName: String,
    val good: Boolean,
)
