package org.welterex.jyotish.ui.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import org.welterex.engine.Graha
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.LocalRashiIconOnly
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/** Font and graha colours for the chart primitives, refreshed from the theme on
 *  each composition rather than passed per label. */
private var chartFont: androidx.compose.ui.text.font.FontFamily? = null
/**
 * These top-level values are shared by every chart. The chart sets them from its own composition
 * just before drawing.
 */
private var chartGrahaColors: Map<org.welterex.engine.Graha, Color> = emptyMap()

/**
 * North Indian (diamond) birth chart. Houses are fixed; signs rotate.
 *
 * [underlay]/[overlay] draw beneath/above all chart content, with the frame's
 * [ChartLayout]. [onGrahaTap] switches hit-testing to planet-level: the tapped
 * planet's key (or null for empty space) instead of the house under the tap.
 */
@Composable
fun NorthIndianChart(
    cells: List<ChartCell>,
    modifier: Modifier = Modifier,
    onHouseClick: ((Int) -> Unit)? = null,
    underlay: DrawScope.(layout: ChartLayout) -> Unit = {},
    overlay: DrawScope.(layout: ChartLayout) -> Unit = {},
    onGrahaTap: ((key: String?) -> Unit)? = null,
    onHouseLongPress: ((house: Int) -> Unit)? = null,
) {
    // Cell index i is house i + 1. cell.sign must be 0..11 because it indexes rashiPainters, and
    // it is shown as sign + 1.
    require(cells.size == 12)
    val rashiPainters = (0..11).map { rememberVectorPainter(VaeIcons.rashi(it)) }
    val rashiIconOnly = LocalRashiIconOnly.current
    // The layout is only known in DrawScope; the tap handler reads label centers
    // from the last drawn frame's layout.
    val layoutRef = remember { arrayOfNulls<ChartLayout>(1) }
    // The current label font size, which scales the graha tap radius.
    val fontRef = remember { floatArrayOf(0f) }
    val measurer = rememberTextMeasurer()
    // Primitives resolve fonts/colors through the design system.
    chartFont = MaterialTheme.typography.bodyLarge.fontFamily
    chartGrahaColors = Graha.entries.associateWith { Vae.colors.graha(it) }
    val stroke = MaterialTheme.colorScheme.onSurfaceVariant
    val textColor = MaterialTheme.colorScheme.onSurface
    val dim = stroke.copy(alpha = 0.7f)
    val highlight = MaterialTheme.colorScheme.primary
    val tap = remember(onHouseClick) { onHouseClick }

    Canvas(
        modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .pointerInput(tap, onGrahaTap, onHouseLongPress) {
                // With no callbacks, no gesture detector is installed and taps pass through.
                if (tap == null && onGrahaTap == null && onHouseLongPress == null) return@pointerInput
                detectTapGestures(
                    onLongPress = { offset ->
                        NorthGeometry.houseAt(Offset(offset.x / size.width, offset.y / size.height))
                            ?.let { onHouseLongPress?.invoke(it) }
                    },
                    onTap = { offset ->
                        if (onGrahaTap != null) {
                            // This is null until the first frame is drawn, in which case the tap
                            // reports null.
                            val layout = layoutRef[0]
                            // Graha labels only — other label keys must not
                            // shadow planet hits.
                            val planets = layout?.labelCenters?.filterKeys { key ->
                                org.welterex.engine.Graha.entries.any { it.name == key }
                            }
                            val near = planets?.minByOrNull { (_, c) ->
                                (c - offset).getDistance()
                            }?.takeIf { (_, c) ->
                                (c - offset).getDistance() < fontRef[0] * 1.6f
                            }
                            onGrahaTap(near?.key)
                        } else {
                            NorthGeometry
                                .houseAt(Offset(offset.x / size.width, offset.y / size.height))
                                ?.let { tap?.invoke(it) }
                        }
                    },
                )
            },
    ) {
        val s = size.minDimension
        // The tap handler reads the layout stored here, so hits always match the most recently
        // drawn frame.
        val layout = ChartLayout(s).also { layoutRef[0] = it }
        cells.forEachIndexed { i, c ->
            c.highlight?.let { fillPoly(NorthGeometry.polygons[i], s, it) }
        }
        // For example, a 480 px chart gives 20 px labels.
        val fontPx = s / 24f
        // Labels are measured first, without drawing, so every label's center is
        // in the layout before the underlay draws.
        cells.forEachIndexed { i, c -> layoutLabels(measurer, c.labels, i + 1, s, fontPx, textColor, layout, draw = false) }
        underlay(layout)
        drawFrame(s, stroke)
        fontRef[0] = fontPx
        cells.forEachIndexed { i, cell ->
            val house = i + 1
            val sign = NorthGeometry.signSpot(house)
            val labelPos = NorthGeometry.labelCenter(house)
            val toLabel = labelPos - sign
            if (cell.badge != null) {
                // Badged cell: the sign number keeps its seat, dimmed; the badge
                // sits toward the label center under a soft halo.
                val isKendra = house in listOf(1, 4, 7, 10)
                // Kendra houses keep the sign at its seat. Other houses move it 30% away from the
                // label center to leave room for the badge.
                val risingAt = (if (isKendra) sign else sign - toLabel * 0.3f) * s
                drawCentered(measurer, (cell.sign + 1).toString(), risingAt,
                    TextStyle(color = dim, fontSize = (fontPx * 0.7f).toSp(),
                        fontFamily = chartFont))
                val progAt = (sign + toLabel * (if (isKendra) 0.30f else 0.22f)) * s
                drawCircle(highlight.copy(alpha = 0.22f), radius = fontPx * 0.62f, center = progAt)
                drawCentered(measurer, cell.badge, progAt,
                    TextStyle(color = highlight, fontSize = (fontPx * 0.8f).toSp(),
                        fontWeight = FontWeight.Bold, fontFamily = chartFont))
            } else if (rashiIconOnly) {
                // Pure-icon mode: the rashi glyph alone anchors the sign seat.
                drawRashi(
                    rashiPainters[cell.sign],
                    sign * s,
                    fontPx * 1.05f,
                    dim,
                )
            } else {
                drawCentered(
                    measurer,
                    (cell.sign + 1).toString(),
                    sign * s - Offset(0f, fontPx * 0.42f),
                    TextStyle(color = dim, fontSize = (fontPx * 0.72f).toSp(),
                        fontFamily = chartFont),
                )
                drawRashi(
                    rashiPainters[cell.sign],
                    sign * s + Offset(0f, fontPx * 0.45f),
                    fontPx * 1.05f * 0.72f,
                    dim,
                )
            }
            layoutLabels(measurer, cell.labels, house, s, fontPx, textColor, layout, draw = true)
        }
        overlay(layout)
    }
}

