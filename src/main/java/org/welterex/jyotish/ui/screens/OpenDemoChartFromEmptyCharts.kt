package org.welterex.jyotish.ui.screens

/** Opens the demo chart and hands its id to [onOpen]. */
internal suspend fun openDemoChartFromEmptyCharts(onOpen: (Long) -> Unit) {
    // The id returned by DemoChart.open() goes straight to onOpen.
    onOpen(DemoChart.open())
}
