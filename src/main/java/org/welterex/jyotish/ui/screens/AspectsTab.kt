/*
 * Shows a chart's graha aspects, Mangal Dosha and per-graha placements, with filter chips that
 * narrow the view to one graha. Aspects, the dosha result and the dignity states are computed once
 * per chart. The saveable `selected` name is read by the chip row, the arrow overlay, the
 * placements list and the aspect list, so one tap updates all four. The D1 cells are drawn with
 * Mars's house tinted when the dosha is present, and MangalCard explains that tint below the
 * chart. The chart's overlay calls drawAspect once per visible aspect, using the layout the chart
 * supplies, to draw a shortened line with a filled triangular head.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import org.welterex.engine.Aspect
import org.welterex.engine.Aspects
import org.welterex.engine.Dignities
import org.welterex.engine.Graha
import org.welterex.engine.MangalDosha
import org.welterex.jyotish.ui.chart.ChartLayout
import org.welterex.jyotish.ui.chart.NorthIndianChart
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.UiColors
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.d1Cells
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Aspects, placements and Mangal Dosha for the chart.
 *
 * Graha arrows run from a planet to the houses it aspects (drishti),
 * colour-coded by aspect type, with a note explaining the colours.
 * Below that the Mangal Dosha check, the per-graha placements and the
 * aspect list.
 */
