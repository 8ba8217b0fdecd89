/*
 * Builds the panchang share text for the present moment at the place given by the stored settings,
 * then opens the system chooser to send it as plain text.
 */
package org.welterex.jyotish

import android.content.Context
import android.content.Intent
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.jyotish.ui.buildShare
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.place

/** Compute today's share text from current settings and present a send sheet. */
suspend fun shareCurrentPanchang(shareCtx: Context) {
    val s = AppContainer.settings.current()
    val place = place(s)
    // Text building runs on the Default dispatcher, off the caller's thread; date and time both
    // use the place's zone, so "today" is the date there, not on the device.
    val text = withContext(Dispatchers.Default) {
        val date = LocalDate.now(place.zone)
        val now = ZonedDateTime.now(place.zone)
        buildShare(s, date, place, now)
    }
    shareCtx.startActivity(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text),
            lbl("Share panchang"))
    )
}
