package org.welterex.jyotish.ui

import org.welterex.engine.Chart
import org.welterex.engine.Panchang
import org.welterex.engine.Period
import org.welterex.engine.PersonalDay
import org.welterex.engine.VratDay
import org.welterex.jyotish.data.KundliEntity

// ── ForYou — kundli, chart, panchang, birth markers, day, dasha and vrats ─────

data class ForYou(
    val kundli: KundliEntity,
    val chart: Chart,
    val panchang: Panchang,
    val birthNak: Int,
    val birthSign: Int,
    val birthTithi: Int,
    val birthMonth: Int,
    val day: PersonalDay,
    val dasha: List<Period>,
    val vrats: List<VratDay>,
)
