package org.welterex.jyotish.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Canvas-drawn glyphs. Each draws with plain Compose primitives.
 */
@Composable
fun NakshatraBadge(index: Int, color: Color, size: Dp = 28.dp) {
    val measurer = rememberTextMeasurer()
    Canvas(Modifier.size(size)) {
        // Shrinks the radius slightly so the stroke is not clipped at the canvas edge.
        val r = this.size.minDimension / 2f * 0.95f
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        val path = Path()
        // 8-pointed star: outer and inner vertices alternate
        for (k in 0 until 16) {
            // Starts at the top (-90°) and steps 22.5°, so 16 vertices make one full turn.
            val angle = -PI / 2 + k * PI / 8
            val rr = if (k % 2 == 0) r else r * 0.72f
            val x = cx + cos(angle).toFloat() * rr
            val y = cy + sin(angle).toFloat() * rr
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        drawPath(path, color, style = Stroke(width = this.size.minDimension / 18f))
        // Shows index + 1, so a zero-based index 0 is labelled "1".
        val layout = measurer.measure(
            text = (index + 1).toString(),
            style = TextStyle(
                color = color,
                fontSize = (r * 0.7f).toSp(),
                fontWeight = FontWeight.Bold,
            ),
        )
        // Offsets by half the measured text size so the number is centered on the star.
        drawText(
            textLayoutResult = layout,
            topLeft = Offset(cx - layout.size.width / 2f, cy - layout.size.height / 2f),
        )
    }
}

@Composable
fun MoonPhase(elongation: Double, lit: Color, dark: Color, size: Dp = 32.dp) {
    Canvas(Modifier.size(size)) {
        val r = this.size.minDimension / 2f * 0.92f
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        drawCircle(color = dark, radius = r, center = Offset(cx, cy))

        // Normalizes into [0, 360) even for negative input, so -90 becomes 270 and is drawn as
        // waning.
        val elong = ((elongation % 360.0) + 360.0) % 360.0
        val waxing = elong < 180.0
        // Horizontal scale of the terminator ellipse: 1 at 0° gives zero lit area, 0 at 90° gives
        // a half disc, -1 at 180° fills the whole disc.
        val terminator = cos(elong * PI / 180).toFloat()
        // Waxing lights the right half (+x), waning the left.
        val halfSign = if (waxing) 1f else -1f
        // Lit region: outer half-circle edge, then back along the elliptical terminator
        val path = Path()
        val steps = 48
        for (k in 0..steps) {
            val angle = -PI / 2 + k * PI / steps
            val x = cx + halfSign * r * cos(angle).toFloat()
            val y = cy + r * sin(angle).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // Runs backwards so the terminator continues from the bottom point where the outer edge
        // ended, keeping the outline from crossing itself.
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
