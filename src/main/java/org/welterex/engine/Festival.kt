package org.welterex.engine

import java.time.LocalDate

/**
 * A festival observed on a given Gregorian date.
 */
data class Festival(
    val date: LocalDate,
    val id: String,
    val name: String,
    val note: String,
    val verified: Boolean,
    /** Optional start and end of the observance window, as Julian days. */
    val startJd: Double? = null,
    val endJd: Double? = null,
    /** How the date resolves, e.g. "Ekadashi day", "5 Vrischika / Krittika". */
    val how: String = "",
    /** Puchha times for this observance, as (label, startJd, endJd). */
    val puchhaWindows: List<Triple<String, Double, Double>> = emptyList(),
)
