/*
 * Holds one date's result: its windows plus passed and checked lists.
 */
package org.welterex.engine

import java.time.LocalDate

data class MuhurtaDay(
    val date: LocalDate,
    val windows: List<Window>,
    val passed: List<String>,
    val checked: List<String>,
    val highlight: String = ""
)
