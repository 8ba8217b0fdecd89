package org.welterex.jyotish.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.welterex.jyotish.ShadowPdfDocument
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Varga
import org.welterex.jyotish.AppContainer

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowPdfDocument::class])
class ClientReportTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun clientReportWritesPdfForChart() = runBlocking {
        val k = KundliEntity(name = "Asha Rao", localDateTime = "1990-04-12T06:45", zoneId = "Asia/Kolkata",
            latitude = 23.0225, longitude = 72.5714, placeName = "Ahmedabad")
        val s = AppContainer.settings.current()
        val chart = ChartCalculator.compute(k.toBirth(), s.chart)

        val file = ClientReport.build(context, k, chart, s, ReportOptions(listOf(Varga.D10), technical = true))

        val pdf = file.readText(Charsets.ISO_8859_1)
        assertTrue(file.name == "Asha_Rao_kundli.pdf" && pdf.startsWith("%PDF"))
        val pages = Regex("/Count (\\d+)").find(pdf)!!.groupValues[1].toInt()
        assertTrue("pages: $pages", pages > 10)
    }
}
