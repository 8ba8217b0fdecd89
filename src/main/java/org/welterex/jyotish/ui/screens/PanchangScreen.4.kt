package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Nakshatras
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.Strings
import org.welterex.jyotish.ui.monthLabel
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

// Body of the today card: the header line, tithi and paksha, the current tithi span,
// nakshatra, yoga, karana and weekday, sunrise and sunset, Rahu Kaal, the current
// choghadiya and hora, and a footer hint. Shows a spinner while the panchang is loading.
@Composable private fun TodayCardContent(
    strings: Strings,
    place: Place,
    panchang: Panchang?,
    date: LocalDate?,
    settings: AppSettings,
    now: MutableState<ZonedDateTime>,
) {
    Column(
        modifier = Modifier.padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s4),
    ) {
        Text(
            "${strings.today} · ${place.name}",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
        if (panchang == null) {
            CircularProgressIndicator(modifier = Modifier.padding(Tokens.s8))
        } else {
            val szdt = now.value
            // Time elapsed since this day's sunrise, shown below as ghatis and two-digit pals. For
            // example, 5 ghatis and 7 pals shows as "5:07".
            val (ghatis, pals) = PanchangCalc.ghatiPal(szdt, panchang.sunrise)
            // Recomputed once per minute of the current time.
            val dtTasks = remember(szdt.toEpochSecond() / 60) { PanchangCalc.at(PanchangCalc.zonedToJd(now.value), settings.ayanamsa) }
            // Rebuilt off the main thread whenever the date, place or ayanamsa changes. It stays
            // null until the first result arrives, and also while date is null.
            val tday by produceState<PanchangCalc.TithiDay?>(null, date, place, settings.ayanamsa) {
                value = withContext(Dispatchers.Default) { date?.let { PanchangCalc.tithiDay(it, place, settings.ayanamsa) } }
            }
            // Tithi indices 0 to 14 are Shukla paksha and 15 to 29 are Krishna. For example, 14 is
            // Shukla and 15 is Krishna.
            Text(trf("{0}, {1} paksha · {2}", nm(PanchangCalc.tithiName(dtTasks.tithi)), nm(if (dtTasks.tithi < 15) "Shukla" else "Krishna"), monthLabel(panchang, settings)), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            tday?.let { td ->
                val cur = td.sequence.firstOrNull { now.value >= it.start && now.value < it.end }
                // If no span covers the current time, indexOf returns -1 and this becomes 0. It is
                // only used when cur is non-null.
                val nxIdx = td.sequence.indexOf(cur) + 1
                if (cur != null) {
                    // When the current tithi is the last in the day's sequence, the next name
                    // comes from the tithi index instead, wrapping 29 to 0 with modulo 30.
                    val nx = td.sequence.getOrNull(nxIdx)?.let { trf(", then {0}", nm(it.name)) } ?: trf(", then {0}", nm(PanchangCalc.tithiName((cur.index + 1) % 30)))
                    val flags = (cur.special?.let { " · ${tr(it)}" } ?: "") +
                        (if (td.kshaya.isNotEmpty()) " · ${tr("Kshaya tithi today")}" else "") +
                        (if (td.vriddhi) " · ${tr("Vriddhi")}" else "")
                    // This reads date with !!, so it requires date to be non-null whenever a tithi
                    // span is found.
                    Text(
                        "${trf("{0} till {1}", nm(cur.name), hhmm(cur.end, date!!))}$nx$flags",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            Text(trf("{0} · {1} yoga · {2} · {3}", nm(Nakshatras.names[dtTasks.nakshatra]), nm(PanchangCalc.yogaNames[dtTasks.yoga]), nm(PanchangCalc.karanaName(dtTasks.karana)), nm(panchang.vaar)), style = MaterialTheme.typography.bodyMedium)
            Text(
                trf("Sunrise {0} · Sunset {1} · Hindu time {2}",
                    hhmm(panchang.sunrise, date!!), hhmm(panchang.sunset, date),
                    "%d:%02d".format(ghatis, pals)),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                trf("Rahu Kaal {0}–{1}", hhmm(panchang.rahuKaal.start, date), hhmm(panchang.rahuKaal.end, date)),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            // Day and night periods are joined so that one lookup finds the current period after
            // sunset too. Spans are half-open, so a boundary instant belongs to the later period.
            val daySeqs = (panchang.dayChoghadiya + panchang.nightChoghadiya)
            val nowAt = now.value
            val curChogha = daySeqs.firstOrNull { nowAt >= it.start && nowAt < it.end }
            val daySeq = (panchang.dayHora + panchang.nightHora)
            val curHora = daySeq.firstOrNull { nowAt >= it.start && nowAt < it.end }
            // The line is left out entirely when the current time falls outside every choghadiya
            // and hora span.
            if (curChogha != null || curHora != null) {
                Text(
                    listOfNotNull(
                        curChogha?.let { trf("Choghadiya {0} till {1}", nm(it.name), hhmm(it.end, date)) },
                        curHora?.let { trf("Hora {0} till {1}", nm(it.name), hhmm(it.end, date)) },
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(tr("Tap for full panchang, muhurta, choghadiya and hora"), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
