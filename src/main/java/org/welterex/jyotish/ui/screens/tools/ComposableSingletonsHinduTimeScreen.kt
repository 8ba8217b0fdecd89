/*
 * Renders a live Hindu-time readout for a place, using its current time and the panchang computed
 * for that moment. While the panchang is null it shows only a spinner and stops. Otherwise it
 * splits the time since sunrise into ghati, pal and vipal for a large clock in a card. A "Now"
 * section then lists the muhurta, prahar, current choghadiya and hora, and the sunrises used.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.Duration
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.screens.hhmm
import org.welterex.jyotish.ui.screens.rangeText
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard

internal object ComposableSingletonsHinduTimeScreen {
  val hinduTimeContent: @Composable
  (ColumnScope.(AppSettings, Place) -> Unit) = content@{ s, place ->
      val time = rememberNow(place, 1000L)
      val panchang = rememberPanchangAt(time, place, s.ayanamsa)
      // Returning early here means nothing below runs until a panchang exists, so all later code
      // can use its sunrise, sunset and segment lists without null checks.
      if (panchang == null) {
          CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
          return@content
      }
      // 1 ghati = 24 min, 1 pal = 24 s, 1 vipal = 0.4 s, 1 muhurta = 48 min
      val elapsedMillis = Duration.between(panchang.sunrise, time).toMillis().coerceAtLeast(0L)
      // Example: one hour after sunrise is 3,600,000 ms, giving 2 ghati, then 720,000 / 24,000 =
      // 30 pal, then 0 vipal, shown as "02 : 30 : 00".
      val elapsedGhati = elapsedMillis / 1440000L
      val elapsedPal = elapsedMillis % 1440000L / 24000L
      val elapsedVipal = elapsedMillis % 24000L / 400L
      // Forty-eight-minute steps are numbered from 1, so the same hour gives 3,600,000 / 2,880,000
      // + 1 = 2, and the clamp caps it at 30.
      val muhurta = (elapsedMillis / 2880000L + 1L).coerceIn(1L, 30L)
      // Prahars 1-4 cover the day, 5-8 the night
      val prahar = if (time.isBefore(panchang.sunset)) {
          (Duration.between(panchang.sunrise, time).toMillis().toDouble() /
              Duration.between(panchang.sunrise, panchang.sunset).toMillis() * 4).toInt().coerceIn(0, 3) + 1
      } else {
          (Duration.between(panchang.sunset, time).toMillis().toDouble() /
              Duration.between(panchang.sunset, panchang.nextSunrise).toMillis() * 4).toInt().coerceIn(0, 3) + 5
      }
      // Day segments come before night ones, and each interval includes its start but not its end,
      // so a boundary instant matches the later segment; no match leaves null.
      val choghadiya = (panchang.dayChoghadiya + panchang.nightChoghadiya)
          .firstOrNull { !time.isBefore(it.start) && time.isBefore(it.end) }
      val hora = (panchang.dayHora + panchang.nightHora)
          .firstOrNull { !time.isBefore(it.start) && time.isBefore(it.end) }
      val style = MaterialTheme.typography.displayLarge
      VaeCard(Modifier.fillMaxWidth()) {
          Column(
              modifier = Modifier.fillMaxWidth().padding(Tokens.S16),
              verticalArrangement = Arrangement.spacedBy(Tokens.S4),
              horizontalAlignment = Alignment.CenterHorizontally,
          ) {
              // The "tnum" feature asks for tabular figures so the digits keep a fixed width as
              // the clock changes.
              Text(
                  String.format("%02d : %02d : %02d", elapsedGhati, elapsedPal, elapsedVipal),
                  color = MaterialTheme.colorScheme.primary,
                  style = style.copy(
                      fontSize = style.fontSize * 2,
                      fontFeatureSettings = "tnum",
                      lineHeight = style.lineHeight * 2,
                  ),
              )
              Text(
                  tr("ghati : pal : vipal since sunrise"),
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.labelMedium,
              )
              Text(
                  trf("{0} clock time \u00b7 {1}", time.format(clock), place.name),
                  style = MaterialTheme.typography.bodyMedium,
              )
          }
      }
      Section(lbl("Now")) {
          Kv(tr("Muhurta"), trf("{0} of 30", muhurta))
          // Prahar is the elapsed fraction of day or night times four, truncated and clamped to
          // 0–3; a 12-hour day at 7 hours gives 2.33, so 2, plus 1 is 3.
          Kv(tr("Prahar"), trf("{0} of 8 ({1})", prahar, tr(if (prahar <= 4) "day" else "night")))
          Kv(
              tr("Choghadiya"),
              choghadiya?.let { nm(it.name) + " \u00b7 " + rangeText(it.start, it.end, panchang.date) } ?: "\u2014",
          )
          Kv(
              tr("Hora"),
              hora?.let { nm(it.name) + " \u00b7 " + rangeText(it.start, it.end, panchang.date) } ?: "\u2014",
          )
          // Both sunrise times are formatted against the panchang's date rather than today's date.
          Kv(tr("Sunrise used"), hhmm(panchang.sunrise, panchang.date) + " \u00b7 " + panchang.date.format(day))
          Kv(tr("Next sunrise"), hhmm(panchang.nextSunrise, panchang.date))
      }
      Note(tr("The Hindu day starts at sunrise; 1 ghati = 24 minutes, 1 pal = 24 seconds, 1 vipal = 0.4 seconds, 1 muhurta = 2 ghati; prahars split day and night into four each."))
  }
}
