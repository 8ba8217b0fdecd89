package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens

// Traditional time units in milliseconds.
private const val GHATI_MS = 1_440_000L
/**
 * Twice a ghati: 2 × 1,440,000 ms = 2,880,000 ms, so 30 muhurtas span 86,400,000 ms, one full day.
 */
private const val MUHURTA_MS = 2_880_000L
/**
 * A ghati divided by 60: 1,440,000 / 60 = 24,000 ms.
 */
private const val PAL_MS = 24_000L
/**
 * A pal divided by 60: 24,000 / 60 = 400 ms.
 */
private const val VIPAL_MS = 400L

/**
 * Formatters are immutable and thread-safe, so one shared instance serves every recomposition.
 */
private val clock = DateTimeFormatter.ofPattern("HH:mm:ss")
private val day = DateTimeFormatter.ofPattern("d MMM")

/** Hindu time — a live readout of the current muhurta and Vikram Samvat year. */
@Composable
fun HinduTimeScreen(onBack: () -> Unit) {
    ToolScaffold(lbl("Hindu time"), onBack) {
        // Every write to this state recomposes the screen, so the readout refreshes once per tick.
        var now by remember { mutableStateOf(ZonedDateTime.now()) }
        // Wakes on each second boundary.
        LaunchedEffect(Unit) {
            while (true) {
                val n = ZonedDateTime.now()
                now = n
                // Sleeps only the rest of the current second: at 0.250 s past, it waits 750 ms, so
                // ticks stay aligned to the wall clock and don't drift.
                delay(1_000L - (n.nano / 1_000_000L))
            }
        }
        // Recomputed on each recomposition from the latest tick.
        val h = HinduClock.at(now)
        Card {
            Text(h.time(), color = Tokens.Text, fontSize = 54.sp,
                fontWeight = FontWeight.Medium, letterSpacing = (-1).sp)
            Spacer(Modifier.height(Tokens.S4))
            Text("${h.weekday}, ${now.format(day)} · Vikram Samvat ${h.samvat}",
                color = Tokens.Muted, style = MaterialTheme.typography.labelMedium)
        }
        Card {
            Column(verticalArrangement = Arrangement.spacedBy(Tokens.S12)) {
                Row(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}) {
                    Column(Modifier.weight(1f)) {
                        Text("Muhurta ${h.muhurta} of 30", style = MaterialTheme.typography.bodyMedium)
                        Text(h.muhurtaName, color = Tokens.Muted,
                            style = MaterialTheme.typography.labelMedium)
                    }
                    // Whole hours elapsed in the day fraction, truncated: 0.51 × 24 = 12.24 gives
                    // "12h".
                    Text("${(h.dayFraction * 24).toInt()}h",
                        style = MaterialTheme.typography.bodyMedium)
                }
                ; Spacer(Modifier.height(Tokens.S4))
                // The indicator takes a Float, so the Double fraction is narrowed here.
                LinearProgressIndicator(h.dayFraction.toFloat(), Modifier.fillMaxWidth(),
                    color = gold, trackColor = Tokens.Faint)
                Text("This calendar day, from sunrise to sunrise",
                    color = Tokens.Muted, style = MaterialTheme.typography.labelMedium)
            }
        }
        Text("A gauge, not a clock format. Muhurta and day boundaries follow sunrise " +
            "at the place you are standing in.",
            color = Tokens.Faint, style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.fillMaxWidth().padding(horizontal = Tokens.S4))
    }
}
