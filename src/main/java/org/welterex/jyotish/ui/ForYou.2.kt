package org.welterex.jyotish.ui

import org.welterex.engine.Chart
import org.welterex.engine.Panchang
import org.welterex.engine.Period
import org.welterex.engine.PersonalDay
import org.welterex.jyotish.data.KundliEntity

/**
 * Everything personalised to one kundli for one date.
 */
data class ForYou(
    val kundli: KundliEntity,
    val chart: Chart,
    val panchang: Panchang,
    val janmaNakshatra: Int,
    val janmaRashi: Int,
    val natalTithi: Int,
    val natalMonth: Int,
    val today: PersonalDay,
    val dashas: List<Period>,
    val vrats: List<org.welterex.engine.VratDay>,
)
