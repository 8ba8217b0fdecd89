/*
 * Draws three chakra views of a natal chart behind a segmented switch: a Sudarshan ring diagram, a
 * 9×9 Sarvatobhadra grid with natal grahas marked in their cells, and Kota chakra summary and
 * tables. ChakrasTab computes all three off the main thread into one ChakraData whenever the chart
 * changes, then the selected segment picks which section reads from it. The two canvases share the
 * helpers angle, pt and label, which turn a house slot into a polar position around the canvas
 * centre and draw text centred on a point. Theme colours are read during composition and captured
 * by the draw lambdas.
 */
package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import org.welterex.engine.Graha
import org.welterex.engine.KotaChakra
import org.welterex.engine.KotaRing
import org.welterex.engine.Nakshatras28
import org.welterex.engine.SbcCell
import org.welterex.engine.SbcKind
import org.welterex.engine.Sarvatobhadra
import org.welterex.engine.Signs
import org.welterex.engine.SudarshanChakra
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/**
 * Kundli → Chakras. Shows the Sudarshan, Sarvatobhadra and Kota chakras
 * behind a segmented switch.
 */

// ───── Derived chakras ───────────────────────────────────────────────

@Composable
fun ChakrasTab(context: KundliContext) {
    // Segment index, kept across configuration changes; 0 and 1 pick the two canvases and any
    // other value falls through to the Kota branch.
    var seg by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on the chart, so a new chart relaunches the producer; the state starts as null
    // (showing the working line) and, on a later chart change, keeps the previous ChakraData until
    // the new one arrives.
    val data by produceState<ChakraData?>(null, context.chart) {
        value = withContext(Dispatchers.Default) {
            // Sorting by ordinal before groupBy keeps each cell's graha list in enum order,
            // because groupBy preserves encounter order; that order decides which graha is drawn
            // first when two share a nakshatra cell.
            val marks = context.chart.grahas.entries
                .sortedBy { it.key.ordinal }
                .groupBy(
                    { Sarvatobhadra.cellOfLongitude(it.value.longitude) },
                    { it.key },
                )
            // All three chakras are built in one background pass, so switching segments later does
            // no further computation.
            ChakraData(
                sudarshan = SudarshanChakra.of(context.chart),
                sbcMarks = marks,
                kota = KotaChakra.of(context.chart),
            )
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S8),
        horizontalAlignment = Alignment.Start,
    ) {
        val segments = listOf(tr("Sudarshan"), tr("Sarvatobhadra"), tr("Kota"))
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            for ((i, name) in segments.withIndex()) {
                SegmentedButton(
                    selected = seg == i,
                    onClick = { seg = i },
                    shape = SegmentedButtonDefaults.itemShape(index = i, count = segments.size),
                    label = { Text(name, maxLines = 1) },
                )
            }
        }
        // Copy to a local so the null check smart-casts; the delegated property itself cannot be
        // smart-cast.
        val d = data
        if (d == null) {
            WorkingLine()
        } else {
            when (seg) {
                0 -> DerivedSection(lbl("Sudarshan chakra")) {
                    SudarshanCanvas(d.sudarshan)
                    NoteLine(tr("Inner ring from the Lagna, middle from the Moon, outer from the Sun; house 1 at the top, houses run anticlockwise."))
                }
                1 -> DerivedSection(lbl("Sarvatobhadra chakra")) {
                    SarvatobhadraCanvas(d.sbcMarks)
                    NoteLine(tr("Layout only: natal grahas are marked in their nakshatra cells. North at the top, east on the right."))
                    ParkedLine(tr("Vedha is awaiting review and not shown"))
                }
                else -> KotaSection(d.kota)
            }
        }
    }
}

// ───── Sudarshan chakra canvas ───────────────────────────────────────

