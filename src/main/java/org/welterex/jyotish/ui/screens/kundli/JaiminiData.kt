/*
 * Carries the Jaimini results as read-only fields: seven- and eight-karaka assignments, arudhas,
 * graha arudhas, argala, and co-lord decisions keyed by Int.
 */
package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Graha
import org.welterex.engine.HouseArgala
import org.welterex.engine.KarakaAssignment

internal class JaiminiData(
    val karakas7: List<KarakaAssignment>,
    val karakas8: List<KarakaAssignment>,
    val arudhas: List<Int>,
    val grahaArudhas: Map<Graha, Int>,
    val argala: List<HouseArgala>,
    val coLord: Map<Int, CoLordDecision>
)
