package org.welterex.jyotish.ui.screens

import android.content.Context
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Place
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.KundliExport

/** Builds today's Panchang sheet for the given city and opens the share sheet. */
internal suspend fun sharePanchang(city: City, context: Context, c: KundliContext) {
    // ZoneId.of throws for an unknown zone id, so a city with a bad zoneId fails here before any
    // work starts.
    val p = Place(city.latitude, city.longitude, ZoneId.of(city.zoneId), city.name)
    // PDF building runs on Dispatchers.Default to keep it off the caller's thread; sharing then
    // resumes on the original context.
    val pdf = withContext(Dispatchers.Default) { panchangPdf(context, c, p) }
    KundliExport.share(context, pdf, "application/pdf")
}
