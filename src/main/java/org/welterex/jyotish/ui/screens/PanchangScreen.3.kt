package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Jyotish
import org.welterex.engine.Panchang
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.localStrings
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
            Jyotish.panchang(date, place, aya)
        }
    }.value

/** Home card: today's panchang at the default place. */
@Composable
fun TodayCard(onOpen: () -> Unit) {
    val s = localStrings.current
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
    var now by remember {
        mutableStateOf(java.time.ZonedDateTime.now(placeVal.zone))
    }
    // Keyed on Unit, the loop keeps the zone captured at first composition even if the default
    // place later changes.
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(30_000)
            now = java.time.ZonedDateTime.now(placeVal.zone)
        }
    }

    VaeCard(
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable(onClick = onOpen),
    ) {
        Text(s.panchangTitle, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
        Text(
            s.panchangSubtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "${today.format(dayFmt)} · ${placeVal.name}",
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        // The panchang is computed off the main thread; nothing more to show until it arrives.
        if (pan == null) return@VaeCard
        val tithi = pan.tithi
        // The zone is set on the tithi before any of its times are formatted below, so those times
        // show in the place's local time.
        tithi.zone = placeVal.zone
        // Rahu kala band from the sunrise the panchang used.
        val band = org.welterex.engine.RahuKala.forDay(pan.sunrise, today.dayOfWeek.value)

        // Tithi name with its deity icon.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(tithi.name(s), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.width(10.dp))
            DeityIcon(tithi.deity, sizeDp = 24)
        }
        // Moon phase in words.
        Text(
            org.welterex.engine.Yoga.moonPhaseDesc(tithi.phase(), tithi.fraction),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(3.dp))
        // Tithi progress bar.
        Box(Modifier.fillMaxWidth().height(3.dp).background(MaterialTheme.colorScheme.surfaceVariant)) {
            // The progress is clamped to 0..1 because fillMaxWidth takes a fraction, and a value
            // outside that range would misdraw the bar.
            Box(Modifier.fillMaxWidth(tithi.progress.coerceIn(0f, 1f)).height(3.dp).background(MaterialTheme.colorScheme.primary))
        }
        Text(
            if (pan.tithiMulti) "${tithi.indexIn30 / 2 + 1} — ${s.wordPaksha(tithi)}" else s.wordPaksha(tithi),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
        )
        Row {
            Spacer(Modifier.height(6.dp))
            Box(Modifier.fillMaxWidth().height(6.dp).background(MaterialTheme.colorScheme.surfaceVariant)) {
                Box(Modifier.fillMaxWidth(tithi.progress.coerceIn(0f, 1f)).height(6.dp).background(MaterialTheme.colorScheme.primary))
            }
            Spacer(Modifier.height(10.dp))
            Row {
                // Nakshatra with its deity icon.
                val nak = pan.nakshatra
                // The zone is set before endTime is formatted, just as it is for the tithi.
                nak.zone = placeVal.zone
                DeityIcon(nak.deity, sizeDp = 24)
                Spacer(Modifier.width(8.dp))
                Text(
                    "${s.nakshatraLabel}: ${nak.name(s)} · ${s.until} ${nak.endTime?.let { hhmm(it, today) } ?: "—"}",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                "${s.nextTithiLabel}: ${pan.nextTithi?.let { t ->
                    val u = t.startTime?.let { " · ${s.until} ${hhmm(it, today)}" }.orEmpty()
                    "${if (pan.nextTithiMulti) s.tithiName(t, paksha = false) else s.tithiName(t, paksha = true)} ${s.wordPaksha(t)}$u"
                } ?: "—"}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Glance bar and muhurta band.
            store.core.AlmanacScreen.GlanceBar(band, now, s, pan, placeVal.zone, org.welterex.engine.rollover.effectiveDate(now))
            // The bad arcs use the same Rahu kala band as the glance bar, so the two displays
            // agree.
            store.core.AlmanacScreen.MuhurtaBand(store.core.AlmanacScreen.muhurtaBadArcs(pan, band, placeVal.zone, today), band.accentArgb)

            // The day's deity.
            org.welterex.jyotish.ui.screens.DailyDeityBlock(s)
        }
    }
}