@Composable
private fun SudarshanCanvas(chakra: SudarshanChakra) {
    // Colours and font are read here in composition because MaterialTheme cannot be read inside
    // the non-composable draw lambda.
    val measurer = rememberTextMeasurer()
    val outline = MaterialTheme.colorScheme.outlineVariant
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    val primary = MaterialTheme.colorScheme.primary
    val family: FontFamily? = MaterialTheme.typography.bodyMedium.fontFamily
    val ext = Vae.colors
    val grahaColor = Graha.entries.associateWith { ext.graha(it) }
    Canvas(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
        val hair = Tokens.Hairline.toPx()
        val center = Offset(size.width / 2f, size.height / 2f)
        // Half the shorter side minus one hairline keeps the outermost circle's stroke inside the
        // canvas.
        val outer = size.minDimension / 2f - hair
        // Ring boundaries: centre disc up to 0.22r, then the Lagna, Moon and
        // Sun rings ending at 0.48r, 0.74r and the frame at 1.0r.
        val rad = listOf(outer * 0.22f, outer * 0.48f, outer * 0.74f, outer)
        for (r in rad) drawCircle(outline, r, center, style = Stroke(hair))
        // 12 house spokes from the centre disc out to the frame.
        for (i in 0 until 12) {
            // Spokes sit at half slots so they bound houses rather than cross them: house 0 is
            // centred at the top, and spokes 11 and 0 lie 15° either side of it.
            val a = angle(i + 0.5)
            val from = center + Offset((rad[0] * cos(a)).toFloat(), (rad[0] * sin(a)).toFloat())
            val to = center + Offset((rad[3] * cos(a)).toFloat(), (rad[3] * sin(a)).toFloat())
            drawLine(outline, from, to, strokeWidth = hair)
        }
        // Body labels.
        val unit = outer / 15f
        val bodySize = unit * 0.8f
        label(
            measurer, "La·Mo·Su", center, TextStyle(muted, bodySize.toSp(), fontFamily = family),
        )
        // Ring k fills the band from rad[k] to rad[k + 1]; rad has four boundaries, so this relies
        // on chakra.rings holding at most three rings, ordered Lagna, Moon, Sun.
        for ((k, ring) in chakra.rings.withIndex()) {
            val inner = rad[k]
            val outerR = rad[k + 1]
            for ((h, house) in ring.houses.withIndex()) {
                val a = angle(h.toDouble())
                // Sign indices are zero-based and shown as 1–12, placed at 18% of the band width
                // from its inner edge; the Lagna's house is drawn bold in the primary colour.
                label(
                    measurer,
                    (house.sign + 1).toString(),
                    center + pt(a, inner + (outerR - inner) * 0.18f),
                    TextStyle(
                        if (house.hasLagna) primary else muted,
                        (unit * 0.75f).toSp(),
                        fontWeight = if (house.hasLagna) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = family,
                    ),
                )
                val grahas = house.grahas
                for ((g, graha) in grahas.withIndex()) {
                    // Grahas spread over 0.42–0.92 of the band width; the divisor is at least 2,
                    // so a lone graha sits at 0.545 rather than mid-band, and three grahas sit at
                    // about 0.503, 0.667 and 0.833.
                    val frac = 0.42f + 0.5f * (g + 0.5f) / grahas.size.coerceAtLeast(2)
                    label(
                        measurer,
                        graha.short,
                        center + pt(a, inner + (outerR - inner) * frac),
                        TextStyle(
                            grahaColor.getValue(graha),
                            unit.toSp(),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = family,
                        ),
                    )
                }
            }
        }
    }
}

// ───── Sarvatobhadra chakra canvas ───────────────────────────────────

