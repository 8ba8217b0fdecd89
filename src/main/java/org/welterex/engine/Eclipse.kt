package org.welterex.engine

import java.time.ZonedDateTime

/**
 * One eclipse, with its named contact times and the local visibility window.
 */
data class Eclipse(
    val solar: Boolean, val type: String, val greatest: ZonedDateTime,
    val visibleHere: Boolean,
    val contacts: List<Pair<String, ZonedDateTime>>,
    val visibleFrom: ZonedDateTime?, val visibleTo: ZonedDateTime?,
    val penumbralOnlyHere: Boolean = false,
)
