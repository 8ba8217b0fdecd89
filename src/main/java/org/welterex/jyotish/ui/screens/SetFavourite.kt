package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.AppContainer

/** Persists the current favourite flag for a kundli. */
internal suspend fun setFavourite(id: Long, fav: MutableState<Boolean>) {
    // Writes whatever fav holds now; the caller must update fav before calling this.
    AppContainer.db.kundli().setFavourite(id, fav.value)
}