@Composable
private fun SarvatobhadraCanvas(marks: Map<SbcCell, List<Graha>>) {
    val measurer = rememberTextMeasurer()
    val outline = MaterialTheme.colorScheme.outlineVariant
    val onColor = MaterialTheme.colorScheme.onSurface
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    val ring = MaterialTheme.colorScheme.surfaceVariant
    val accent = Vae.colors.accentSoft
    val family: FontFamily? = MaterialTheme.typography.bodyMedium.fontFamily
    val ext = Vae.colors
    val grahaColor = Graha.entries.associateWith { ext.graha(it) }
    Canvas(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
        val hair = Tokens.Hairline.toPx()
        // The grid is 9 cells across, so each cell's row and col are taken as 0–8; text height is
        // cell/4.2.
        val cell = size.minDimension / 9f
        val cellUnit = cell / 4.2f
        for (c in Sarvatobhadra.grid.flatten()) {
            val origin = Offset(c.col * cell, c.row * cell)
            val occupants = marks[c].orEmpty()
            // Occupied cells take the accent fill; otherwise odd rings get a tinted fill and even
            // rings stay clear, giving alternating bands.
            val fill = when {
                occupants.isNotEmpty() -> accent
                c.ring % 2 == 1 -> ring
                else -> Color.Transparent
            }
            drawRect(fill, origin, Size(cell, cell))
            drawRect(outline, origin, Size(cell, cell), style = Stroke(hair))
            val mid = origin + Offset(cell / 2f, cell / 2f)
            val title = sbcText(c)
            if (occupants.isEmpty()) {
                label(
                    measurer, title, mid,
                    TextStyle(
                        if (c.kind == SbcKind.NAKSHATRA) onColor else muted,
                        cellUnit.toSp(), fontFamily = family,
                    ),
                )
            } else {
                // Heading plus the occupying grahas, wrapped two per line.
                label(
                    measurer,
                    title,
                    mid - Offset(0f, cell * 0.25f),
                    TextStyle(muted, (cellUnit * 0.85f).toSp(), fontFamily = family),
                )
                // Occupants wrap two per line: with three grahas, the first two sit 0.225 cell
                // left and right of centre at +0.05 cell down and the third is centred at +0.33
                // cell down.
                for ((l, line) in occupants.chunked(2).withIndex()) {
                    for ((i, graha) in line.withIndex()) {
                        val dx = if (line.size == 1) 0f else (i - 0.5f) * cell * 0.45f
                        label(
                            measurer,
                            graha.short,
                            mid + Offset(dx, cell * (0.05f + l * 0.28f)),
                            TextStyle(
                                grahaColor.getValue(graha), cellUnit.toSp(),
                                fontWeight = FontWeight.Bold, fontFamily = family,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Short cell caption: nakshatra names cut to four characters, Sanskrit sign names to three; a null
 * index falls back to 0 and a null letter or tithi group gives an empty caption.
 */
private fun sbcText(cell: SbcCell): String = when (cell.kind) {
    SbcKind.NAKSHATRA -> Nakshatras28.name(cell.nakshatra ?: 0).take(4)
    SbcKind.VOWEL, SbcKind.CONSONANT -> cell.letter.orEmpty()
    SbcKind.RASI -> Signs.sanskrit[cell.rasi ?: 0].take(3)
    SbcKind.TITHI -> cell.tithiGroup.orEmpty()
}

// ───── Kota chakra tables ────────────────────────────────────────────

@Composable
private fun KotaSection(chakra: KotaChakra) {
    // Summary block first, then one table per ring below it.
    DerivedSection(lbl("Kota chakra")) {
        Kv(
            tr("Birth star"),
            trf("{0} pada {1}", nm(Nakshatras28.name(chakra.birthNakshatra)), chakra.birthPada),
        )
        Kv(tr("Kota swami"), trf("{0} (lord of the Moon's sign)", nm(chakra.swami.sanskrit)))
        // Only grahas for which ringOf returns a ring are kept, as (graha, ring) pairs.
        val marks = Graha.entries.mapNotNull { g -> chakra.ringOf(g)?.let { g to it } }
        // One clause per ring in KotaRing order, listing its grahas' short names or "none" when
        // the ring holds none.
        Kv(
            tr("Grahas by ring"),
            KotaRing.entries.joinToString(separator = "; ") { ring ->
                tr(ring.title) + ": " + marks.filter { it.second == ring }
                    .joinToString { it.first.short }.ifEmpty { tr("none") }
            },
        )
        ParkedLine(tr("Kota paala is awaiting review and not shown"))
    }
    // Each ring gets its own section and table, built from chakra.ring for that ring.
    for (ring in KotaRing.entries) {
        DerivedSection(lbl(ring.title)) {
            val cells = chakra.ring(ring)
            KTable(
                headers = listOf(tr("No."), tr("Nakshatra"), tr("Side"), tr("Leg"), tr("Grahas")),
                widths = listOf(Tokens.W1, Tokens.W4, Tokens.W2, Tokens.W2, Tokens.W3),
                rows = cells.map { c ->
                    listOf(
                        c.position.toString(),
                        nm(Nakshatras28.name(c.nakshatra)),
                        tr(c.side.name.lowercase().replaceFirstChar { it.uppercase() }),
                        tr(if (c.inwardLeg) "in" else "out"),
                        c.grahas.joinToString(" ") { it.short }.ifEmpty { "—" },
                    )
                },
                highlight = { cells[it].position == 1 },
                // Tint the Grahas cell in the graha's colour when it holds a single graha.
                cellColor = { row, col ->
                    if (col == 4 && cells[row].grahas.size == 1) {
                        // Only column 4, the Grahas column, is tinted, and only with exactly one
                        // graha; every other cell gets Color.Unspecified.
                        Vae.colors.graha(cells[row].grahas[0])
                    } else Color.Unspecified
                },
            )
        }
    }
}

// ───── Canvas geometry helpers ───────────────────────────────────────

/** Angle for house slot [h]: h = 0 sits at the top, increasing anticlockwise. */
private fun angle(h: Double): Double = -PI / 2.0 - h * (PI / 6.0)

/**
 * Returns an offset relative to the centre; callers add the canvas centre themselves.
 */
private fun pt(a: Double, r: Float): Offset = Offset((r * cos(a)).toFloat(), (r * sin(a)).toFloat())

/** Centred text label. */
private fun DrawScope.label(measurer: TextMeasurer, text: String, at: Offset, style: TextStyle) {
    // The text is measured first so the label can be centred: half the measured width and height
    // are subtracted from the anchor point to get its top-left.
    val layout = measurer.measure(text, style)
    drawText(layout, topLeft = at - Offset(layout.size.width / 2f, layout.size.height / 2f))
}
