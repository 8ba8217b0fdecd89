/*
 * Pushes the current time in the place's zone into produceState every second.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope

import java.time.ZonedDateTime

import kotlinx.coroutines.delay

import org.welterex.engine.Place

private suspend fun tickClock(scope: ProduceStateScope<ZonedDateTime>, place: Place) {
    // Loops until cancelled, which takes effect at delay.
    while (true) { scope.value = ZonedDateTime.now(place.zone); delay(1000) }
}
