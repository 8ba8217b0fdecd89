/*
 * Builds a client PDF report for a computed chart and checks the file name, the PDF header and the
 * page count. It then renders a cover preview and checks that the bitmap holds enough dark pixels.
 * Native graphics mode lets that bitmap hold actually drawn pixels. The chart and the report both
 * use AppContainer's current settings.
 */
package org.welterex.jyotish.data

import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.welterex.jyotish.PdfStandIn
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Varga
import org.welterex.jyotish.AppContainer

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PdfStandIn.Document::class, PdfStandIn.Renderer::class, PdfStandIn.Page::class])
class ClientReportTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun clientReportWritesPdfForChart() = runBlocking {
        val k = KundliEntity(name = "Asha Rao", localDateTime = "1990-04-12T06:45", zoneId = "Asia/Kolkata",
            latitude = 23.0225, longitude = 72.5714, placeName = "Ahmedabad")
        val s = AppContainer.settings.current()
        // The chart is computed with the stored chart settings, the same settings object the
        // report receives.
        val chart = ChartCalculator.compute(k.toBirth(), s.chart)

        // The options ask for the D10 varga and the technical content.
        val file = ClientReport.build(context, k, chart, s, ReportOptions(listOf(Varga.D10), technical = true))

        // The file name is the client name with its space turned into an underscore; the first
        // four bytes must be the PDF header.
        assertTrue(file.name == "Asha_Rao_kundli.pdf" && file.readBytes().copyOf(4).decodeToString() == "%PDF")
        val pages = Loader.loadPDF(file).use { it.numberOfPages }
        // The page count goes into the failure message.
        assertTrue("pages: $pages", pages > 10)
        // The cover page, rendered back from its PDF as Export's preview does, holds the dark text drawn on it.
        val cover = ClientReport.coverPreview(context, k, chart, s, technical = true, widthPx = 600)
        val px = IntArray(cover.width * cover.height).also { cover.getPixels(it, 0, cover.width, 0, 0, cover.width, cover.height) }
        // A pixel counts as dark when its red, green and blue sum to under 200 out of a possible
        // 765.
        val dark = px.count { Color.red(it) + Color.green(it) + Color.blue(it) < 200 }
        assertTrue("dark pixels: $dark", dark > 300)
    }
}
