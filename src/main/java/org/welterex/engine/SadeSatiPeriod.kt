package org.welterex.engine

import java.time.LocalDate

/**
 * One Sade Sati window; both start and end days fall inside it.
 */
data class SadeSatiPeriod(
    /** First day of the Sade Sati window. */
    val start: LocalDate,
    /** Last day of the Sade Sati window. */
    val end: LocalDate
)
