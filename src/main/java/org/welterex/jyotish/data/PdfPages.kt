/*
 * Lays out a multi-page PDF report by recording drawing closures per page while a vertical cursor
 * y tracks where the next item goes, then replays them onto an Android PdfDocument. Text,
 * headings, tables and charts call ensure before placing content, so anything that would pass
 * bottom starts a fresh page with y reset to the margin. Closures capture positions at record
 * time, so later cursor moves never shift recorded items. Notes collected along the way are
 * printed on a final page, so finish must be called last.
 */
package org.welterex.jyotish.data

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument

import androidx.core.content.res.ResourcesCompat

import java.io.File
import java.io.FileOutputStream

import org.welterex.engine.Graha
import org.welterex.jyotish.R
import org.welterex.jyotish.ui.chart.NorthGeometry
import org.welterex.jyotish.ui.theme.Tokens

internal class PdfPages(context: Context) {

  val pal = Tokens.light
  val ink = pal.ink.toInt()
  val muted = pal.muted.toInt()
  val accent = pal.accent.toInt()
  val line = pal.line.toInt()
  val benefic = pal.benefic.toInt()
  val malefic = pal.malefic.toInt()
  val soft = pal.accentSoft.toInt()
  val paper = pal.surface.toInt()

  val W = Tokens.PDF_W.toFloat()
  val H = Tokens.PDF_H.toFloat()
  val M = Tokens.PDF_MARGIN
  @get:JvmName("w") val w get() = W
  @get:JvmName("h") val h get() = H
  @get:JvmName("m") val m get() = M

  private val regular = ResourcesCompat.getFont(context, R.font.noto_sans_regular) ?: Typeface.DEFAULT
  private val boldFace = ResourcesCompat.getFont(context, R.font.noto_sans_bold) ?: Typeface.DEFAULT_BOLD
  val bottom get() = H - M - 24.699999f

  /**
   * Builds a new Paint on each call; table closures call it again at replay time.
   */
  fun paint(size: Float, color: Int = ink, bold: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = size
    this.color = color
    typeface = if (bold) boldFace else regular
  }

