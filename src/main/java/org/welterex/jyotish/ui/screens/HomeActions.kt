package org.welterex.jyotish.ui.screens

import java.time.LocalDate

/**
 * Navigation actions for the home screens, bundled as plain function types.
 */
class HomeActions(
    val onPanchang: () -> Unit,
    val onMonth: () -> Unit,
    val onFestivals: () -> Unit,
    val onMyTithi: () -> Unit,
    val onCharts: () -> Unit,
    val onMatch: () -> Unit,
    val onMuhurta: () -> Unit,
    val onHinduTime: () -> Unit,
    val onSpecialDays: () -> Unit,
    val onKundli: () -> Unit,
    val onLaunch: () -> Unit,
    val onSettings: () -> Unit,
    val onAbout: () -> Unit,
    val onForYou: () -> Unit,
    val onCompass: () -> Unit,
    val onSankalp: () -> Unit,
    val onRashiChakra: () -> Unit,
    val onWheel: () -> Unit,
    val onGhatiPal: () -> Unit,
    val onDatePicked: (LocalDate) -> Unit,
    val onSearch: () -> Unit = {},
    val onKundliFor: (Long) -> Unit = {},
    val onOpenForm: () -> Unit = {},
)
