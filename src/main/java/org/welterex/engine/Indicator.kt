package org.welterex.engine

import java.time.ZonedDateTime

/** One indicator occurrence: a rule firing over a time span. */
data class Indicator(
    val ruleId: String,
    val name: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val note: String = "",
    val avoid: Boolean? = null
)
