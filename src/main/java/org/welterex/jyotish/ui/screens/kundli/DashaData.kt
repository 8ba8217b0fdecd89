package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Period

/**
 * Everything the Dasha-tab chip chooser needs. [running] holds the running periods;
 * [ashtottariApplies] is false when Ashtottari does not apply to the chart.
 */
internal class DashaData(
    val mds: List<Period>,
    val running: List<Period>,
    val ashtottariApplies: Boolean
)
