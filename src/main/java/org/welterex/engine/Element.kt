package org.welterex.engine

import java.time.ZonedDateTime

/** Active element: its index and name, when it ends, and the one that follows. */
data class Element(val index: Int, val name: String, val end: ZonedDateTime, val next: String)
