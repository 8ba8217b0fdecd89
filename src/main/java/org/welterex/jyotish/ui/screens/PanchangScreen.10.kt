package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.welterex.engine.Festival
import org.welterex.engine.Panchang
import org.welterex.engine.Place
import org.welterex.engine.SpecialDay
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.YOGA_IDS
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lunarDateLabel
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.design.HeroCard
import org.welterex.jyotish.ui.design.SectionHeader
import org.welterex.jyotish.ui.design.StandardInfoCard
import org.welterex.jyotish.ui.design.Tone
import org.welterex.jyotish.ui.design.color
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard

/*
 * Excerpt of PanchangScreen.kt: the day summary, which shows the date, the
 * running almanac items, the next change, the day's timings and any festivals
 * or special days. Members used here and declared elsewhere in the file:
 *
 * private fun formatDayTime(date: LocalDate, time: ZonedDateTime): String
 * private fun runningElement(isRunning: Boolean, time: ZonedDateTime, date: LocalDate, label: String, element: Element): Pair<String, ZonedDateTime>
 */
@Composable
private fun DaySummary(
    panchang: Panchang,
    settings: AppSettings,
    date: LocalDate,
    festivals: List<Festival>,
    specials: List<SpecialDay>?,
    place: Place,
) {
    // Now is taken in the place's zone, not the device's, so the live checks and times match the
    // chosen location.
    val now = ZonedDateTime.now(place.zone)
    // Live when the date is today, or when now falls between this day's sunrise and the next one
    val isLive = date == now.toLocalDate() ||
        (!now.isBefore(panchang.sunrise) && now.isBefore(panchang.nextSunrise))
    val elements = listOf(
        runningElement(isLive, now, date, "Tithi", panchang.tithi),
        runningElement(isLive, now, date, "Nakshatra", panchang.nakshatra),
        runningElement(isLive, now, date, "Yoga", panchang.yoga),
        runningElement(isLive, now, date, "Karana", panchang.karana),
    )
    HeroCard {
        Text(
            date.format(DateTimeFormatter.ofPattern("EEE · d MMMM")).uppercase(),
            style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        Text(lunarDateLabel(panchang, settings), style = MaterialTheme.typography.titleLarge)
        Text(trf("{0} · Vikram Samvat {1} · Shaka {2}",
            nm(panchang.vaar),
            panchang.vikramSamvat, panchang.sakaSamvat),
            style = MaterialTheme.typography.bodySmall, color = Vae.colors.muted)
        HorizontalDivider(Modifier.padding(vertical = Tokens.s4), color = Vae.colors.line)
        // The heading follows isLive, so it matches whether the elements were taken at now or at
        // sunrise.
        Text(lbl(if (isLive) "Running now" else "At sunrise"), style = MaterialTheme.typography.labelMedium,
            color = Vae.colors.muted)
        // The first running element, the tithi, is shown in a larger style than the rest.
        elements.forEachIndexed { index, (name, _) ->
            Text(name, style = if (index == 0) MaterialTheme.typography.titleSmall
            else MaterialTheme.typography.bodyMedium)
        }
        // The next change is shown only while live; for another day "now" would pick an end time
        // unrelated to the shown date.
        if (isLive) {
            val next = listOf(panchang.tithi to "Tithi", panchang.nakshatra to "Nakshatra",
                panchang.yoga to "Yoga", panchang.karana to "Karana")
                .filter { it.first.end.isAfter(now) }.minByOrNull { it.first.end }
            if (next != null) {
                val (element, labelKey) = next
                Text(
                    trf(
                        "Next change: {0} becomes {1} at {2}",
                        tr(labelKey),
                        nm(element.next),
                        formatDayTime(date, element.end)
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
    SectionHeader(lbl("Important today"), Modifier.padding(top = Tokens.s8))
    VaeCard(Modifier.fillMaxWidth()) {
        val rows = run {
            // Day and night lists are joined so a time after sunset still finds its slot; the
            // half-open check (start inclusive, end exclusive) keeps a boundary instant in exactly
            // one slot.
            val currentChoghadiya = if (isLive)
                (panchang.dayChoghadiya + panchang.nightChoghadiya).firstOrNull {
                    !now.isBefore(it.start) && now.isBefore(it.end)
                } else null
            val currentHora = if (isLive)
                (panchang.dayHora + panchang.nightHora).firstOrNull {
                    !now.isBefore(it.start) && now.isBefore(it.end)
                } else null
            // Null entries drop out, so when not live the card shows only the three fixed rows:
            // sunrise/sunset, Rahu Kaal and Abhijit.
            listOfNotNull(
                Triple(
                    lbl("Sunrise / Sunset"),
                    "${formatDayTime(date, panchang.sunrise)} / ${formatDayTime(date, panchang.sunset)}",
                    Tone.NEUTRAL,
                ),
                Triple(
                    lbl(panchang.rahuKaal.name),
                    "${formatDayTime(date, panchang.rahuKaal.start)}–${formatDayTime(date, 
                    panchang.rahuKaal.end)}",
                    Tone.CAUTION,
                ),
                Triple(
                    lbl(panchang.abhijit.name),
                    "${formatDayTime(date, panchang.abhijit.start)}–${formatDayTime(date, 
                    panchang.abhijit.end)}",
                    Tone.GOOD,
                ),
                currentChoghadiya?.let {
                    Triple(
                        lbl("Choghadiya"),
                        trf("{0} till {1}", nm(it.name), formatDayTime(date, it.end)),
                        when (it.good) {
                            true -> Tone.GOOD
                            false -> Tone.CAUTION
                            null -> Tone.NEUTRAL
                        },
                    )
                },
                currentHora?.let {
                    Triple(
                        lbl("Hora"),
                        trf("{0} till {1}", nm(it.name), formatDayTime(date, it.end)),
                        Tone.NEUTRAL,
                    )
                },
            )
        }
        Column(Modifier.padding(horizontal = Tokens.s16, vertical = Tokens.s8)) {
            rows.forEachIndexed { index, (label, value, tone) ->
                Row(Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The dot colour carries the tone: caution for Rahu Kaal, good for Abhijit,
                    // and the choghadiya's own rating.
                    Box(Modifier.size(8.dp).clip(CircleShape).background(tone.color()))
                    Text(label, Modifier.weight(1f).padding(start = Tokens.s12),
                        style = MaterialTheme.typography.bodyMedium, color = Vae.colors.muted)
                    Text(value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                }
                // Dividers go only between rows, so the last row has none below it.
                if (index < rows.lastIndex) HorizontalDivider(color = Vae.colors.line)
            }
        }
    }
    val specialToday = (festivals.map { it.name } +
        specials.orEmpty().filter { it.ruleId !in YOGA_IDS }.map { it.name })
    if (specialToday.isNotEmpty()) {
        SectionHeader(lbl("Special today"), Modifier.padding(top = Tokens.s8))
        // distinct removes a name given by both a festival and a special day, so e.g. two entries
        // named alike show once.
        StandardInfoCard(specialToday.distinct().joinToString(" · "), icon = VaeIcons.specialDays)
    }
}
