package org.welterex.jyotish.ui.screens

/**
 * Opens the demo chart and hands its id to [onOpen].
 */
internal suspend fun openDemoChartFromHomeScreen(onOpen: (Long) -> Unit) {
    // Same as the empty-charts path: open the demo chart, pass its id on.
    onOpen(DemoChart.open())
}
