/*
 * Builds a moon-phase widget for the current moment. The sun–moon elongation drives both the lit
 * percentage and the drawn disc, while the tithi of the current position gives the phase name and
 * picks "Waxing" for tithi below 15. content passes the elongation to moonBitmap, which draws a
 * new bitmap on each call.
 */
package org.welterex.jyotish.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trfIn
import org.welterex.jyotish.ui.theme.Tokens
import kotlin.math.cos

/** Moon Phase — calm, glanceable lunar data with a hand-drawn phase disc. */
class MoonWidget : VaeWidget() {
    override suspend fun content(context: Context): WidgetContent {
        val p   = today()
        val jd  = PanchangCalc.zonedToJd(now(p))
        val elong = PanchangCalc.elongation(jd)
        val pos = PanchangCalc.at(jd, aya())
        // Lit share is (1 − cos elongation) / 2, truncated to a whole percent: 0° gives 0, 90°
        // gives 50 and 180° gives 100.
        val illum = ((1.0 - cos(Math.toRadians(elong))) / 2.0 * 100).toInt()
        return WidgetContent(
            title   = tr("Moon", lang),
            big     = nm(PanchangCalc.tithiName(pos.tithi), lang),
            line1   = trfIn(lang, "{0}, {1}% lit", tr(if (pos.tithi < 15) "Waxing" else "Waning", lang), illum),
            image   = moonBitmap(elong),
        )
    }

    /** Draws the lit portion of the moon for the given elongation. */
    private fun moonBitmap(elong: Double): Bitmap {
        val sizePx = 160
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val cx = sizePx / 2f; val radius = sizePx / 2f - 6
        val lit = elong < 180.0
                      // waxing → right side lit; waning → left side lit
        val p = Path().apply {
            // Base: semicircle on the lit side.
            arcTo(
                RectF(cx - radius, cx - radius, cx + radius, cx + radius),
                -90f, if (lit) 180f else -180f
            )
            // Terminator ellipse — crescent/gibbous bulge.
            val bulge = radius * Math.cos(Math.toRadians(elong)).toFloat()
            // The terminator is an ellipse whose half-width is radius·|cos elongation|, traced
            // from bottom to top. At 60°, cos is 0.5, so the bulge is positive and the sweep is
            // −180°, which runs along the right side and leaves a crescent. At 120°, the bulge is
            // negative and the sweep is +180°, which runs along the left side and leaves a gibbous
            // shape. At 90°, the ellipse collapses and leaves a half disc.
            arcTo(
                RectF(cx - kotlin.math.abs(bulge), cx - radius, cx + kotlin.math.abs(bulge), cx + radius),
                90f,
                if (lit == (bulge > 0)) -180f else 180f,
            )
            close()
        }
        // The dark base circle is drawn first so the lit path paints over it.
        val dark = Tokens.dark
        c.drawCircle(cx, cx, radius, Paint(Paint.ANTI_ALIAS_FLAG)
            .apply { color = dark.surfaceAlt.toInt() })
        c.drawPath(p, Paint(Paint.ANTI_ALIAS_FLAG)
            .apply { color = dark.ink.toInt() })
        return bmp
    }
}
