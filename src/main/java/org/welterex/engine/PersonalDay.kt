/*
 * Holds one personal day's computed spans, windows and indicators.
 */
package org.welterex.engine

data class PersonalDay(
    val taras: List<TaraSpan>,
    val chandras: List<ChandraSpan>,
    val good: List<Window>,
    val avoid: List<Indicator>,
    val notes: List<Indicator>,
)