  fun stroke(color: Int = ink) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    this.color = color
    style = Paint.Style.STROKE
    strokeWidth = Tokens.PDF_LINE
  }

  // Drawing operations are collected per page and replayed in finish().
  val pages = mutableListOf<MutableList<(Canvas) -> Unit>>()
  /**
   * Top of the next item, in points from the page top.
   */
  var y = M

  // Footnotes printed on a closing page by finish().
  val notes = LinkedHashSet<String>()

  fun newPage() {
    pages.add(mutableListOf())
    y = M
  }

  fun draw(op: (Canvas) -> Unit) {
    // The first draw creates the first page implicitly.
    if (pages.isEmpty()) newPage()
    pages.last().add(op)
  }

  fun ensure(h: Float) {
    // Only starts a page when a block of height h would cross bottom; it reserves nothing.
    if (pages.isEmpty() || y + h > bottom) newPage()
  }

  fun space(h: Float) { y += h }

  /**
   * Wraps greedily: words are appended while the measured width fits maxW, and a single word wider
   * than maxW still gets a line of its own. Each "\n" starts a new line, and an empty line still
   * uses one line height.
   */
  fun text(t: String, size: Float = 9.5f, color: Int = ink, bold: Boolean = false, indent: Float = 0f) {
    val pt = paint(size, color, bold)
    val maxW = W - 2 * M - indent
    for (raw in t.split("\n")) {
      var line = ""
      for (word in raw.split(" ")) {
        val trial = if (line.isEmpty()) word else "$line $word"
        if (pt.measureText(trial) > maxW && line.isNotEmpty()) {
          flushLine(size, line, indent, pt)
          line = word
        } else line = trial
      }
      flushLine(size, line, indent, pt)
    }
  }

  private fun flushLine(size: Float, line: String, indent: Float, pt: Paint) {
    // At size 9.5 the line height is 12.825 points; the baseline sits size below the cursor.
    val lh = size * 1.35f
    ensure(lh)
    val baseline = y + size
    draw { c -> c.drawText(line, M + indent, baseline, pt) }
    y += lh
  }

  fun heading(t: String) {
    // Needs 52 points while the heading itself uses about 33, so some following content fits on
    // the same page.
    ensure(52f)
    space(9.5f)
    text(t, 13f, accent, bold = true)
    val top = y
    draw { c -> c.drawLine(M, top, W - M, top, stroke(line)) }
    space(5.7000003f)
  }

  fun table(headers: List<String>, widths: List<Float>, rows: List<List<String>>, size: Float = 9.5f, shade: (Int) -> Boolean = { false }) {
    // Widths are fractions of the printable width; for example, [0.25, 0.75] over 500 points gives
    // column edges M, M+125 and M+500.
    val rowH = size * 1.55f
    val xs = mutableListOf<Float>()
    var x = M
    xs.add(x)
    for (w in widths) { x += w * (W - 2 * M); xs.add(x) }

    fun header() {
      // Asks for two rows of room so the header is not left alone at a page foot.
      ensure(rowH * 2)
      val top = y
      headers.forEachIndexed { i, h -> draw { c -> c.drawText(h, xs[i], top + size, paint(size, muted, true)) } }
      y += rowH
      val rule = y - size * 0.3f
      draw { c -> c.drawLine(M, rule, W - M, rule, stroke(line)) }
    }
    header()
    for ((ri, row) in rows.withIndex()) {
      // A row that would cross bottom opens a page and repeats the header.
      if (y + rowH > bottom) { newPage(); header() }
      val top = y
      // Shaded rows get a soft band shifted up a quarter of size, and their cells are drawn bold.
      if (shade(ri)) draw { c -> c.drawRect(M, top - size * 0.25f, W - M, top + rowH - size * 0.25f, Paint().apply { color = soft }) }
      row.forEachIndexed { i, cell -> draw { c -> c.drawText(cell, xs[i], top + size, paint(size, ink, shade(ri))) } }
      y += rowH
    }
  }

  /**
   * Draws a square with both diagonals and an inner diamond, forming 12 houses. House n shows sign
   * (asc+n-1)%12+1. For example, with asc 3, house 1 shows 4 and house 12 shows 3. House 1 adds
   * "La", and each house lists the grahas whose entry in signs equals its zero-based sign, then
   * its extra labels.
   */
  fun chart(title: String, asc: Int, signs: Map<Graha, Int>, size: Float, extra: Map<Int, List<String>> = emptyMap()) {
    // Reserves the title plus the whole square, so a chart never splits across pages.
    ensure(39f + size)
    text(title, 13f, bold = true)
    val x0 = (W - size) / 2
    val y0 = y + 4.75f
    val signSize = size / 34f
    val labelSize = size / 24f
    draw { c ->
      val pen = stroke(muted)
      c.drawRect(x0, y0, x0 + size, y0 + size, pen)
      c.drawLine(x0, y0, x0 + size, y0 + size, pen)
      c.drawLine(x0 + size, y0, x0, y0 + size, pen)
      val path = Path()
      path.moveTo(x0 + size / 2, y0)
      path.lineTo(x0 + size, y0 + size / 2)
      path.lineTo(x0 + size / 2, y0 + size)
      path.lineTo(x0, y0 + size / 2)
      path.close()
      c.drawPath(path, pen)
      val signPt = paint(signSize, muted)
      val labelPt = paint(labelSize, ink, bold = true)
      for (n in 1..12) {
        val zIdx = (asc + n - 1) % 12
        val m = NorthGeometry.signSpot(n)
        val name = "${zIdx + 1}"
        c.drawText(name, x0 + m.x * size - signPt.measureText(name) / 2, y0 + m.y * size + signSize / 2f, signPt)
        val body = Graha.entries.filter { signs[it] == zIdx }.map { it.short }
        val lines = (if (n == 1) listOf("La") else emptyList<String>()) + body + (extra[n] ?: emptyList())
        val c0 = NorthGeometry.labelCenter(n)
        // Rows are centred on the label point; with three rows the offsets are -1.25, 0 and +1.25
        // label sizes.
        val labelRows = lines.chunked(if (n in listOf(3, 5, 9, 11)) 1 else 3)
        labelRows.forEachIndexed { li, row ->
          val s = row.joinToString(" ")
          c.drawText(s, x0 + c0.x * size - labelPt.measureText(s) / 2, y0 + c0.y * size + (li - (labelRows.size - 1) / 2f) * labelSize * 1.25f + labelSize / 3f, labelPt)
        }
      }
    }
    y = y0 + size + 9.5f
  }

  fun note(t: String) {
    // Duplicates are dropped and the first insertion order is kept.
    notes.add(t)
  }

  fun finish(out: File, footer: (Canvas, Int, Int) -> Unit): File {
    if (notes.isNotEmpty()) {
      newPage()
      heading("About these numbers")
      text("Every position in this report is computed from the Swiss Ephemeris and checked against NASA JPL Horizons. Some tables follow rules that are still being checked against a second independent reference; they are listed here.", 9.5f)
      for (n in notes) text("\u2022 $n", 9.5f)
    }
    val doc = PdfDocument()
    // The footer gets the 1-based page number and the total, which includes the notes page.
    pages.forEachIndexed { i, ops ->
      val page = doc.startPage(PdfDocument.PageInfo.Builder(W.toInt(), H.toInt(), i + 1).create())
      page.canvas.drawColor(paper)
      ops.forEach { it(page.canvas) }
      footer(page.canvas, i + 1, pages.size)
      doc.finishPage(page)
    }
    FileOutputStream(out).use { doc.writeTo(it) }
    doc.close()
    return out
  }
}
