package org.welterex.jyotish.ui.screens.tools

import androidx.compose.runtime.Composable
import java.time.format.DateTimeFormatter
import org.welterex.jyotish.ui.lbl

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
internal val clock = DateTimeFormatter.ofPattern("HH:mm:ss")
internal val day = DateTimeFormatter.ofPattern("d MMM")

/** Hindu time — a live readout of ghati, pal and vipal since sunrise, with the muhurta and prahar. */
@Composable
fun HinduTimeScreen(onBack: () -> Unit) {
    ToolScaffold(lbl("Hindu time"), onBack, content = ComposableSingletonsHinduTimeScreen.hinduTimeContent)
}