@Composable
fun AspectsTab(k: KundliContext) {
    val chart = k.chart
    // These three values are keyed on chart, so they are recomputed only when a different chart
    // arrives, not when the filter changes.
    val all = remember(chart) { Aspects.of(chart) }
    val dosha = remember(chart) { Aspects.mangalDosha(chart) }
    // Keyed by graha for lookup in the placements loop; getValue there throws if any entry of
    // Graha.entries is missing from this map.
    val states = remember(chart) { Dignities.states(chart).associateBy { it.graha } }

    // Graha filter: show aspects from all planets, or from just one.
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    // A null selection means All. The graha is stored by enum name rather than as a Graha, and the
    // full list is filtered again on each recomposition.
    val aspects = all.filter { selected == null || it.from.name == selected }

    val marsHouse = chart.house(Graha.MARS)
    val malefic = Vae.colors.malefic
    // Cell indices are 0-based while houses are 1-based, hence i + 1. For example, Mars in house 7
    // tints the cell at index 6. Cells are tinted only when the dosha is present.
    val cells = d1Cells(chart, k.settings.nameStyle).mapIndexed { i, cell ->
        if (dosha.present && i + 1 == marsHouse)
            cell.copy(highlight = malefic.copy(alpha = 0.20f))
        else cell
    }
    val uic = Vae.colors

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s8),
    ) {
        // Select a single graha to see only its aspects, or All for the whole picture.
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(Tokens.s8),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip(
                selected = selected == null, onClick = { selected = null },
                label = { Text(tr("All")) },
            )
            // Tapping the chip that is already selected clears the selection, so each graha chip
            // toggles between that graha and All.
            for (g in Graha.entries) {
                FilterChip(
                    selected = selected == g.name,
                    onClick = { selected = if (selected == g.name) null else g.name },
                    label = { Text(nm(g.sanskrit)) },
                )
            }
        }
        // The overlay lambda gets the layout from the chart and draws only the filtered aspects.
        NorthIndianChart(
            cells = cells,
            overlay = { layout ->
                for (asp in aspects) drawAspect(asp, layout, uic)
            },
        )
        // Arrow colour key.
        Text(
            tr("Arrows run from a graha to each house it aspects (drishti). Blue = 7th-house " +
                "aspect, teal dashed = special aspect of Mars, Jupiter or Saturn, purple = " +
                "Rahu/Ketu."),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // The card receives the same marsHouse that chose the shaded cell, so the house number in
        // its text matches the highlight.
        if (dosha.present) MangalCard(dosha, marsHouse)

        Text(lbl("Placements"), style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary)
        // This uses the same filter as the aspect list, so placements follow the chip selection
        // too.
        for (g in Graha.entries.filter { selected == null || it.name == selected }) {
            Text(Aspects.explainPlacement(chart, g, states.getValue(g).dignity),
                style = MaterialTheme.typography.bodyMedium)
        }

        Text(lbl("Aspects"), style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary)
        for (a in aspects) {
            Text(Aspects.explain(a), style = MaterialTheme.typography.bodyMedium)
        }

        Text(
            tr("Rahu and Ketu are given only the 7th-house aspect here; some texts also give them 5th " +
                "and 9th."),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun MangalCard(dosha: MangalDosha, marsHouse: Int) {
    // Collects the reference points from which Mars triggers the dosha, in a fixed order: Lagna,
    // Moon, Venus.
    val sources = buildList {
        if (dosha.fromLagna) add(tr("Lagna"))
        if (dosha.fromMoon) add(nm("Moon"))
        if (dosha.fromVenus) add(nm("Venus"))
    }
    VaeCard(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Vae.colors.malefic.copy(alpha = 0.12f)),
    ) {
        Column(
            Modifier.padding(Tokens.s12),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(tr("Mangal Dosha indicated"), fontWeight = FontWeight.Bold,
                color = Vae.colors.malefic)
            Text(
                trf("Mars (house {0}, shaded red) is in the 1st, 2nd, 4th, 7th, 8th or 12th " +
                    "counted from: {1}. Classically this may bring friction in marriage, so it " +
                    "is usually checked during matchmaking.", marsHouse, sources.joinToString()),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The reducing-factors line appears only when at least one mitigation is listed; the
            // entries are joined with semicolons.
            if (dosha.mitigations.isNotEmpty()) {
                Text(trf("Reducing factors: {0}.", dosha.mitigations.joinToString("; ")),
                    style = MaterialTheme.typography.bodyMedium)
            }
            Text(
                tr("This is one factor among many and is not a verdict; matching both charts matters more."),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Draw one aspect as an arrow from the graha's label towards the aspected
 * house centre, stopping a little short of it. Colour maps to the aspect key.
 */
fun DrawScope.drawAspect(a: Aspect, layout: ChartLayout, ui: UiColors) {
    // A graha with no label centre in this layout gets no arrow, and nothing signals the skip.
    val src = layout.labelCenters[a.from.name] ?: return
    val dst = layout.houseCenter(a.house)
    // Rahu and Ketu are checked first, so they take aspect3 even when their aspect is flagged
    // special.
    val color = when {
        a.from == Graha.RAHU || a.from == Graha.KETU -> ui.aspect3
        a.special -> ui.aspect2
        else -> ui.aspect1
    }
    // Stop the line a little short of the house centre.
    val dx = dst.x - src.x
    val dy = dst.y - src.y
    val len = hypot(dx, dy)
    // Guards the division below when the label and the house centre are less than one pixel apart.
    if (len < 1f) return
    val ux = dx / len
    val uy = dy / len
    // The unit vector scaled by 3% of the layout size pulls the tip back from the centre. With
    // size 400, the arrow stops 12 px short.
    val tipX = dst.x - ux * layout.size * 0.030f
    val tipY = dst.y - uy * layout.size * 0.030f
    val tail = Offset(tipX, tipY)

    // The stroke scales with the chart: size 440 gives a 2 px line. Special aspects are then
    // dashed 8 px on and 6 px off.
    val stroke = layout.size / 220f
    drawLine(
        color = color.copy(alpha = 0.80f), start = src, end = tail,
        strokeWidth = stroke, cap = StrokeCap.Round,
        pathEffect = if (a.special) PathEffect.dashPathEffect(
            floatArrayOf(4f * stroke, 3f * stroke)) else null,
    )
    // Arrowhead.
    val ang = atan2(tipY - src.y, tipX - src.x)
    // The head is 2.8% of the size long, with its sides at ±0.45 rad from the line's angle.
    // Subtracting cos and sin moves both back corners behind the tip, away from the house.
    val h = layout.size * 0.028f
    val left = ang - 0.45f
    val right = ang + 0.45f
    val p = Path().apply {
        moveTo(tipX, tipY)
        lineTo(tipX - cos(left) * h, tipY - sin(left) * h)
        lineTo(tipX - cos(right) * h, tipY - sin(right) * h)
        close()
    }
    // The head is filled at full opacity while the line uses 0.80 alpha, so the head stands out
    // where arrows overlap.
    drawPath(p, color)
}
