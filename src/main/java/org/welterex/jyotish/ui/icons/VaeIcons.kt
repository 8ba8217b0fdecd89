/*
 * Builds stroke-only line icons once, as properties of a singleton, plus two Canvas composables
 * that draw a numbered star badge and a moon-phase disc. Each ImageVector comes from the private
 * icon helper, which runs a PathBuilder lambda and wraps the resulting nodes as a single path in a
 * 24x24 viewport, with a black stroke, round caps and joins, and no fill. Inside those lambdas,
 * the line, rect, circle and star extensions are combined with raw moveTo, lineTo, quadTo and
 * arcTo calls. Planet and sign icons sit in a private map and a private list, reached through
 * graha and rashi.
 */
package org.welterex.jyotish.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import org.welterex.engine.Graha

/**
 * Line-art icon set: 24dp, round caps/joins, 1.8f stroke, no fill.
 */
object VaeIcons {

    /**
     * Stroke width in viewport units. The viewport is 24 units over 24dp, so this is 1.8dp when
     * the icon is shown at its natural size.
     */
    private const val W = 1.8f

    /**
     * The whole icon is one path, so every subpath shares this stroke and none is filled. The name
     * argument labels only the ImageVector; the inner path gets an empty name.
     */
    private fun icon(name: String, block: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).addPath(
            pathData = PathBuilder().apply(block).nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = null,
            fillAlpha = 1f,
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = W,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
            strokeLineMiter = 4f,
        ).build()

    // --- primitives -------------------------------------------------------

    private fun PathBuilder.line(x1: Float, y1: Float, x2: Float, y2: Float) {
        // Starting with moveTo opens a new subpath, so the segment never joins the end of whatever
        // was drawn before it.
        moveTo(x1, y1); lineTo(x2, y2)
    }

    private fun PathBuilder.rect(x: Float, y: Float, w: Float, h: Float) {
        // Draws the outline from top-left to top-right, then bottom-right and bottom-left; close
        // draws the left edge.
        moveTo(x, y); lineTo(x + w, y); lineTo(x + w, y + h); lineTo(x, y + h); close()
    }

