package org.welterex.engine

/**
 * Sade Sati result: the Sade Sati windows found, plus the current phase and Dhaiya, if any.
 */
data class SadeSati(
    /** Every Sade Sati window found. */
    val periods: List<SadeSatiPeriod>,
    /** Current Sade Sati phase, or null if none. */
    val currentPhase: String?,
    /** Current Dhaiya, or null if none. */
    val dhaiya: String?
)
