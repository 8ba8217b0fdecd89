package org.welterex.jyotish.data

import java.time.LocalDate
import java.time.LocalTime

/**
 * A birth moment; any part may be unknown.
 */
data class PastedBirth(
    val name: String?,
    val date: LocalDate?,
    val time: LocalTime?,
    val place: String?,
)
