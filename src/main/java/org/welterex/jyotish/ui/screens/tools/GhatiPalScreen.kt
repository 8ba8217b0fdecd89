/*
 * Converts between clock time and ghati : pal counted from local sunrise, in both directions, for
 * a chosen date and place. GhatiPalScreen keeps the date, the time and the two picker values in
 * saveable state. It reads the sunrise from rememberPanchang and shows a spinner until that value
 * arrives. Clock to ghati divides the seconds elapsed since sunrise, and ghati to clock adds
 * seconds to sunrise. NumberPicker steps a value within a range and wraps at both ends.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import org.welterex.jyotish.ui.design.DayPickerDialog
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.screens.hhmm
import org.welterex.jyotish.ui.screens.rememberPanchang
import org.welterex.jyotish.ui.theme.Tokens

private val dayFmt = DateTimeFormatter.ofPattern("EEE, d MMM yyyy")
/**
 * Hours use the 24-hour clock, which matches the is24Hour setting of the time picker.
 */
private val hm = DateTimeFormatter.ofPattern("HH:mm")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GhatiPalScreen(onBack: () -> Unit) {
    // Null means today in the place's zone. Otherwise it holds LocalDate.toString output, which
    // LocalDate::parse reads back.
    var dateText by rememberSaveable { mutableStateOf<String?>(null) }
    // -1 means no time has been chosen, so the current minute is used. Any other value is a second
    // of the day set by the dialog's confirm button.
    var timeSeconds by rememberSaveable { mutableIntStateOf(-1) }
    // The default 10 : 00 is 10 × 1440 = 14400 seconds, which is four hours after sunrise.
    var ghati by rememberSaveable { mutableIntStateOf(10) }
    var pal by rememberSaveable { mutableIntStateOf(0) }
    var showDatePicker by rememberSaveable { mutableStateOf(false) }
    var showTimePicker by rememberSaveable { mutableStateOf(false) }

    ToolScaffold(lbl("Ghati and pal"), onBack) { s, place ->
        val date = dateText?.let(LocalDate::parse) ?: LocalDate.now(place.zone)
        val time = if (timeSeconds >= 0) LocalTime.ofSecondOfDay(timeSeconds.toLong())
        else LocalTime.now(place.zone).withSecond(0).withNano(0)

        Stepper(
            date.format(dayFmt),
            lbl("Previous day"),
            lbl("Next day"),
            { dateText = date.minusDays(1).toString() },
            { dateText = date.plusDays(1).toString() },
            { showDatePicker = true },
        )
        Note(place.name + " · " + place.zone.id)

        // The value is null while the panchang is still being computed. The early return then
        // skips everything below, including both dialogs.
        val panchang = rememberPanchang(date, place, s.ayanamsa)
            ?: run { CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally)); return@ToolScaffold }

        Section(lbl("Sunrise used")) {
            Kv(tr("Sunrise"), hhmm(panchang.sunrise, date))
            Kv(tr("Next sunrise"), hhmm(panchang.nextSunrise, date))
        }

        Section(lbl("Clock time → ghati : pal")) {
            Row(Modifier, Arrangement.spacedBy(Tokens.s12), Alignment.CenterVertically) {
                OutlinedButton({ showTimePicker = true }, Modifier.heightIn(min = Tokens.touch)) {
                    Text(time.format(hm))
                }
                val target = date.atTime(time).atZone(place.zone)
                // A time before sunrise is read as the next morning.
                val sr = if (target.isBefore(panchang.sunrise)) {
                    // Only today's sunrise is used as the origin. With sunrise at 06:00, a time of
                    // 04:00 moves to tomorrow, 22 hours later, which is 79200 s, or 55 : 00.
                    target.plusDays(1)
                } else target
                // A ghati is 1440 seconds and a pal is 24. For example, with sunrise at 06:00,
                // 08:30 gives 9000 s. That is 9000 / 1440 = 6 ghati, and the 360 s left over gives
                // 360 / 24 = 15 pal, so the result reads "6 : 15".
                val since = Duration.between(panchang.sunrise, sr).seconds
                // Integer division drops any seconds left over below a whole pal.
                val g = since / 1440; val p = (since % 1440) / 24
                Text(
                    "%d : %02d".format(g, p),
                    style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary
                )
            }
            Note(tr("Tap the time to change it. A time before sunrise is read as the next morning, before the next sunrise."))
        }

        Section(lbl("Ghati : pal → clock time")) {
            Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
                NumberPicker(tr("Ghati"), ghati, 0..59) { ghati = it }
                NumberPicker(tr("Pal"), pal, 0..59) { pal = it }
            }
            // Count from today's sunrise.
            val clock = panchang.sunrise.plusSeconds(ghati * 1440L + pal * 24L)
            Kv(tr("Clock time"), hhmm(clock, date))
        }
        Note(tr("1 ghati = 24 minutes, 1 pal = 24 seconds, counted from local sunrise (centre of the Sun's disc, with refraction). \"+\" = after midnight."))

        if (showDatePicker) DayPickerDialog(date, lbl("OK"), { showDatePicker = false }) { dateText = it.toString() }
        if (showTimePicker) {
            // The picker starts at the shown time, so a first visit starts at the current minute.
            val state = rememberTimePickerState(time.hour, time.minute, is24Hour = true)
            AlertDialog(
                onDismissRequest = { showTimePicker = false },
                confirmButton = {
                    TextButton({
                        // Only hours and minutes are kept. This matches the withSecond(0) used
                        // when no time has been chosen.
                        timeSeconds = state.hour * 3600 + state.minute * 60
                        showTimePicker = false
                    }) { Text(lbl("OK")) }
                },
                dismissButton = { TextButton({ showTimePicker = false }) { Text(lbl("Cancel")) } },
                text = { TimePicker(state = state) },
            )
        }
    }
}

@Composable
private fun NumberPicker(label: String, value: Int, range: IntRange, onChange: (Int) -> Unit) {
    val count = range.last - range.first + 1
    // Kotlin's % can return a negative result, so count is added before the second %. For 0..59,
    // wrap(-1) = (-1 + 60) % 60 = 59 and wrap(60) = 0.
    fun wrap(n: Int) = range.first + ((n - range.first) % count + count) % count
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton({ onChange(wrap(value - 1)) }) { Icon(VaeIcons.prev, lblf("Less {0}", label)) }
        Text(
            "$value\n$label",
            Modifier.widthIn(min = Tokens.w1),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        IconButton({ onChange(wrap(value + 1)) }) { Icon(VaeIcons.next, lblf("More {0}", label)) }
    }
}