    /**
     * A full circle is drawn as two half arcs, because under SVG arc rules an arc whose start and
     * end points are the same is not drawn.
     */
    private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
        moveTo(cx + r, cy)
        // With sweep set, the first arc runs from the right point (cx+r, cy) to the left point
        // (cx-r, cy) through the bottom, since y grows downward. The next arc returns through the
        // top.
        arcTo(r, r, 0f, true, true, cx - r, cy)
        arcTo(r, r, 0f, true, true, cx + r, cy)
        close()
    }

    /**
     * Makes 2 * points vertices, alternating between outer radius ro and inner radius ri. For
     * example, points = 5 gives 10 vertices 36 degrees apart, and the first is the outer tip
     * straight up at (cx, cy - ro).
     */
    private fun PathBuilder.star(cx: Float, cy: Float, ro: Float, ri: Float, points: Int) {
        val n = points * 2
        for (i in 0 until n) {
            val rad = if (i % 2 == 0) ro else ri
            // An angle of -PI/2 points up in y-down coordinates, and each step adds PI / points.
            val a = -PI / 2 + i * PI / points
            val x = cx + rad * cos(a).toFloat()
            val y = cy + rad * sin(a).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }

    val monthView: ImageVector = icon("month") {
        rect(3f, 5f, 18f, 16f)
        line(3f, 9f, 21f, 9f)
        line(8f, 3f, 8f, 7f); line(16f, 3f, 16f, 7f)
        // Two rows of three dots: x = 7.5, 12, 16.5 and y = 13, 17, each with radius 0.6.
        for (r in 0..1) for (c in 0..2) circle(7.5f + c * 4.5f, 13f + r * 4f, 0.6f)
    }

    val panchang: ImageVector = icon("panchang") {
        // A page outline drawn inline with the same corners as rect(6, 3, 12, 18). Below it come
        // three text lines, and the last is shorter.
        moveTo(6f, 3f); lineTo(18f, 3f); lineTo(18f, 21f); lineTo(6f, 21f); close()
        line(9f, 8f, 15f, 8f)
        line(9f, 12f, 15f, 12f)
        line(9f, 16f, 13f, 16f)
    }

    val festivals: ImageVector = icon("festivals") {
        // diya: lamp base + flame
        moveTo(4f, 15f); quadTo(12f, 22f, 20f, 15f); close()
        // The teardrop flame goes from the tip at (12, 3) down to (12, 12) and back, through two
        // quads that mirror each other about x = 12.
        moveTo(12f, 3f); quadTo(16f, 8f, 12f, 12f); quadTo(8f, 8f, 12f, 3f)
        // A wick joins the flame base to the rim of the bowl, which was drawn by the quad from (4,
        // 15) to (20, 15) and closed by a straight rim line.
        line(12f, 12f, 12f, 15f)
    }

    val myTithi: ImageVector = icon("mytithi") {
        // A bookmark outline whose bottom edge is notched up to (12, 17).
        moveTo(6f, 3f); lineTo(18f, 3f); lineTo(18f, 21f); lineTo(12f, 17f); lineTo(6f, 21f); close()
        // crescent
        moveTo(14f, 8f)
        // Two arcs between (14, 8) and (14, 13): the first goes out and the second, with the
        // smaller radius, comes back to the start, so together they bound the crescent.
        arcTo(3f, 3f, 0f, true, false, 14f, 13f)
        arcTo(2.2f, 2.2f, 0f, true, true, 14f, 8f)
    }

    val kundali: ImageVector = icon("kundali") {
        rect(3f, 3f, 18f, 18f)
        // The square's two diagonals, plus a diamond joining the midpoints of its edges.
        line(3f, 3f, 21f, 21f); line(21f, 3f, 3f, 21f)
        moveTo(12f, 3f); lineTo(21f, 12f); lineTo(12f, 21f); lineTo(3f, 12f); close()
    }

    val matchMaking: ImageVector = icon("match") {
        // The centres are 6 apart and each radius is 5.5, so the two rings overlap across the
        // middle; a chevron sits above them.
        circle(9f, 13f, 5.5f)
        circle(15f, 13f, 5.5f)
        moveTo(9f, 4f); lineTo(12f, 6f); lineTo(15f, 4f)
    }

    val muhurta: ImageVector = icon("muhurta") {
        // hourglass
        line(6f, 3f, 18f, 3f); line(6f, 21f, 18f, 21f)
        // The upper bulb is two quads that meet at the waist (12, 12). The next line mirrors them
        // for the lower bulb.
        moveTo(7f, 3f); quadTo(7f, 9f, 12f, 12f); quadTo(17f, 9f, 17f, 3f)
        moveTo(7f, 21f); quadTo(7f, 15f, 12f, 12f); quadTo(17f, 15f, 17f, 21f)
    }

    val hinduTime: ImageVector = icon("hindutime") {
        circle(12f, 12f, 9f)
        line(12f, 12f, 12f, 6.5f)
        line(12f, 12f, 16f, 14f)
        for (i in 0 until 8) {
            // Eight dots at radius 7, 45 degrees apart. They start at angle 0, which points right,
            // and i = 2 lands at (12, 19) because y grows downward.
            val a = i * PI / 4
            circle(12f + 7f * cos(a).toFloat(), 12f + 7f * sin(a).toFloat(), 0.25f)
        }
    }

    val specialDays: ImageVector = icon("special") {
        // A five-point star with outer radius 9.5 and inner radius 4.
        star(12f, 12f, 9.5f, 4f, 5)
    }

    val clients: ImageVector = icon("clients") {
        circle(9f, 8f, 3.2f)
        moveTo(3f, 20f); quadTo(3f, 13f, 9f, 13f); quadTo(15f, 13f, 15f, 20f)
        circle(17f, 9f, 2.6f)
        // The second figure's shoulder curve is drawn only on its right side, so it reads as
        // standing behind the first.
        moveTo(15.5f, 13.5f); quadTo(21f, 13f, 21f, 19f)
    }

    val share: ImageVector = icon("share") {
        // three nodes + links
        circle(18f, 5.5f, 2.5f)
        circle(6f, 12f, 2.5f)
        circle(18f, 18.5f, 2.5f)
        // The link ends sit about 2.5 from the circle centres, which equals the radius. For
        // example, (6, 12) to (8.2, 10.8) is √6.28 ≈ 2.5, so each link starts on a rim rather than
        // at a centre.
        line(8.2f, 10.8f, 15.8f, 6.7f)
        line(8.2f, 13.2f, 15.8f, 17.3f)
    }

    val settings: ImageVector = icon("settings") {
        circle(12f, 12f, 3.2f)
        for (i in 0 until 8) {
            val a = i * PI / 4
            // Eight teeth at 45-degree steps, each a radial segment from radius 6 to radius 9. The
            // circle of radius 6 drawn next joins their inner ends.
            line(12f + 6f * cos(a).toFloat(), 12f + 6f * sin(a).toFloat(),
                12f + 9f * cos(a).toFloat(), 12f + 9f * sin(a).toFloat())
        }
        circle(12f, 12f, 6f)
    }

    val info: ImageVector = icon("info") {
        circle(12f, 12f, 9f)
        line(12f, 11f, 12f, 17f)
        // A tiny circle of radius 0.4 is used as the dot above the stem.
        circle(12f, 7.5f, 0.4f)
    }

    val compass: ImageVector = icon("compass") {
        circle(12f, 12f, 9f)
        // The needle is a diamond from (12, 5) to (12, 19); the following line splits it across
        // its waist.
        moveTo(12f, 5f); lineTo(14.5f, 12f); lineTo(12f, 19f); lineTo(9.5f, 12f); close()
        line(9.5f, 12f, 14.5f, 12f)
    }

    val sankalp: ImageVector = icon("sankalp") {
        // open book with a mark
        moveTo(12f, 6f); quadTo(7f, 3.5f, 3f, 5f); lineTo(3f, 19f); quadTo(7f, 17.5f, 12f, 20f)
        // The right page mirrors the left one about x = 12 and ends back at the spine top (12, 6).
        quadTo(17f, 17.5f, 21f, 19f); lineTo(21f, 5f); quadTo(17f, 3.5f, 12f, 6f)
        line(12f, 6f, 12f, 20f)
    }

    val rashiChakra: ImageVector = icon("rashichakra") {
        circle(12f, 12f, 9f)
        circle(12f, 12f, 3f)
        for (i in 0 until 12) {
            // Twelve spokes, 30 degrees apart, from the inner ring at radius 3 to the outer ring
            // at radius 9. For example, i = 3 runs from (12, 15) to (12, 21).
            val a = i * PI / 6
            line(12f + 3f * cos(a).toFloat(), 12f + 3f * sin(a).toFloat(),
                12f + 9f * cos(a).toFloat(), 12f + 9f * sin(a).toFloat())
        }
    }

    val panchangWheel: ImageVector = icon("panchangwheel") {
        circle(12f, 12f, 9f)
        circle(12f, 12f, 1.6f)
        for (i in 0 until 5) {
            // Five spokes, 72 degrees apart, with the first pointing straight up, from (12, 10.4)
            // to (12, 3).
            val a = -PI / 2 + i * 2 * PI / 5
            line(12f + 1.6f * cos(a).toFloat(), 12f + 1.6f * sin(a).toFloat(),
                12f + 9f * cos(a).toFloat(), 12f + 9f * sin(a).toFloat())
        }
    }

    val ghatiPal: ImageVector = icon("ghatipal") {
        circle(12f, 12f, 6f)
        line(12f, 12f, 12f, 8.5f)
        line(12f, 12f, 14.5f, 13.5f)
        // arrows around the dial
        moveTo(3f, 9f); quadTo(4.5f, 3.5f, 10f, 3f)
        // A short barb at the end (10, 3) of the first arc. The second arc and its barb are the
        // same shapes turned 180 degrees about (12, 12); for example, (3, 9) maps to (21, 15).
        line(10f, 3f, 8f, 1.8f)
        moveTo(21f, 15f); quadTo(19.5f, 20.5f, 14f, 21f)
        line(14f, 21f, 16f, 22.2f)
    }

    val transits: ImageVector = icon("transits") {
        circle(12f, 12f, 2.2f)
        // The orbit is an ellipse with radii 9 and 5, drawn as two half arcs, as in circle.
        moveTo(21f, 12f); arcTo(9f, 5f, 0f, true, true, 3f, 12f); arcTo(9f, 5f, 0f, true, true, 21f, 12f)
        // (19.5, 9.3) gives (7.5/9)² + (2.7/5)² ≈ 0.99, so the small body sits on the orbit
        // ellipse.
        circle(19.5f, 9.3f, 1.4f)
    }

    val dasha: ImageVector = icon("dasha") {
        line(3f, 6f, 21f, 6f)
        // The two bars overlap between x = 9 and x = 14. They hang off the vertical axis at x = 3
        // drawn below.
        rect(3f, 10f, 11f, 3f)
        rect(9f, 16f, 12f, 3f)
        line(3f, 3f, 3f, 21f)
    }

    // --- app actions ------------------------------------------------------

    val back: ImageVector = icon("back") {
        // The shaft runs first. Then a separate moveTo starts the arrowhead, so the head is not
        // joined to the shaft's far end.
        line(20f, 12f, 4f, 12f); moveTo(10f, 6f); lineTo(4f, 12f); lineTo(10f, 18f)
    }

    /**
     * A left chevron with its point at x = 8. next mirrors it with its point at x = 16.
     */
    val prev: ImageVector = icon("prev") { moveTo(15f, 5f); lineTo(8f, 12f); lineTo(15f, 19f) }

    val next: ImageVector = icon("next") { moveTo(9f, 5f); lineTo(16f, 12f); lineTo(9f, 19f) }

    val add: ImageVector = icon("add") { line(12f, 5f, 12f, 19f); line(5f, 12f, 19f, 12f) }

    val edit: ImageVector = icon("edit") {
        // A closed pencil outline with its tip at (4, 20). The next line is a cross stroke
        // parallel to the pencil's far end.
        moveTo(4f, 20f); lineTo(5f, 15.5f); lineTo(15.5f, 5f); lineTo(19f, 8.5f); lineTo(8.5f, 19f); close()
        line(13.5f, 7f, 17f, 10.5f)
    }

    val delete: ImageVector = icon("delete") {
        line(4f, 6f, 20f, 6f)
        line(10f, 3f, 14f, 3f)
        // The bin body is left open at the top, with no close, so the lid line drawn first forms
        // its top edge.
        moveTo(6f, 6f); lineTo(7f, 21f); lineTo(17f, 21f); lineTo(18f, 6f)
        line(10f, 10f, 10f, 17f)
        line(14f, 10f, 14f, 17f)
    }

    val more: ImageVector = icon("more") {
        // Three vertical dots, each a circle of radius 0.9.
        circle(12f, 5f, 0.9f); circle(12f, 12f, 0.9f); circle(12f, 19f, 0.9f)
    }

    val place: ImageVector = icon("place") {
        // The pin runs from its tip up to (5, 9). The arc of radius 7 then spans 14 units to (19,
        // 9), which equals its diameter, so it is a half circle centred at (12, 9).
        moveTo(12f, 21f); quadTo(4f, 13f, 5f, 9f); arcTo(7f, 7f, 0f, false, true, 19f, 9f)
        quadTo(20f, 13f, 12f, 21f)
        circle(12f, 9.5f, 2.5f)
    }

    /**
     * Inside the block, star(...) resolves to the PathBuilder.star extension, not to this
     * property, because ImageVector has no invoke. The radii are a little smaller than in
     * specialDays.
     */
    val star: ImageVector = icon("star") { star(12f, 12f, 9f, 3.8f, 5) }

    val search: ImageVector = icon("search") {
        circle(10.5f, 10.5f, 6.5f)
        // The handle starts at distance 4.8·√2 ≈ 6.8 from the lens centre, just outside the 6.5
        // radius.
        line(15.3f, 15.3f, 20.5f, 20.5f)
    }

    val pdf: ImageVector = icon("pdf") {
        moveTo(6f, 3f); lineTo(14f, 3f); lineTo(19f, 8f); lineTo(19f, 21f); lineTo(6f, 21f); close()
        // The folded corner: a second subpath that traces the fold inside the clipped corner.
        moveTo(14f, 3f); lineTo(14f, 8f); lineTo(19f, 8f)
        line(9f, 13f, 16f, 13f)
        line(9f, 17f, 16f, 17f)
    }

    val today: ImageVector = icon("today") {
        rect(3f, 5f, 18f, 16f)
        line(3f, 9f, 21f, 9f)
        line(8f, 3f, 8f, 7f); line(16f, 3f, 16f, 7f)
        // The same calendar frame as monthView, with one square cell instead of the dot grid.
        rect(7f, 12f, 4f, 4f)
    }

    val moreTab: ImageVector = icon("moretab") {
        // A 3x3 grid of dots at 6, 12 and 18 on each axis.
        for (r in 0..2) for (c in 0..2) circle(6f + c * 6f, 6f + r * 6f, 1.2f)
    }

    val expand: ImageVector = icon("expand") {
        // Four open corner brackets, each its own subpath, so no lines run between corners.
        moveTo(4f, 9f); lineTo(4f, 4f); lineTo(9f, 4f)
        moveTo(15f, 4f); lineTo(20f, 4f); lineTo(20f, 9f)
        moveTo(20f, 15f); lineTo(20f, 20f); lineTo(15f, 20f)
        moveTo(9f, 20f); lineTo(4f, 20f); lineTo(4f, 15f)
    }

    val check: ImageVector = icon("check") {
        moveTo(5f, 12.5f); lineTo(10f, 17.5f); lineTo(19f, 7f)
    }

    val chevronDown: ImageVector = icon("chevdown") {
        moveTo(6f, 9f); lineTo(12f, 15f); lineTo(18f, 9f)
    }

    val close: ImageVector = icon("close") {
        line(6f, 6f, 18f, 18f); line(18f, 6f, 6f, 18f)
    }

    val layers: ImageVector = icon("layers") {
        // stacked layers
        moveTo(12f, 3f); lineTo(21f, 8f); lineTo(12f, 13f); lineTo(3f, 8f); close()
        // Two open chevrons under the diamond, 4.5 units apart, give the stacked look.
        moveTo(3f, 12.5f); lineTo(12f, 17.5f); lineTo(21f, 12.5f)
        moveTo(3f, 17f); lineTo(12f, 22f); lineTo(21f, 17f)
    }

    val copy: ImageVector = icon("copy") {
        rect(8f, 8f, 12f, 13f)
        // The back sheet is only partly outlined. It stops where it meets the front sheet at x = 8
        // and y = 8, so no hidden edge is drawn.
        moveTo(16f, 8f); lineTo(16f, 3f); lineTo(4f, 3f); lineTo(4f, 16f); lineTo(8f, 16f)
    }

    // --- capitalised names used by some screens -------------------------------

    @get:JvmName("Back") val Back: ImageVector get() = back
    @get:JvmName("Prev") val Prev: ImageVector get() = prev
    @get:JvmName("Next") val Next: ImageVector get() = next
    @get:JvmName("Delete") val Delete: ImageVector get() = delete
    @get:JvmName("Place") val Place: ImageVector get() = place
    /**
     * Location and Place both return the same place instance.
     */
    @get:JvmName("Location") val Location: ImageVector get() = place
    @get:JvmName("Check") val Check: ImageVector get() = check
    @get:JvmName("Today") val Today: ImageVector get() = today
    @get:JvmName("Kundali") val Kundali: ImageVector get() = kundali
    @get:JvmName("Panchang") val Panchang: ImageVector get() = panchang
    @get:JvmName("MoreTab") val MoreTab: ImageVector get() = moreTab

    // --- per-planet -------------------------------------------------------

    private val grahaIcons: Map<Graha, ImageVector> = mapOf(
        Graha.SUN to icon("su") {
            // An outer ring with a small centre dot.
            circle(12f, 12f, 8f); circle(12f, 12f, 1.2f)
        },
        Graha.MOON to icon("mo") {
            moveTo(15f, 3.5f); arcTo(9f, 9f, 0f, true, false, 15f, 20.5f)
            // Two arcs between the same two points, with different radii, bound a crescent opening
            // to the right.
            arcTo(7f, 7f, 0f, false, true, 15f, 3.5f)
        },
        Graha.MARS to icon("ma") {
            // A ring with an arrow leaving toward the top-right corner; two short lines form its
            // head at (20, 4).
            circle(10f, 14f, 6f); line(14.2f, 9.8f, 20f, 4f); line(14.5f, 4f, 20f, 4f); line(20f, 4f, 20f, 9.5f)
        },
        Graha.MERCURY to icon("me") {
            circle(12f, 10f, 4.5f); line(12f, 14.5f, 12f, 21f); line(9f, 18f, 15f, 18f)
            moveTo(8f, 2.5f); quadTo(12f, 6.5f, 16f, 2.5f)
        },
        Graha.JUPITER to icon("ju") {
            moveTo(5f, 9f); quadTo(6f, 3f, 11f, 5f); quadTo(13f, 7f, 6f, 16f); lineTo(19f, 16f)
            line(15f, 4f, 15f, 21f)
        },
        Graha.VENUS to icon("ve") {
            circle(12f, 8.5f, 5.5f); line(12f, 14f, 12f, 21.5f); line(8.5f, 18f, 15.5f, 18f)
        },
        Graha.SATURN to icon("sa") {
            line(8f, 3f, 8f, 17f); line(5f, 6f, 11f, 6f)
            moveTo(8f, 12f); quadTo(12f, 8f, 15f, 11f); quadTo(17f, 14f, 13f, 17f)
            quadTo(12f, 19f, 15f, 21f)
        },
        Graha.RAHU to icon("ra") {
            circle(7f, 16f, 2.5f); circle(17f, 16f, 2.5f)
            moveTo(7f, 13.5f); lineTo(7f, 11f); arcTo(5f, 5f, 0f, false, true, 17f, 11f); lineTo(17f, 13.5f)
        },
        Graha.KETU to icon("ke") {
            circle(7f, 8f, 2.5f); circle(17f, 8f, 2.5f)
            moveTo(7f, 10.5f); lineTo(7f, 13f); arcTo(5f, 5f, 0f, false, false, 17f, 13f); lineTo(17f, 10.5f)
        },
    )

    /**
     * getValue throws NoSuchElementException for any Graha that has no entry in grahaIcons.
     */
    fun graha(g: Graha): ImageVector = grahaIcons.getValue(g)

    // --- zodiac signs r1..r12, indexed 0..11 ------------------------------

    private val rashiIcons: List<ImageVector> = listOf(
        icon("r1") { // Mesha ram's ears
            // The stem rises to (12, 10). Each horn then restarts at that point and curls outward,
            // one to each side.
            moveTo(12f, 20f); lineTo(12f, 10f)
            moveTo(12f, 10f); quadTo(12f, 4f, 7.5f, 4f); quadTo(3.5f, 4f, 4f, 8f)
            moveTo(12f, 10f); quadTo(12f, 4f, 16.5f, 4f); quadTo(20.5f, 4f, 20f, 8f)
        },
        icon("r2") { // Vrishabha bull
            circle(12f, 15f, 5.5f)
            moveTo(4f, 4f); quadTo(6f, 9.5f, 12f, 9.5f); quadTo(18f, 9.5f, 20f, 4f)
        },
        icon("r3") { // Mithuna gemini pillars
            line(6f, 4f, 18f, 4f); line(6f, 20f, 18f, 20f)
            line(9f, 4f, 9f, 20f); line(15f, 4f, 15f, 20f)
        },
        icon("r4") { // Karka crab
            circle(7f, 9f, 2.5f); circle(17f, 15f, 2.5f)
            moveTo(7f, 6.5f); quadTo(14f, 4f, 20f, 8f)
            moveTo(17f, 17.5f); quadTo(10f, 20f, 4f, 16f)
        },
        icon("r5") { // Simha lion's tail
            circle(7.5f, 15f, 3f)
            moveTo(10.5f, 15f); quadTo(10f, 4f, 15f, 4f); quadTo(20f, 5f, 17f, 11f)
            quadTo(14f, 16f, 18f, 20f)
        },
        icon("r6") { // Kanya virgo
            line(4f, 7f, 4f, 19f)
            moveTo(4f, 9f); quadTo(7f, 5f, 8f, 9f); lineTo(8f, 19f)
            moveTo(8f, 9f); quadTo(11f, 5f, 12f, 9f); lineTo(12f, 18f)
            quadTo(13f, 21f, 16f, 17f)
            moveTo(12f, 13f); quadTo(17f, 10f, 15f, 21f)
        },
        icon("r7") { // Tula balance
            line(4f, 20f, 20f, 20f)
            moveTo(4f, 15f); lineTo(8f, 15f); quadTo(6f, 7f, 12f, 7f)
            quadTo(18f, 7f, 16f, 15f); lineTo(20f, 15f)
        },
        icon("r8") { // Vrishchika scorpion with stinging tail
            line(4f, 7f, 4f, 18f)
            moveTo(4f, 9f); quadTo(7f, 5f, 8f, 9f); lineTo(8f, 18f)
            moveTo(8f, 9f); quadTo(11f, 5f, 12f, 9f); lineTo(12f, 18f)
            quadTo(14f, 21f, 19f, 18f)
            moveTo(17f, 16f); lineTo(19f, 18f); lineTo(17f, 20f)
        },
        icon("r9") { // Dhanus archer's bow + arrow
            // The shaft and the bowstring cross at right angles near (11.5, 12.5).
            line(5f, 19f, 19f, 5f)        // arrow shaft
            moveTo(13f, 5f); lineTo(19f, 5f); lineTo(19f, 11f) // arrowhead
            line(8f, 10f, 14f, 16f)       // bowstring
        },
        icon("r10") { // Makara sea-goat: fish tail + goat
            moveTo(4f, 6f); lineTo(7f, 17f); lineTo(10f, 7f); lineTo(12f, 17f)
            // One open stroke: a zigzag for the goat, then a curled tail ending at (13, 15).
            quadTo(14f, 9f, 17f, 12f); quadTo(20f, 16f, 16f, 18f); quadTo(13f, 19f, 13f, 15f)
        },
        icon("r11") { // Kumbha water-bearer wavy
            // Two zigzag waves, each with six segments 3 units wide, spaced 6 units apart
            // vertically.
            moveTo(3f, 10f); lineTo(6f, 7f); lineTo(9f, 10f); lineTo(12f, 7f); lineTo(15f, 10f); lineTo(18f, 7f); lineTo(21f, 10f)
            moveTo(3f, 16f); lineTo(6f, 13f); lineTo(9f, 16f); lineTo(12f, 13f); lineTo(15f, 16f); lineTo(18f, 13f); lineTo(21f, 16f)
        },
        icon("r12") { // Meena fish (two opposing)
            moveTo(6f, 3f); quadTo(11f, 12f, 6f, 21f)
            moveTo(18f, 3f); quadTo(13f, 12f, 18f, 21f)
            line(5f, 12f, 19f, 12f)
        },
    )

    /**
     * sign is 0-based, so 0 gives r1 and 11 gives r12. There is no wraparound, and any value
     * outside 0..11 throws IndexOutOfBoundsException.
     */
    fun rashi(sign: Int): ImageVector = rashiIcons[sign]
}