private fun DrawScope.fillPoly(poly: List<Offset>, s: Float, color: Color) {
    val path = Path().apply {
        // The polygon must have at least one point.
        moveTo(poly[0].x * s, poly[0].y * s)
        poly.drop(1).forEach { lineTo(it.x * s, it.y * s) }
        close()
    }
    drawPath(path, color)
}

/** Draws the rashi glyph at [size] pixels, centered at [at], tinted with [tint]. */
fun DrawScope.drawRashi(p: Painter, at: Offset, size: Float, tint: Color) {
    val x = at.x - size / 2f
    val y = at.y - size / 2f
    drawContext.transform.translate(x, y)
    try {
        // The finally block undoes the translation even if the painter throws, so later draws are
        // not shifted.
        with(p) { draw(Size(size, size), colorFilter = ColorFilter.tint(tint)) }
    } finally {
        drawContext.transform.translate(-x, -y)
    }
}

private fun DrawScope.drawFrame(s: Float, color: Color) {
    val w = Tokens.hairline.toPx()
    drawRect(color = color, size = Size(s, s), style = Stroke(w))
    drawLine(color, Offset(0f, 0f), Offset(s, s), strokeWidth = w)
    drawLine(color, Offset(s, 0f), Offset(0f, s), strokeWidth = w)
    val rhombus = Path().apply {
        moveTo(s / 2, 0f); lineTo(s, s / 2); lineTo(s / 2, s); lineTo(0f, s / 2); close()
    }
    drawPath(rhombus, color, style = Stroke(w))
}

