// Stand-in for the platform's PDF writer and reader, android.graphics.pdf.PdfDocument and PdfRenderer,
// which Robolectric does not implement: each page the app draws is drawn on a bitmap (twice the page's
// size in points) and writeTo writes a real PDF of those page images; PdfRenderer opens such a file and
// renders a page onto the bitmap it is given. Apache PDFBox writes and reads the PDF. ./start and the
// tests register the three shadows.
package org.welterex.jyotish

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.io.OutputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

object PdfStandIn {
    /**
     * Pages are drawn at two pixels per point, so a 595 × 842 point page becomes a 1190 × 1684
     * bitmap.
     */
    private const val SCALE = 2

    @Implements(PdfDocument::class)
    class Document {
        private val pdf = PDDocument()
        /**
         * Only the current page's bitmap is held, so pages must be finished in the order they are
         * started, one at a time.
         */
        private lateinit var bitmap: Bitmap

        // No native document: the platform's close guard would be left open.
        @Implementation
        protected fun __constructor__() {}

        @Implementation
        fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
            bitmap = Bitmap.createBitmap(info.pageWidth * SCALE, info.pageHeight * SCALE, Bitmap.Config.ARGB_8888)
            // The canvas is scaled so the app draws in page points while the pixels stay doubled.
            val canvas = Canvas(bitmap).apply { scale(SCALE.toFloat(), SCALE.toFloat()) }
            // Page's constructor is not public, so it is reached by reflection.
            return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
                .apply { isAccessible = true }.newInstance(canvas, info)
        }

        @Implementation
        fun finishPage(page: PdfDocument.Page) {
            // The PDF page keeps the size in points, and the doubled image is squeezed into that
            // box, which keeps two pixels per point in the file.
            val box = PDRectangle(page.info.pageWidth.toFloat(), page.info.pageHeight.toFloat())
            val p = PDPage(box).also { pdf.addPage(it) }
            val image = LosslessFactory.createFromImage(pdf, bitmap.toImage())
            PDPageContentStream(pdf, p).use { it.drawImage(image, 0f, 0f, box.width, box.height) }
            // After this the bitmap is unusable until the next startPage makes a new one.
            bitmap.recycle()
        }

        @Implementation
        fun writeTo(out: OutputStream) = pdf.save(out)

        @Implementation
        fun close() = pdf.close()
    }

    @Implements(PdfRenderer::class)
    class Renderer {
        /**
         * This is handed to each Page, which takes the loaded document from this shadow.
         */
        @RealObject lateinit var real: PdfRenderer
        lateinit var pdf: PDDocument

        // The file is read whole at once: the app may delete it while the renderer is open.
        @Implementation
        protected fun __constructor__(input: ParcelFileDescriptor) {
            pdf = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
        }

        @Implementation
        fun getPageCount() = pdf.numberOfPages

        @Implementation
        fun openPage(index: Int): PdfRenderer.Page =
            PdfRenderer.Page::class.java.getDeclaredConstructor(PdfRenderer::class.java, Int::class.java)
                .apply { isAccessible = true }.newInstance(real, index)

        @Implementation
        fun close() = pdf.close()
    }

    @Implements(PdfRenderer.Page::class)
    class Page {
        private lateinit var pdf: PDDocument
        private var index = 0
        /**
         * This is read for each call, in points, from the page's media box.
         */
        private val box get() = pdf.getPage(index).mediaBox

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            pdf = Shadow.extract<Renderer>(renderer).pdf
            this.index = index
        }

        @Implementation fun getIndex() = index
        @Implementation fun getWidth() = box.width.toInt()
        @Implementation fun getHeight() = box.height.toInt()

        /** Without a transform the page fills the bitmap, as on a device; a transform maps page points to its pixels. */
        @Implementation
        fun render(bitmap: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) {
            // k is pixels per point, so the rendered image is as wide as the bitmap: a 1190-pixel
            // bitmap and a 595-point page give 2.
            val k = bitmap.width / box.width
            val image = PDFRenderer(pdf).renderImage(index, k, ImageType.ARGB).toBitmap()
            val m = Matrix().apply {
                // With no transform both axes are stretched to the bitmap. Otherwise the scale by
                // k is undone to get back to points before the caller's transform is applied.
                if (transform == null) setScale(bitmap.width / image.width.toFloat(), bitmap.height / image.height.toFloat())
                else { setScale(1 / k, 1 / k); postConcat(transform) }
            }
            Canvas(bitmap).apply { clip?.let { clipRect(it) } }.drawBitmap(image, m, null)
        }

        @Implementation
        fun close() {}
    }

    /**
     * Both sides hold packed ARGB ints, row by row, so the pixels pass over unchanged.
     */
    private fun Bitmap.toImage() = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).also {
        val px = IntArray(width * height)
        getPixels(px, 0, width, 0, 0, width, height)
        it.setRGB(0, 0, width, height, px, 0, width)
    }

    /**
     * The same packing in reverse: the ARGB ints become the bitmap's pixels as they are.
     */
    private fun BufferedImage.toBitmap(): Bitmap =
        Bitmap.createBitmap(getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888)
}
