package org.welterex.jyotish

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the platform PDF writer, which Robolectric does not implement: pages are drawn on
 * bitmaps and the file is a minimal PDF with one empty page per page drawn.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val sizes = mutableListOf<Pair<Int, Int>>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        sizes += info.pageWidth to info.pageHeight
        val page = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        page.isAccessible = true
        return page.newInstance(Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)), info)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {}

    @Implementation
    fun writeTo(out: OutputStream) {
        val kids = sizes.indices.joinToString(" ") { "${it + 3} 0 R" }
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [$kids] /Count ${sizes.size} >>") +
            sizes.map { (w, h) -> "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] >>" }
        out.write(("%PDF-1.4\n" + objs.mapIndexed { i, o -> "${i + 1} 0 obj $o endobj\n" }.joinToString("") +
            "trailer << /Root 1 0 R /Size ${objs.size + 1} >>\n%%EOF\n").toByteArray())
    }

    @Implementation
    fun close() {}
}
