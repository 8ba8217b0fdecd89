/*
 * Sets the produced state to the next-occurrence text of a saved tithi for the given place and
 * settings.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.MyTithiEntity

internal suspend fun ProduceStateScope<String>.produceNextTithi(t: MyTithiEntity, place: Place, s: AppSettings) {
    // nextTithiText runs on Dispatchers.Default, off the caller's thread.
    value = withContext(Dispatchers.Default) { nextTithiText(t, place, s) }
}
