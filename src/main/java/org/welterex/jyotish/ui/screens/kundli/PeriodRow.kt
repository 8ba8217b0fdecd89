package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Period

/** One flattened row of the drill-down: [path] is the row's label, [p] its period. */
private class PeriodRow(val path: String, val p: Period)
