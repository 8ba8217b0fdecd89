package org.welterex.jyotish.ui

import org.welterex.engine.Festival
import org.welterex.engine.Indicator
import org.welterex.engine.MuhurtaDay
import org.welterex.engine.SpecialDay
import org.welterex.engine.Upcoming

/**
 * Optional extra data that can be added to shared output.
 */
data class ShareExtras(
    val indicators: List<Indicator> = emptyList(),
    val festivals: List<Festival> = emptyList(),
    val forYou: ForYou? = null,
    /** Personal muhurat: a text line and its muhurta days. */
    val muhurat: Pair<String, List<MuhurtaDay>>? = null,
    val specialsToday: List<SpecialDay> = emptyList(),
    val specialsMonth: List<SpecialDay> = emptyList(),
    val upcoming: Upcoming? = null,
)
