/*
 * Holds one month's computed results: a Panchang for each day, plus the festivals and special days
 * found.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.engine.Festival
import org.welterex.engine.Panchang
import org.welterex.engine.SpecialDay

data class MonthData(
    val days: List<Panchang>,
    val festivals: List<Festival>,
    val specials: List<SpecialDay>,
)
