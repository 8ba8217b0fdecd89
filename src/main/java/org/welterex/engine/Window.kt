package org.welterex.engine

import java.time.ZonedDateTime

/** A span of time within a day. */
data class Window(val start: ZonedDateTime, val end: ZonedDateTime)
