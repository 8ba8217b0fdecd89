/*
 * Holds one Saturn span: its house from the Moon, sign and label, with start and end given both as
 * Double values and as ZonedDateTime.
 */
package org.welterex.engine

import java.time.ZonedDateTime

data class SaturnSpan(val houseFromMoon: Int, val sign: Int, val label: String, val startJd: Double, val endJd: Double, val start: ZonedDateTime, val end: ZonedDateTime)
