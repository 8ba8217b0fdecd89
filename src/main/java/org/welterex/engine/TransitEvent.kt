/*
 * Holds one transit event's moment, kind, optional graha, sign and house positions, all immutable.
 */
package org.welterex.engine

import java.time.ZonedDateTime

data class TransitEvent(
    val jdUt: Double,
    val time: ZonedDateTime,
    val kind: TransitEventKind,
    val graha: Graha?,
    val sign: Int,
    val houseFromLagna: Int,
    val houseFromMoon: Int,
    val text: String,
)