/**
 * Canvas-drawn glyphs. Each draws with plain Compose primitives.
 */
@Composable
fun NakshatraBadge(index: Int, color: Color, size: Dp = 28.dp) {
    // The text measurer is remembered across recompositions, so measuring the label does not
    // create a new one on each draw.
    val measurer = rememberTextMeasurer()
    Canvas(Modifier.size(size)) {
        // The outer radius is 95% of half the smaller side, which leaves a small margin inside the
        // canvas for the stroke.
        val r = this.size.minDimension / 2f * 0.95f
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        val path = Path()
        // 8-pointed star: outer and inner vertices alternate
        for (k in 0 until 16) {
            // Sixteen vertices 22.5 degrees apart, starting straight up. Even k lands on the outer
            // radius r, odd k on 0.72r.
            val angle = -PI / 2 + k * PI / 8
            val rr = if (k % 2 == 0) r else r * 0.72f
            val x = cx + cos(angle).toFloat() * rr
            val y = cy + sin(angle).toFloat() * rr
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        // Stroke width scales with the badge; at the default 28dp it is about 1.56dp.
        drawPath(path, color, style = Stroke(width = this.size.minDimension / 18f))
        // index is shown 1-based, so 0 renders as "1". The font size is 70% of the outer radius,
        // converted from pixels with toSp, so the number scales with the badge.
        val layout = measurer.measure(
            text = (index + 1).toString(),
            style = TextStyle(
                color = color,
                fontSize = (r * 0.7f).toSp(),
                fontWeight = FontWeight.Bold,
            ),
        )
        // Subtracting half the measured width and height centres the text on the star.
        drawText(
            textLayoutResult = layout,
            topLeft = Offset(cx - layout.size.width / 2f, cy - layout.size.height / 2f),
        )
    }
}

/**
 * Draws the whole disc in dark, then fills over it a lit region bounded by one half of the rim and
 * an elliptical terminator. elongation is in degrees.
 */
@Composable
fun MoonPhase(elongation: Double, lit: Color, dark: Color, size: Dp = 32.dp) {
    Canvas(Modifier.size(size)) {
        val r = this.size.minDimension / 2f * 0.92f
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        drawCircle(color = dark, radius = r, center = Offset(cx, cy))

        // Brings any value into [0, 360), including negatives. For example, -30 becomes (-30 +
        // 360) % 360 = 330.
        val elong = ((elongation % 360.0) + 360.0) % 360.0
        val waxing = elong < 180.0
        // Sets the terminator ellipse's horizontal semi-axis as a fraction of r. It is 1 at 0
        // degrees, 0 at 90 degrees and -1 at 180 degrees.
        val terminator = cos(elong * PI / 180).toFloat()
        // The lit rim is on the right half while waxing and on the left half while waning.
        val halfSign = if (waxing) 1f else -1f
        // Lit region: outer half-circle edge, then back along the elliptical terminator
        val path = Path()
        val steps = 48
        // Angles run from -PI/2 to PI/2, so cos is never negative. The rim goes from top to bottom
        // on the side chosen by halfSign, using steps + 1 = 49 points.
        for (k in 0..steps) {
            val angle = -PI / 2 + k * PI / steps
            val x = cx + halfSign * r * cos(angle).toFloat()
            val y = cy + r * sin(angle).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // Returns from bottom to top along the terminator. At 0 degrees it matches the rim, so the
        // region has no area and the disc stays dark. At 90 degrees it is a vertical line and half
        // the disc is lit. At 120 degrees the terminator is -0.5, so it bows past the centre and
        // the lit part is more than half. At 180 degrees, halfSign and the terminator are both -1,
        // so the region covers the full disc.
        for (k in steps downTo 0) {
            val angle = -PI / 2 + k * PI / steps
            val x = cx + halfSign * terminator * r * cos(angle).toFloat()
            val y = cy + r * sin(angle).toFloat()
            path.lineTo(x, y)
        }
        path.close()
        drawPath(path, color = lit)
    }
}
