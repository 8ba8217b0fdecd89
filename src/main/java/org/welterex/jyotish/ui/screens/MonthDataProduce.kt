/*
 * Feeds a produceState scope with month data, computing it off the main thread on the default
 * dispatcher.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import java.time.YearMonth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings

internal suspend fun monthDataProduce(
    scope: ProduceStateScope<MonthData?>, place: Place,
    s: AppSettings, ym: MutableState<YearMonth>,
) {
    // Clearing first lets readers see null while the new month is computed, instead of the
    // previous month's data.
    scope.value = null
    scope.value = withContext(Dispatchers.Default) { monthDataCompute(place, s, ym) }
}
