package org.welterex.engine

import java.time.LocalDate

/** A fasting/observance day and its title. */
data class VratDay(
    val date: LocalDate,
    val title: String
)
