package org.welterex.jyotish.data

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Chart
import org.welterex.jyotish.AppContainer

/** Kundli files for sharing: the basic PDF report and a PNG of the Rashi chart. */
object KundliExport {
    /** A file in the cache "share" folder, which the FileProvider exposes. */
    fun outFile(context: Context, k: KundliEntity, ext: String): File {
        // This must be the folder the FileProvider exposes. It is created on demand, and mkdirs
        // does nothing when it already exists.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // Each run of characters outside A-Z, a-z and 0-9 becomes one underscore, e.g. "Ram Kumar"
        // gives "Ram_Kumar_kundli.png". Names that differ only in such characters share one file.
        return File(dir, "${k.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_kundli.$ext")
    }

    /** Opens the share sheet for [file]; it must lie in the cache "share" folder. */
    fun share(context: Context, file: File, mime: String) {
        // getUriForFile throws if the file is not under a path the provider exposes.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val send = Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets the chooser start from a non-Activity context.
        context.startActivity(Intent.createChooser(send, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    suspend fun pdf(context: Context, k: KundliEntity, chart: Chart): File {
        val settings = AppContainer.settings.current()
        return withContext(Dispatchers.Default) {
            // Always the BASIC pack's sections.
            ClientReport.build(context, k, chart, settings, ReportOptions(emptyList(), false, ReportPack.BASIC.sections))
        }
    }

    /** The Rashi chart under the name line, drawn as on the PDF page, on a page-wide PNG. */
    suspend fun png(context: Context, k: KundliEntity, chart: Chart): File = withContext(Dispatchers.Default) {
        val page = PdfPages(context)
        page.newPage()
        page.text(k.name, 13f, bold = true)
        page.chart("D1 Rashi", chart.lagnaSign, chart.grahas.mapValues { it.value.sign }, page.w - 2 * page.m)
        // The height ends one margin below page.y after drawing, not at a full page height.
        val bmp = Bitmap.createBitmap(page.w.toInt(), (page.y + page.m).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // A new ARGB_8888 bitmap is transparent, so fill it with the page colour before drawing.
        canvas.drawColor(page.paper)
        // Replays the first page's recorded draw calls onto the bitmap canvas.
        page.pages.first().forEach { it(canvas) }
        val out = outFile(context, k, "png")
        // PNG is lossless; the quality argument is ignored for it.
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out
    }
}
