package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.Tokens

private val hm: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val dayFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy")

/** Hour:minute in local time; `+` when the event falls on the next day, full date when later. */
fun hhmm(t: ZonedDateTime, base: LocalDate): String {
    // Round to the nearest minute.
    val r = t.plusSeconds(30)
    // The check runs on the rounded time, so 23:59:40 rounds to 00:00 and is marked as the next
    // day. Anything past tomorrow shows its date instead of a "+".
    return when {
        r.toLocalDate().isAfter(base.plusDays(1)) -> r.format(DateTimeFormatter.ofPattern("d MMM HH:mm"))
        r.toLocalDate().isAfter(base) -> r.format(hm) + "+"
        else -> r.format(hm)
    }
}

fun placeOf(s: AppSettings): Place = s.place()

/** The default place from the settings, falling back to the built-in default city. */
fun AppSettings.place(): Place {
    // An undecodable saved place falls back to the default settings' place; the !! throws if that
    // fallback also fails to decode.
    val city = City.decode(defaultPlace) ?: City.decode(AppSettings().defaultPlace)!!
    return Place(city.latitude, city.longitude, ZoneId.of(city.zoneId), city.name)
}

@Composable
fun rememberPanchang(date: LocalDate, place: Place, aya: Ayanamsa): Panchang? =
    produceState<Panchang?>(null, date, place, aya) {
        value = withContext(Dispatchers.Default) {
            PanchangCalc.compute(date, place, aya)
        }
    }.value

/** Home card: today's panchang at the default place. */
@Composable
fun TodayCard(onOpen: () -> Unit) {
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Nothing is drawn until the settings flow emits its first value, because the initial value is
    // null.
    val cfg = settings ?: return
    val placeVal = cfg.place()
    // "Today" is taken in the place's zone rather than the device's zone, so the date matches the
    // place shown on the card.
    val today = LocalDate.now(placeVal.zone)
    val pan = rememberPanchang(today, placeVal, cfg.ayanamsa)
    // Refreshes "now" every 30s; cancelled with the composition.
    val now = remember {
        mutableStateOf(java.time.ZonedDateTime.now(placeVal.zone))
    }
    // Keyed on Unit, the loop keeps the zone captured at first composition even if the default
    // place later changes.
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(30_000)
            now.value = java.time.ZonedDateTime.now(placeVal.zone)
        }
    }

    VaeCard(
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable(onClick = onOpen),
    ) {
        TodayCardContent(LocalStrings.current, placeVal, pan, today, cfg, now)
    }
}
