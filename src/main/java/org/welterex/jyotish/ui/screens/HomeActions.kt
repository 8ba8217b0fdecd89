package org.welterex.jyotish.ui.screens

import java.time.LocalDate

/**
 * Navigation actions for the home screens, bundled as plain function types.
 */
class HomeActions(
    val panchang: () -> Unit,
    val month: () -> Unit,
    val festivals: () -> Unit,
    val myTithi: () -> Unit,
    val kundali: () -> Unit,
    val match: () -> Unit,
    val muhurta: () -> Unit,
    val hinduTime: () -> Unit,
    val special: () -> Unit,
    val clients: () -> Unit,
    val share: () -> Unit,
    val settings: () -> Unit,
    val info: () -> Unit,
    val forYou: () -> Unit,
    val compass: () -> Unit,
    val sankalp: () -> Unit,
    val rashiChakra: () -> Unit,
    val wheel: () -> Unit,
    val ghatiPal: () -> Unit,
    val openDay: (LocalDate) -> Unit,
    val search: () -> Unit = {},
    val openKundli: (Long) -> Unit = {},
    val newSelfChart: () -> Unit = {},
)
