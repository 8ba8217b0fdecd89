package org.welterex.jyotish.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.welterex.engine.CalendarNames
import org.welterex.engine.Indicator
import org.welterex.engine.PanchangRules
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.WhyRow
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/** Time of day relative to [date]. */
private fun hhmmOn(date: LocalDate?, t: ZonedDateTime): String = hhmm(t, date!!)

private fun copyText(manager: ClipboardManager, s: String) {
    manager.setText(AnnotatedString(s))
}

private fun onShare(
    scope: CoroutineScope,
    context: Context,
    settings: AppSettings,
    date: LocalDate,
    place: Place
) {
    // Sharing runs in the scope, so the caller returns without waiting for it.
    scope.launch { shareDay(context, settings, date, place) }
}

/** Month name in the chosen script; English keeps the given name. */
private fun monthName(script: CalendarNames.Script, month: Int, english: String) =
    if (script == CalendarNames.Script.ENGLISH) english else CalendarNames.month(month, script)

/** Indicator rows with their times, a colour legend and a button for the rule reference. */
@Composable
private fun indicatorsBlock(
    onRules: () -> Unit,
    inds: State<List<Indicator>?>,
    date: LocalDate?,
    rules: PanchangRules
) {
    val list = inds.value
    // A null list means the indicators are still loading, so a spinner shows; the legend and rule
    // button below render either way.
    if (list == null) {
        CircularProgressIndicator(Modifier.padding(Tokens.s4))
    } else {
        // A start equal to its end is shown as a single moment rather than a range; date must be
        // non-null once the list has loaded.
        list.forEach { ind ->
            val time = if (ind.start == ind.end) hhmm(ind.start, date!!)
                       else rangeText(ind.start, ind.end, date!!)
            WhyRow(tr(ind.name), time, rules.info(ind.ruleId),
                avoid = ind.avoid,
                note = ind.note)
        }
    }
    Text(tr("Red = traditionally avoided, green = favourable."),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
    TextButton(onRules) { Text(tr("Rule reference")) }
}

private fun onCityPicked(
    s: AppSettings,
    scope: CoroutineScope,
    cityPanelOpen: MutableState<Boolean>,
    c: City
) {
    // The panel closes at once, before the city finishes loading in the coroutine.
    cityPanelOpen.value = false; scope.launch { loadCity(s, c) }
}

/** Formats the range from [a] to [b]; times outside [d] and the following day include the date. */
fun rangeText(a: ZonedDateTime, b: ZonedDateTime, d: LocalDate): String {
    val fmt = DateTimeFormatter.ofPattern("d MMM HH:mm")
    // The day after d is treated as in range, so a span that runs past midnight into the next day
    // still shows bare times.
    fun f(t: ZonedDateTime) = if (t.toLocalDate().isBefore(d) || t.toLocalDate().isAfter(d.plusDays(1))) t.format(fmt)
                              else hhmm(t, d)
    return "${f(a)} – ${f(b)}"
}

private fun dur(a: ZonedDateTime, b: ZonedDateTime): String {
    // Minutes are truncated toward zero, and a negative span gives negative hours and minutes; 125
    // minutes gives "2h 05m".
    val m = Duration.between(a, b).toMinutes()
    return trf("{0}h {1}m", m / 60, "%02d".format(m % 60))
}

@Composable
fun Section(title: String, content: @Composable () -> Unit) {
    VaeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Tokens.s16), verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
            // The title is marked as a heading for accessibility services.
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.semantics { heading() })
            HorizontalDivider(Modifier.padding(vertical = Tokens.s4), color = Vae.colors.line)
            content()
        }
    }
}