private fun DrawScope.drawCentered(measurer: TextMeasurer, text: String, at: Offset, style: TextStyle) {
    val r = measurer.measure(text, style)
    drawText(r, topLeft = Offset(at.x - r.size.width / 2f, at.y - r.size.height / 2f))
}

private typealias LabelLine = MutableList<Pair<ChartLabel, TextLayoutResult>>

/**
 * Planet labels are a flow inside the house: centered, wrapping onto as many rows
 * as the house's usable width needs, shrunk for crowded houses and when a single
 * label is wider than the house. Every label's center is registered in [layout]
 * whether or not it draws ([draw]), so hit-testing works for measure-only passes.
 */
private fun DrawScope.layoutLabels(
    measurer: TextMeasurer,
    labels: List<ChartLabel>,
    house: Int,
    s: Float,
    fontPx: Float,
    defaultColor: Color,
    layout: ChartLayout,
    draw: Boolean = true,
) {
    if (labels.isEmpty()) return
    val avail = NorthGeometry.maxWidth(house) * s
    var scale = when {
        // Crowded houses shrink the text: 5–6 labels draw at 0.82 and 7 or more at 0.72.
        labels.size > 6 -> 0.72f
        labels.size > 4 -> 0.82f
        else -> 1f
    }
    val gap = fontPx * 0.35f
    fun measureAll() = labels.map { l ->
        val base = l.color ?: l.key?.let { k ->
            org.welterex.engine.Graha.entries.find { it.name == k }
        }?.let { chartGrahaColors[it] } ?: defaultColor
        val style = TextStyle(
            color = base, fontSize = (fontPx * scale).toSp(),
            fontWeight = if (l.bold) FontWeight.Bold else FontWeight.Medium,
            fontFamily = chartFont,
        )
        l to measurer.measure(l.text, style)
    }
    var measured = measureAll()
    val widest = measured.maxOf { it.second.size.width }
    if (widest > avail * 0.92f) { // a single token wider than the house
        // measureAll reads scale, so it must re-run after the change. For example, avail 100 and
        // widest 115 gives scale *= 92 / 115 = 0.8, which also shrinks every other label in the
        // house.
        scale *= avail * 0.92f / widest
        measured = measureAll()
    }
    // Greedy rows, centered each.
    val lines = mutableListOf<LabelLine>()
    var lineW = 0f
    for (m in measured) {
        val w = m.second.size.width.toFloat()
        // The first label always opens a row, even if it is wider than avail. The gap is only
        // counted between labels, never before the first.
        if (lines.isEmpty() || lineW + gap + w > avail) {
            lines.add(mutableListOf(m))
            lineW = w
        } else {
            lines.last().add(m)
            lineW += gap + w
        }
    }
    val lineH = measured.maxOf { it.second.size.height }.toFloat()
    val center = NorthGeometry.labelCenter(house) * s
    // Rows stack around the label center. For example, 3 rows of lineH 20 start 30 px above
    // center.y, so the block stays centered whatever the row count.
    var y = center.y - lineH * lines.size / 2f
    lines.forEach { line ->
        val totalW = line.sumOf { it.second.size.width } + gap * (line.size - 1)
        var x = center.x - totalW / 2f
        line.forEach { (l, r) ->
            if (draw) drawText(r, topLeft = Offset(x, y))
            // Centers use the shared lineH, so labels in one row report the same y. A repeated key
            // keeps only the last label's center.
            layout.labelCenters[l.key] = Offset(x + r.size.width / 2f, y + lineH / 2f)
            x += r.size.width + gap
        }
        y += lineH
    }
}
