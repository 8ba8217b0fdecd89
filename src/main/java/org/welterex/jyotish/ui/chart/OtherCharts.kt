package org.welterex.jyotish.ui.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import org.welterex.engine.Graha
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartStyle
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/** Chart-style dispatcher: draws the chart in [styleOverride] if given, otherwise in the
 *  style chosen in the app settings (North Indian by default). */
@Composable
fun KundliChart(cells: List<ChartCell>, modifier: Modifier = Modifier, styleOverride: ChartStyle? = null) {
    val settings by remember { AppContainer.settings.flow }.collectAsState(AppSettings())
    when (styleOverride ?: settings.chartStyle) {
        ChartStyle.SOUTH -> SouthIndianChart(cells, modifier)
        ChartStyle.EAST -> EastIndianChart(cells, modifier)
        else -> NorthIndianChart(cells, modifier)
    }
}

/** South Indian: sign identity is fixed (Pisces top-left, clockwise), so occupancy is read
 *  purely by position. */
@Composable
fun SouthIndianChart(cells: List<ChartCell>, modifier: Modifier = Modifier) =
    SignFixedChart(cells, south, modifier, southFrame = true)

/** East Indian: Aries fixed top-middle, signs counter-clockwise. */
@Composable
fun EastIndianChart(cells: List<ChartCell>, modifier: Modifier = Modifier) =
    SignFixedChart(cells, east, modifier, southFrame = false)

@Composable
private fun SignFixedChart(
    cells: List<ChartCell>,
    geometry: (Int) -> List<Offset>,
    modifier: Modifier,
    southFrame: Boolean,
) {
    // The position in the list is the house number minus one, and every one of the 12 houses must
    // be present; any other size fails here before drawing.
    require(cells.size == 12)
    val measurer = rememberTextMeasurer()
    val softLine = MaterialTheme.colorScheme.onSurfaceVariant
    val ink = MaterialTheme.colorScheme.onSurface
    val accent = MaterialTheme.colorScheme.primary
    val family = MaterialTheme.typography.bodyLarge.fontFamily
    // COLOR / CONTENT: graha tint per graha; rashi glyphs as vectors.
    val vae = Vae.colors
    val grahaTint = Graha.entries.associateWith { vae.graha(it) }
    val rashiGlyph = (0..11).map { s ->
        rememberVectorPainter(VaeIcons.rashi(s))
    }

    // Square canvas; the geometries are given in unit coordinates and scaled by the side length.
    Canvas(modifier.fillMaxWidth().aspectRatio(1f)) {
        // Side length of the square canvas; every unit-square geometry is multiplied by it, so all
        // polygons stay inside the canvas even if the width is not an exact square.
        val L = size.minDimension
        val stroke = Tokens.hairline.toPx()
        // Highlights are filled before any outline or text, so the later strokes and labels draw
        // over the fill and stay visible.
        cells.forEach { cell -> cell.highlight?.let { fillPolygon(geometry(cell.sign), L, it) } }
        for (s in 0..11) outlinePolygon(geometry(s), L, softLine, stroke)
        // The South grid's outer ring of cell outlines already draws the border, so the extra
        // square is only needed where the cells do not cover every outer edge.
        if (!southFrame) {
            // Non-South layouts: the outer square closes the chart.
            drawRect(softLine, topLeft = Offset.Zero, size = Size(L, L), style = Stroke(stroke))
        }
        // One em is 1/26 of the side, about half the height of a South cell (0.25 L) and a bit
        // under a third of an East square cell (L/3); every inset and font size scales from it.
        val em = L / 26f
        cells.forEachIndexed { i, cell ->
            val house = i + 1
            val poly = geometry(cell.sign)
            val b = boundsOf(poly, L)
            // The label centre is the vertex average, not the bounding-box centre. For an East
            // corner triangle such as (0,0),(1/3,0),(1/3,1/3) it gives (2/9, 1/9), which lies
            // inside the triangle, while the box centre (1/6, 1/6) sits on its hypotenuse.
            val cxCell = poly.sumOf { it.x.toDouble() }.toFloat() / poly.size * L
            val cyCell = poly.sumOf { it.y.toDouble() }.toFloat() / poly.size * L

            // GRAPH: house number pinned to the cell's top-left corner.
            drawCentredText(measurer, "$house", Offset(b.left + 0.7f * em, b.top + 0.7f * em),
                TextStyle(color = softLine, fontSize = (0.7f * em).toSp(), fontFamily = family))

            // GRAPH: first house gets a slanted accent stroke across the cell's top-left corner.
            if (house == 1)
                // The accent stroke cuts across the top-left 35% of the cell's bounding box on
                // each axis, so it shows up on triangles as well as squares.
                drawLine(accent,
                    Offset(b.left, b.top + (b.bottom - b.top) * 0.35f),
                    Offset(b.left + (b.right - b.left) * 0.35f, b.top),
                    strokeWidth = 2 * stroke)

            // CONTENT: rashi glyph pinned bottom-right; optional badge top-right.
            drawRashi(rashiGlyph[cell.sign], Offset(b.right - 0.8f * em, b.bottom - 0.8f * em),
                0.95f * em, softLine)
            cell.badge?.let { badge ->
                drawCentredText(measurer, badge,
                    Offset(b.right - 0.9f * em, b.top + 0.8f * em),
                    TextStyle(color = accent, fontSize = (0.75f * em).toSp(),
                        fontWeight = FontWeight.Bold, fontFamily = family))
            }

            // CONTENT: planet labels, 3 per line in wide cells, otherwise 2. A single-label line
            // takes its own or its graha's colour; a line is bold if any of its labels is.
            val wide2 = b.right - b.left > (b.bottom - b.top) * 1.2f
            val perLine = if (wide2) 3 else 2
            val lines = cell.labels.chunked(perLine)
            lines.forEachIndexed { li, line ->
                val text = line.joinToString(" ") { it.text }
                // The colour is taken from the first label that supplies one, either its own
                // colour or its key's graha tint. It is used only when the line holds a single
                // label; otherwise the line falls back to ink.
                val color = line.firstNotNullOfOrNull { lab ->
                    lab.color ?: Graha.entries.firstOrNull { it.name == lab.key }?.let(grahaTint::get)
                } ?: ink
                val lineColor = if (line.size == 1) color else ink
                // Lines are spread at 1.25 em around the cell centre. For three lines the offsets
                // are -1.25, 0 and +1.25 em.
                val y = cyCell + (li - (lines.size - 1) / 2f) * em * 1.25f
                val weight = if (line.any { it.bold }) FontWeight.Bold else FontWeight.SemiBold
                drawCentredText(measurer, text, Offset(cxCell, y),
                    TextStyle(color = lineColor, fontSize = em.toSp(),
                        fontWeight = weight, fontFamily = family))
            }
        }
    }
}

