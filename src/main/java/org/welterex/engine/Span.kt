package org.welterex.engine

import java.time.ZonedDateTime

/** A named span of time, optionally marked good or bad, with a note. */
data class Span(
    val name: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val good: Boolean? = null,
    val note: String = "",
)
