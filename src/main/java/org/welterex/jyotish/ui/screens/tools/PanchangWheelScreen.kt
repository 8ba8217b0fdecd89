/*
 * Works out where a moment falls in four Panchang subdivisions and draws them as nested rings.
 * compute takes a time, place and ayanamsa and returns a Wheel. For each ring it finds the unit in
 * progress, how far through that unit the position is, and when the unit ends. Rings then paints
 * each Ring as a circle of gapped arcs, one arc per unit.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import java.time.ZonedDateTime
import kotlin.math.PI
import kotlin.math.floor
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Ephemeris
import org.welterex.engine.Nakshatras
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.theme.Tokens

/** Tithi, Nakshatra, Yoga and Karana drawn as concentric rings, each showing how far
 *  through its current unit the moment is and when that unit ends. */
@Composable
fun PanchangWheelScreen(onBack: () -> Unit) {
    ToolScaffold(lbl("Panchang wheel"), onBack, content = ComposableSingletonsPanchangWheelScreenKt.lambda_1168012949)
}

internal fun compute(now: ZonedDateTime, place: Place, aya: Ayanamsa): Wheel {
    val jd = PanchangCalc.zonedToJd(now)
    val sun = { d: Double -> Ephemeris.sidereal(d, 1, aya)[0] }
    // The moon lambda is the normalised sum of sun and the body-0 sidereal longitude, and it is
    // what the Yoga ring divides.
    val moon = { d: Double -> Ephemeris.norm(sun(d) + Ephemeris.sidereal(d, 0, aya)[0]) }
    val tithiElongation = PanchangCalc.elongation(jd)

    // Index of the unit in progress, how far through it the position is, and when it ends.
    fun ring(
        kind: String,
        position: Double, arc: Double, count: Int,
        function: (Double) -> Double, bracket: Double,
        nameOf: (Int) -> String,
    ): Ring {
        // Example: an elongation of 100° with a 12° arc gives alpha 8, fraction (100 − 96) / 12 ≈
        // 0.33 and an end target of 108°. As a Karana with a 6° arc, the same elongation gives
        // alpha 16 and an end of 102°.
        val alpha = floor(position / arc).toInt() % count
        // The modulo turns the last unit's end of 360° into 0°, so the crossing target wraps
        // instead of exceeding a full turn.
        val end = ((alpha + 1) * arc) % 360
        val until = PanchangCalc.crossing(jd, function, end, bracket)
        return Ring(
            kind, nameOf(alpha), alpha, count,
            fraction = (position - alpha * arc) / arc,
            end = PanchangCalc.jdToZoned(until, place.zone),
        )
    }

    // List order is drawing order: Rings draws the first entry outermost, and colours needs one
    // entry per ring index.
    val rings = listOf(
        // A Tithi is 12° of the Moon's elongation from the Sun.
        ring("Tithi", tithiElongation, 12.0, 30, PanchangCalc::elongation, 0.1)
        { i -> "${nm(pakshaOf(i))} ${nm(PanchangCalc.tithiName(i))}" },
        ring("Nakshatra", sun(jd), 360.0 / 27, 27, sun, 0.05)
        { i -> nm(Nakshatras.names[i]) },
        ring("Yoga", moon(jd), 360.0 / 27, 27, moon, 0.05)
        { i -> nm(PanchangCalc.yogaNames[i]) },
        ring("Karana", tithiElongation, 6.0, 60, PanchangCalc::elongation, 0.05)
        { i -> nm(PanchangCalc.karanaName(i)) },
    )
    return Wheel(tithiElongation, rings)
}

// One gapped ring per subdivision, drawn from the outside in.
@Composable
internal fun Rings(rings: List<Ring>, colours: List<Color>, line: Color) {
    Canvas(Modifier.fillMaxSize()) {
        val centre = Offset(size.width / 2f, size.height / 2f)
        val weight = Tokens.S16.toPx()
        val gap = Tokens.S4.toPx()
        // The outermost stroke is centred on this radius, which leaves an S4 gap to the canvas
        // edge. Each inner ring then steps in by the stroke weight plus S8.
        val radius0 = (minOf(size.width, size.height) / 2f) - weight / 2f - gap
        rings.forEachIndexed { ring, value ->
            val radius = radius0 - ring * (weight + Tokens.S8.toPx())
            val origin = Offset(centre.x - radius, centre.y - radius)
            val span = Size(radius * 2, radius * 2)
            val unit = 360f / value.count
            // The gap length is turned into degrees at this radius and capped at a third of a
            // unit. For example, an 8 px gap at radius 100 px is about 4.6°, which is capped to
            // 4.44° when there are 27 units.
            val open = minOf((gap / radius * 180.0 / PI).toFloat(), unit / 3f)
            repeat(value.count) { here ->
                val begin = -90f + here * unit + open / 2f
                val sweep = unit - open

                // Passed units in a faded tint, the rest in the line colour.
                drawArc(
                    if (here < value.index) colours[ring].copy(alpha = 0.35f) else line,
                    begin, sweep, false, origin, span, style = Stroke(weight, cap = StrokeCap.Butt),
                )

                // The current unit is first drawn in the line colour and then overdrawn with its
                // progress. Its enlarged bounds place the hairline outline on the outer edge of
                // the thick stroke.
                if (here == value.index) {
                    // Progress through the current unit.
                    drawArc(colours[ring], begin, (sweep * value.fraction).toFloat(), false, origin,
                        span, style = Stroke(weight, cap = StrokeCap.Butt))

                    // Outline around the current unit.
                    drawArc(colours[ring], begin, sweep, false,
                        topLeft = Offset(origin.x - weight / 2f, origin.y - weight / 2f),
                        size = Size(span.width + weight, span.height + weight),
                        style = Stroke(Tokens.Hairline.toPx() * 2f))
                }
            }
        }
    }
}
