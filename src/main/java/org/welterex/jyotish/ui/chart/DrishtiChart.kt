/*
 * Draws a North Indian chart with graded drishti lines on its overlay and a caption line below it.
 * Two selections drive it, the tapped graha and the long-pressed house. Setting one clears the
 * other, and both reset when a new aspects value arrives. The overlay reads aspects.onBhava. The
 * caption reads onBhava and onGraha for a graha, or onHouse for a house.
 */
package org.welterex.jyotish.ui.chart

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import org.welterex.engine.Graha
import org.welterex.engine.SphutaDrishti
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import kotlin.math.roundToInt

/**
 * North Indian chart with graded drishti drawn on its overlay: a line from each caster to every
 * house it aspects, stronger aspects more opaque. [showLines] draws every caster at once;
 * otherwise only the tapped graha's. A long-pressed house lists who aspects it. [houseOf] places
 * a graha that has no label on the chart.
 */
@Composable
fun DrishtiChart(
    cells: List<ChartCell>,
    aspects: SphutaDrishti.Aspects,
    houseOf: Map<Graha, Int>,
    showLines: Boolean,
    modifier: Modifier = Modifier,
) {
    var picked by remember(aspects) { mutableStateOf<Graha?>(null) }
    var house by remember(aspects) { mutableStateOf<Int?>(null) }
    val ui = Vae.colors
    Column(modifier) {
        NorthIndianChart(
            cells,
            overlay = { layout ->
                for ((g, onBhava) in aspects.onBhava) {
                    if (!showLines && g != picked) continue
                    // A caster's line starts at its label or, failing that, at the center of its
                    // house in houseOf. A graha with neither is skipped.
                    val from = layout.labelCenters[g.name] ?: houseOf[g]?.let { layout.houseCenter(it) } ?: continue
                    // Index i is house i + 1. Alpha is 0.25 + 0.6 × pct / 100, so 50% gives 0.55
                    // and 100% gives 0.85. A value of 0% draws nothing.
                    onBhava.forEachIndexed { i, pct ->
                        if (pct > 0.0) drawLine(
                            ui.graha(g).copy(alpha = (0.25 + 0.6 * pct / 100.0).toFloat()),
                            from, layout.houseCenter(i + 1),
                            strokeWidth = layout.size / 220f, cap = StrokeCap.Round,
                        )
                    }
                }
            },
            onGrahaTap = { key -> picked = Graha.entries.find { it.name == key }; house = null },
            onHouseLongPress = { house = it; picked = null },
        )
        // Copied to locals so that the when branches can smart-cast them.
        val g = picked
        val h = house
        val line = when {
            // For example, a graha at 50 on house 5 and 100 on house 7 reads "name: 5 (50%), 7
            // (100%)", followed by any grahas it aspects above 0%. A graha with no onBhava entry
            // gets the no-drishti message.
            g != null -> aspects.onBhava[g]?.let { arr ->
                val onGrahas = aspects.onGraha[g].orEmpty().filterValues { it > 0.0 }
                nm(g.sanskrit) + ": " + arr.indices.filter { arr[it] > 0.0 }
                    .joinToString { "${it + 1} (${arr[it].roundToInt()}%)" } +
                    (if (onGrahas.isEmpty()) "" else " · " + tr("On grahas: ") +
                        onGrahas.entries.joinToString { "${nm(it.key.sanskrit)} ${it.value.roundToInt()}%" })
            } ?: trf("{0} casts no graded drishti in BPHS.", nm(g.sanskrit))
            h != null -> aspects.onHouse(h).takeIf { it.isNotEmpty() }
                ?.joinToString(prefix = tr("Aspected by ")) { (c, pct) -> "${nm(c.sanskrit)} ${pct.roundToInt()}%" }
                ?: tr("No graha aspects this house.")
            else -> null
        }
        // Nothing shows until a graha is tapped or a house is long-pressed.
        if (line != null) Text(line, style = MaterialTheme.typography.bodySmall, color = ui.muted)
    }
}
