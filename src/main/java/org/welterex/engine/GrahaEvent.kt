package org.welterex.engine

import java.time.ZonedDateTime

/** An event for [graha] at [time], described by [text]. */
data class GrahaEvent(val time: ZonedDateTime, val graha: Graha, val text: String)
