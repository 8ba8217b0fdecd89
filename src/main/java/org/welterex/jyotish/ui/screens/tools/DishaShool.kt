package org.welterex.jyotish.ui.screens.tools

import java.time.DayOfWeek

/**
 * Disha Shool — the unfavourable direction for each weekday.
 * Data only.
 */
object DishaShool {

  /** Whether the table has been verified. */
  const val VERIFIED: Boolean = false

  /** Weekday → (bearing degree, compass name) of the shool direction. */
  val byWeekday: Map<DayOfWeek, Pair<Int, String>> = mapOf(
    DayOfWeek.MONDAY to (90 to "East"),
    DayOfWeek.SATURDAY to (90 to "East"),
    DayOfWeek.SUNDAY to (270 to "West"),
    DayOfWeek.FRIDAY to (270 to "West"),
    DayOfWeek.TUESDAY to (0 to "North"),
    DayOfWeek.WEDNESDAY to (0 to "North"),
    DayOfWeek.THURSDAY to (180 to "South"),
  )
}
