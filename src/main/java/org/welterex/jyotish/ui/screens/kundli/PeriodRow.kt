package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Period

/** One flattened row of the drill-down: [path] is the row's label, [p] its period. */
internal class PeriodRow(val path: String, val p: Period)
