/*
 * Saves a tithi entry built from Compose state holders, trimming the name, and resets the name
 * afterwards.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.MyTithiEntity

/** Adds a tithi entry, then clears the name field. */
suspend fun insertMyTithi(
    name: MutableState<String>,
    tithi: MutableIntState,
    month: MutableIntState,
) {
    AppContainer.db.myTithi().insert(
        MyTithiEntity(
            name = name.value.trim(),
            tithi = tithi.intValue,
            month = month.intValue,
        ),
    )
    // Runs only after insert returns, so an insert that throws leaves the typed name in place.
    name.value = ""
}