private fun DrawScope.fillPolygon(poly: List<Offset>, L: Float, color: Color) =
    drawPath(polygonPath(poly, L), color)

private fun DrawScope.outlinePolygon(poly: List<Offset>, L: Float, color: Color, width: Float) =
    drawPath(polygonPath(poly, L), color, style = Stroke(width))

/**
 * The polygon needs at least one vertex, or poly[0] throws. The path is closed here, so the last
 * vertex must not repeat the first.
 */
private fun polygonPath(poly: List<Offset>, L: Float): Path = Path().apply {
    moveTo(poly[0].x * L, poly[0].y * L)
    poly.drop(1).forEach { lineTo(it.x * L, it.y * L) }
    close()
}

/**
 * This returns the axis-aligned box in pixels. For triangles it is larger than the cell, so
 * corner-pinned text can fall outside the triangle.
 */
private fun boundsOf(poly: List<Offset>, L: Float): Rect = Rect(
    poly.minOf { it.x } * L, poly.minOf { it.y } * L,
    poly.maxOf { it.x } * L, poly.maxOf { it.y } * L,
)

/**
 * The text is centred on c by moving it back by half of its measured size.
 */
private fun DrawScope.drawCentredText(m: TextMeasurer, text: String, c: Offset, style: TextStyle) {
    val r = m.measure(text, style)
    drawText(r, topLeft = Offset(c.x - r.size.width / 2f, c.y - r.size.height / 2f))
}

// ── Geometries: 12 sign-cell polygons, unit square, s = Aries (index 0) ─────────────────

/** South Indian — fixed picture: 4x4 grid, the 12 sign cells of the outer ring clockwise from
 *  Pisces top-left; the centre 2x2 is open. */
private val south: (Int) -> List<Offset> = { sign ->
    val (col, row) = mapOf(
        11 to (0 to 0), 0 to (1 to 0), 1 to (2 to 0), 2 to (3 to 0),   // Pisces, Aries, Taurus, Gemini →
        3 to (3 to 1), 4 to (3 to 2), 5 to (3 to 3),                    // Cancer, Leo, Virgo ↓
        6 to (2 to 3), 7 to (1 to 3), 8 to (0 to 3),                    // Libra, Scorpio, Sagittarius ←
        9 to (0 to 2), 10 to (0 to 1),                                  // Capricorn, Aquarius ↑
    ).getValue(sign)
    listOf(Offset(col * 0.25f, row * 0.25f), Offset((col + 1) * 0.25f, row * 0.25f),
        Offset((col + 1) * 0.25f, (row + 1) * 0.25f), Offset(col * 0.25f, (row + 1) * 0.25f))
}

/** East Indian — fixed 3x3 picture: squares in the middle of each edge, each corner split
 *  diagonally into two triangles; Aries top-middle, then counter-clockwise. */
private val east: (Int) -> List<Offset> = { sign ->
    val c = 1f / 3f; val h = 2f / 3f
    when (sign) {
        // The triangle pairs at each corner share the corner diagonal. For example signs 1 and 2
        // split the top-left square along the line from (0,0) to (1/3,1/3).
        0 -> listOf(Offset(c, 0f), Offset(h, 0f), Offset(h, c), Offset(c, c))
        1 -> listOf(Offset(0f, 0f), Offset(c, 0f), Offset(c, c))
        2 -> listOf(Offset(0f, 0f), Offset(c, c), Offset(0f, c))
        3 -> listOf(Offset(0f, c), Offset(c, c), Offset(c, h), Offset(0f, h))
        4 -> listOf(Offset(0f, h), Offset(c, h), Offset(0f, 1f))
        5 -> listOf(Offset(c, h), Offset(c, 1f), Offset(0f, 1f))
        6 -> listOf(Offset(c, h), Offset(h, h), Offset(h, 1f), Offset(c, 1f))
        7 -> listOf(Offset(h, h), Offset(1f, 1f), Offset(h, 1f))
        8 -> listOf(Offset(h, h), Offset(1f, h), Offset(1f, 1f))
        9 -> listOf(Offset(h, c), Offset(1f, c), Offset(1f, h), Offset(h, h))
        10 -> listOf(Offset(h, c), Offset(1f, 0f), Offset(1f, c))
        else -> listOf(Offset(h, 0f), Offset(1f, 0f), Offset(h, c))
    }
}
