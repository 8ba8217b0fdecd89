package org.welterex.engine

import java.time.ZonedDateTime

/** A maximal stretch of Moon-transit where one positional structure holds. */
data class ChandraSpan(
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val sign: Int,
    val house: Int,
    val good: Boolean,
)
