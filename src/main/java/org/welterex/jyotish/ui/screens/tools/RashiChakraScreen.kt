/*
 * Shows where the grahas stand at one moment, on a drawn wheel and as a list of sign and degree.
 * The moment is either the live time from rememberNow or a stepped instant kept in saved state.
 * Positions are computed off the main thread in produceState, keyed on that moment and the
 * ayanamsa. The result feeds both the Zodiac canvas and the Grahas section.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import java.time.ZonedDateTime
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.ChartSettings
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Signs
import org.welterex.engine.Transits
import org.welterex.jyotish.data.NameStyle
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.grahaName
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.trf

/**
 * This is a RowScope extension so that it can serve as the TextButton content below.
 */
@Composable private fun RowScope.RashiChakraNowLabel() = Text(lbl("Now"))

/** The grahas of a moment (now, or stepped by days) on the zodiac wheel, with their places listed. */
@Composable
fun RashiChakraScreen(onBack: () -> Unit) {
    // Null follows the clock; otherwise the stepped moment as ISO text.
    var stepped by rememberSaveable { mutableStateOf<String?>(null) }
    // From ToolScaffold, s supplies ayanamsa and nameStyle, and place supplies zone and name.
    ToolScaffold(lbl("Rashi chakra"), onBack) { s, place ->
        val now = rememberNow(place, 60_000L)
        // The stepped instant is kept as ISO text, so saved state holds a String. It is parsed
        // back and moved to the place's zone, so the same instant shows in local time.
        val t = stepped?.let { ZonedDateTime.parse(it).withZoneSameInstant(place.zone) } ?: now
        // Each step starts from t. So the first step from live time fixes the moment at now minus
        // one day, and the clock no longer moves it.
        Stepper(
            if (stepped == null) lblf("Now · {0}", t.format(stamp)) else t.format(stamp),
            lbl("One day earlier"),
            lbl("One day later"),
            { stepped = t.minusDays(1).toString() },
            { stepped = t.plusDays(1).toString() },
        )
        // The reset button appears only while a stepped moment is set. Clearing it returns to the
        // live time.
        if (stepped != null) {
            TextButton({ stepped = null }, Modifier.align(Alignment.CenterHorizontally)) { RashiChakraNowLabel() }
        }
        // Mean node whatever the chart setting, as the note below says.
        val positions by produceState<List<Pos>?>(null, t, s.ayanamsa) {
            // produceState keeps its last value while the keys change, so a re-step shows the old
            // positions until the new list arrives. The spinner shows only before the first
            // result.
            value = withContext(Dispatchers.Default) {
                Transits.positions(PanchangCalc.zonedToJd(t), ChartSettings(s.ayanamsa))
                    .map { (g, p) -> Pos(g, p.longitude, p.retrograde) }
            }
        }
        val ps = positions ?: run {
            // Returning from the ToolScaffold content skips the wheel, list and note until
            // positions exist.
            CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally)); return@ToolScaffold
        }
        Zodiac(ps, s.nameStyle)
        Section(lbl("Grahas")) {
            ps.forEach { p ->
                val sign = (p.lon / 30).toInt() % 12
                Kv(grahaName(p.g, s.nameStyle), nm(Signs.sanskrit[sign]) + " " + dms(p.lon % 30, false) +
                    if (p.retro) " R" else "")
            }
        }
        Note(trf("{0} ayanamsa · mean node for Rahu, Ketu opposite · R = retrograde (the nodes always move backwards) · {1}",
            s.ayanamsa.label, place.name))
    }
}

// Aries begins at the left and the signs run anticlockwise; grahas sit inside the sign ring.
@Composable
private fun Zodiac(ps: List<Pos>, style: NameStyle) {
    // The painters are created here because remember-based calls cannot run inside the Canvas draw
    // block.
    val c = Vae.colors
    val measurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.labelMedium
    val glyphs = (0 until 12).map { rememberVectorPainter(VaeIcons.rashi(it)) }
    Canvas(Modifier.fillMaxWidth().aspectRatio(1f)) {
        val centre = Offset(size.width / 2f, size.height / 2f)
        // The outer ring leaves a margin of Tokens.s4. The inner ring sits at 78% of that radius,
        // and the sign glyphs sit in the band between the two rings.
        val r = size.minDimension / 2f - Tokens.s4.toPx()
        val inner = r * 0.78f
        fun at(lon: Double, radius: Float): Offset {
            // The 180° offset puts 0° at the left. Subtracting sin flips screen y, so 90° lands at
            // the bottom and longitudes increase anticlockwise.
            val a = Math.toRadians(180.0 + lon)
            return Offset(centre.x + radius * cos(a).toFloat(), centre.y - radius * sin(a).toFloat())
        }
        val hair = Tokens.hairline.toPx()
        drawCircle(c.line, r, centre, style = Stroke(hair * 2f))
        drawCircle(c.line, inner, centre, style = Stroke(hair))
        // Each glyph is a square 60% as wide as the sign band.
        val glyph = (r - inner) * 0.6f
        for (i in 0 until 12) {
            // A spoke marks each sign boundary at a multiple of 30°.
            drawLine(c.line, at(i * 30.0, inner), at(i * 30.0, r), hair)
            // The glyph centre is mid-sign on the band's middle radius. The translate moves the
            // painter's origin so the square is centred there.
            val p = at(i * 30.0 + 15.0, (r + inner) / 2f)
            translate(p.x - glyph / 2f, p.y - glyph / 2f) {
                with(glyphs[i]) { draw(Size(glyph, glyph), colorFilter = ColorFilter.tint(c.ink)) }
            }
        }
        // Neighbouring grahas are staggered over three radii so their labels do not overlap.
        ps.sortedBy { it.lon }.forEachIndexed { i, p ->
            val colour = c.graha(p.g)
            // A tick runs inward from the inner ring by Tokens.s8 at the graha's exact longitude.
            drawLine(colour, at(p.lon, inner), at(p.lon, inner - Tokens.s8.toPx()), hair * 2f)
            val lay = measurer.measure(grahaName(p.g, style, compact = true), labelStyle.copy(color = colour))
            // Label radius follows the longitude order. Sorted indices 0, 1 and 2 use 0.82, 0.66
            // and 0.50 of the inner radius, then the cycle repeats, so index 4 uses 0.66.
            val q = at(p.lon, inner * (0.82f - 0.16f * (i % 3)))
            // The measured size centres the label on its point.
            drawText(lay, topLeft = Offset(q.x - lay.size.width / 2f, q.y - lay.size.height / 2f))
        }
    }
}
