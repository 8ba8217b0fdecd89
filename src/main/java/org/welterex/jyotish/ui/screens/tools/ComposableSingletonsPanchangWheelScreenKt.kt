/*
 * Renders a live panchang wheel for one place. The content lambda recomputes a Wheel off the main
 * thread whenever the minute-level time, ayanamsa, place or UI language changes, and shows a
 * spinner until the first result arrives. It then draws the rings with a moon-phase glyph over
 * them, lists each ring's current element with its progress and end time, and adds an explanatory
 * note. One color list, indexed by ring position, is shared by the drawn rings and the legend
 * dots.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.icons.MoonPhase
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.screens.hhmm
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPanchangWheelScreenKt {
    /**
     * Runs inside a ColumnScope, which provides the align modifier used for the spinner; it takes
     * the current settings and the place.
     */
    internal val lambda_1168012949: @Composable (ColumnScope.(AppSettings, Place) -> Unit) =
        content@{ s, place ->
            // Refreshed once a minute
            val now = rememberNow(place, 60_000L)
            // The state starts at null and its producer relaunches whenever any key changes.
            // Because the state holder itself is not keyed, the previous wheel stays on screen
            // until the new result replaces it.
            val wheel by produceState<Wheel?>(null, now, s.ayanamsa, place, I18n.lang) {
                // Dispatchers.Default keeps the compute call off the main thread.
                value = withContext(Dispatchers.Default) {
                    compute(now, place, s.ayanamsa)
                }
            }
            // The delegated value is copied into a local so the null check smart-casts.
            val w = wheel
            if (w == null) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                return@content
            }
            val c = Vae.colors
            // Ring i and legend dot i both take color i from this list.
            val ringColors = listOf(c.accent, c.aspect1, c.aspect2, c.aspect3)
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center
            ) {
                // MoonPhase is drawn after the rings, so it sits on top of them in the centered
                // Box.
                Rings(w.rings, ringColors, c.line)
                MoonPhase(w.elongation, c.ink, c.surfaceAlt, Tokens.w2)
            }
            Section(lblf("Now · {0}", place.name)) {
                w.rings.forEachIndexed { i, r ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Tokens.s8)
                    ) {
                        Canvas(Modifier.size(Tokens.s12)) { drawCircle(ringColors[i]) }
                        Text(
                            tr(r.kind),
                            Modifier.weight(0.25f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // For example, index 2, count 27 and fraction 0.437 give "(3 of 27) ·
                        // 43%", since toInt truncates. The end time is formatted relative to
                        // today's date.
                        Text(
                            trf(
                                "{0} ({1} of {2}) · {3}% · ends {4}",
                                r.name,
                                r.index + 1,
                                r.count,
                                (r.fraction * 100).toInt(),
                                hhmm(r.end, now.toLocalDate())
                            ),
                            Modifier.weight(0.75f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            // The elongation is shown with one decimal, so 123.46 becomes "123.5".
            Note(
                trf(
                    "Rings from outside in: tithi, nakshatra, yoga, karana. Moon–Sun angle {0}°; nakshatra and yoga use {1}. \"+\" = next day.",
                    String.format("%.1f", w.elongation),
                    s.ayanamsa.label
                )
            )
        }
}
