/*
 * Builds the app's PDF documents from a saved birth record, its computed chart and the app
 * settings: the full client report, the consultation sheet, a daily panchang page, varshaphal,
 * transit and match sheets, plus a bitmap preview of the report cover. Each entry point creates
 * its own PdfPages, starts pages with newPage and pushes headings, tables, text and notes into it
 * in a fixed order. It then calls finish with a callback that draws the footer on every page from
 * the page number and the page total. In build, the sections in ReportOptions.sections and the
 * technical flag decide which pages appear and how detailed they are. Every report from build or
 * simplePdf ends with calculationInformation, which prints and then clears the notes gathered in
 * pdf.notes.
 */
package org.welterex.jyotish.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import org.welterex.engine.Ashtakavarga
import org.welterex.engine.Aspects
import org.welterex.engine.Avakahada
import org.welterex.engine.BhavaCusps
import org.welterex.engine.BirthPanchanga
import org.welterex.engine.Chalit
import org.welterex.engine.Chart
import org.welterex.engine.Dignities
import org.welterex.engine.Ghatak
import org.welterex.engine.Graha
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.Nakshatras
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Period
import org.welterex.engine.Place
import org.welterex.engine.Shadbala
import org.welterex.engine.Signs
import org.welterex.engine.Transits
import org.welterex.engine.Varga
import org.welterex.engine.Vargas
import org.welterex.engine.Vimshottari
import org.welterex.engine.Yogas
import org.welterex.engine.Yogini
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.lunarDateLabel
import org.welterex.jyotish.ui.screens.bhavaMethod
import org.welterex.jyotish.ui.theme.Tokens

/**
 * Printable PDF reports: the client report, the consultation sheet, the daily
 * panchang page, varshaphal, transit and match sheets.
 */
object ClientReport {
    /** Location of the astrologer's logo shown on the cover. */
    fun logoFile(context: Context): File = File(context.filesDir, "astrologer_logo.img")

    /** Renders the cover page alone to a bitmap of the given width. */
    @Throws(IOException::class)
    fun coverPreview(
        context: Context, k: KundliEntity, chart: Chart, settings: AppSettings, technical: Boolean, widthPx: Int,
    ): Bitmap {
        // Runs the full build with no extra vargas and only the COVER section.
        // calculationInformation is always appended, so the file has more than one page, and only
        // page 0, the cover, is rendered here.
        val file = build(context, k, chart, settings, ReportOptions(emptyList(), technical, setOf(ReportSection.COVER)))
        // The descriptor, renderer and page are each closed by their use block after the return
        // below, in reverse order of opening.
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                renderer.openPage(0).use { page ->
                    val bitmap = Bitmap.createBitmap(widthPx, page.height * widthPx / page.width, Bitmap.Config.ARGB_8888)
                    // The bitmap keeps the page's aspect ratio in whole pixels: a 595×842 page at
                    // widthPx 300 gives 842*300/595 = 424 rows. PdfRenderer paints only the page
                    // content, so the bitmap is filled white first; otherwise unpainted areas
                    // would stay transparent.
                    bitmap.eraseColor(Color.WHITE)
                    // Null destination clip and transform let the renderer scale the whole page to
                    // the bitmap's size.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // The cover-only PDF exists only for this preview. It is deleted once
                    // rendered, so previews do not leave files at the export path.
                    file.delete()
                    return bitmap
                }
            }
        }
    }

    /**
     * Writes the whole report to KundliExport.outFile(context, k, "pdf"). The sections always come
     * out in the order written below, whatever the order of o.sections, and o.technical switches
     * between the short consultation layout and the fuller technical one.
     */
    fun build(
        context: Context, k: KundliEntity, chart: Chart, settings: AppSettings, o: ReportOptions,
    ): File {
        // A single PdfPages collects every page of this report until finish writes it out.
        val pdf = PdfPages(context)
        val lagnaSign = chart.lagnaSign
        val sections = o.sections
        chartId(k)

        // Cover, only when chosen
        if (ReportSection.COVER in sections) {
            // The cover is drawn on its own page with a local y cursor, starting 40 points below
            // the top margin.
            pdf.newPage()
            // The logo is optional: with no file, or with a file BitmapFactory cannot decode
            // (decodeFile then returns null), the logo block is skipped and the text starts
            // higher.
            val logo = logoFile(context).takeIf { it.exists() }
            val bmp = logo?.let { BitmapFactory.decodeFile(it.absolutePath) }
            val cx = pdf.w / 2
            var y = pdf.m + 40f
            if (bmp != null) {
                // The logo is drawn 110 points tall, and its width follows the image's aspect
                // ratio up to 220 points. A 300×150 image gives 110*300/150 = 220, and a 600×150
                // image would give 440, capped to 220. maxOf(height, 1) avoids a division by zero.
                val maxW = minOf(110f * bmp.width / maxOf(bmp.height, 1), 220f)
                // y is copied into a val so the drawing lambda uses this position rather than the
                // var, which keeps changing below.
                val top = y
                pdf.draw { canvas ->
                    canvas.drawBitmap(bmp, null, RectF(cx - maxW / 2, top, cx + maxW / 2, top + 110f), null)
                }
                // Moves past the 110-point logo plus a 24-point gap.
                y += 134f
            }
            // centred skips null or blank text without moving y, so a missing pandit name,
            // organisation or phone leaves no empty line.
            y = y.centred(pdf, cx, settings.panditName, 30f, pdf.ink, bold = true)
            y = y.centred(pdf, cx, settings.panditOrg, 16f, pdf.accent, bold = true)
            y = y.centred(pdf, cx, settings.panditPhone, 10.5f, pdf.muted, bold = false)
            // Extra 48-point gap between the practice block and the client block.
            y += 48f
            y = y.centred(pdf, cx, "Janma Kundli", Tokens.PDF_TITLE, pdf.muted, bold = false)
            y = y.centred(pdf, cx, k.name, 24f, pdf.ink, bold = true)
            // k.localDateTime must be an ISO local date-time string; LocalDateTime.parse throws
            // otherwise, which aborts the whole report.
            y = y.centred(
                pdf, cx,
                "Born ${LocalDateTime.parse(k.localDateTime).format(dFmt)} at ${k.placeName}",
                Tokens.PDF_BODY, pdf.ink, bold = false,
            )
            // Gap before the report type and date line, which reads "Technical report" or
            // "Consultation report" from o.technical.
            y += 24f
            y = y.centred(
                pdf, cx,
                "${if (o.technical) "Technical report" else "Consultation report"} · prepared ${o.reportDate.format(shortFmt)}",
                Tokens.PDF_BODY, pdf.muted, bold = false,
            )
            // The birth-time warning is printed only when the record's precision is marked
            // uncertain, in the malefic colour to stand out.
            if (k.precision.uncertain) {
                y = y.centred(
                    pdf,
                    cx,
                    "Birth time not exact (${k.precision.label}): Lagna-based parts are uncertain.",
                    Tokens.PDF_BODY,
                    pdf.malefic,
                    bold = false,
                )
            }
            // The disclaimer is set in small 8.5-point type below everything else on the cover.
            y = y.centred(
                pdf, cx, "Classical indications, not certainties. Not medical, legal or financial advice.",
                8.5f, pdf.muted, bold = false,
            )
            // Hands the cover's final position back to PdfPages so later flowed content continues
            // below it.
            pdf.y = y
        }

        // Glossary up front in the consultation report
        if (!o.technical && ReportSection.GLOSSARY in sections) pdf.glossaryPages()

        // Patrika chakras: avakahada, panchanga at birth and ghatak
        if (ReportSection.PATRIKA in sections) {
            // The patrika section puts three label/value tables on one page. The empty header
            // labels and the 35/65 width split make each table a two-column list.
            pdf.newPage()
            pdf.heading("Avakahada chakra")
            // Avakahada values are read once from the chart and shown as joined pairs or triples
            // per row.
            val av = Avakahada.of(chart)
            pdf.table(
                listOf("", ""),
                listOf(0.35f, 0.65f),
                listOf(
                    listOf("Rashi · Nakshatra · Pada", "${av.rasi} · ${av.nakshatra} · ${av.pada}"),
                    listOf("Rashi lord · Nakshatra lord", "${av.signLord.sanskrit} · ${av.nakshatraLord.sanskrit}"),
                    listOf("Varna · Vashya", "${av.varna} · ${av.vashya}"),
                    listOf("Yoni · Gana · Nadi", "${av.yoni} · ${av.gana} · ${av.nadi}"),
                    listOf("Name syllable · Tatva", "${av.syllable} · ${av.tatva}"),
                    listOf("Yunja · Paya", "${av.yunja} · ${av.paya}"),
                ),
            )
            // Notes such as this one are not drawn in place; they are printed under "Still being
            // checked" in calculationInformation.
            pdf.note(
                "Avakahada: name syllable, tatva, yunja and paya await verification " +
                    "(paya follows the Moon's house from the Lagna; some almanacs use a nakshatra table).",
            )
            // Panchanga at birth; the month row gets an "Adhika " prefix only when the adhika flag
            // is set.
            val panchang = BirthPanchanga.of(chart)
            pdf.heading("Panchanga at birth")
            pdf.table(
                listOf("", ""),
                listOf(0.35f, 0.65f),
                listOf(
                    listOf("Tithi", "${panchang.paksha} ${panchang.tithiName}"),
                    listOf("Nakshatra · Pada", "${panchang.nakshatraName} · ${panchang.pada}"),
                    listOf("Yoga · Karana", "${panchang.yogaName} · ${panchang.karanaName}"),
                    listOf("Vaar (sunrise to sunrise)", panchang.vaarName),
                    listOf(
                        "Lunar month (amanta)",
                        "${if (panchang.adhika) "Adhika " else ""}${panchang.monthName}",
                    ),
                ),
            )
            // Ghatak values are printed as returned. Tithis is a list joined with commas and
            // prahar is a number.
            val gh = Ghatak.of(chart)
            pdf.heading("Ghatak chakra")
            pdf.table(
                listOf("", ""),
                listOf(0.35f, 0.65f),
                listOf(
                    listOf("Month", gh.monthName),
                    listOf("Tithis", gh.tithis.joinToString()),
                    listOf("Weekday", gh.weekdayName),
                    listOf("Nakshatra", gh.nakshatraName),
                    listOf("Yoga", gh.yogaName),
                    listOf("Karana", gh.karana),
                    listOf("Prahar", gh.prahar.toString()),
                    listOf("Lagna", gh.lagnaName),
                ),
            )
            pdf.note(
                "Ghatak chakra: almanac table attributed to Muhurta Chintamani, awaiting a check " +
                    "against the primary text.",
            )
        }

        // Graha positions, with outer planets in the technical report
        if (ReportSection.POSITIONS in sections) {
            // Positions table: one row for the Lagna followed by one row per entry in
            // chart.grahas.
            pdf.newPage()
            pdf.heading("Graha positions (D1)")
            // Dignity states are keyed by graha so each row can look up its own dignity label.
            val dig = Dignities.states(chart).associateBy { it.graha }
            val rows: List<List<String>> = buildList {
                (listOf("Lagna" to chart.lagna) + chart.grahas.map { it.key.sanskrit to it.value }).forEach { (n, p) ->
                    val flags = listOfNotNull(if (p.retrograde) "R" else null, if (p.combust) "c" else null).joinToString(" ")
                    // Rows carry only the Sanskrit name, so the Graha is found again by that name.
                    // "Lagna" matches no Graha and gets an empty dignity. The flags column joins
                    // "R" for retrograde and "c" for combust with a space, e.g. "R c", or stays
                    // empty.
                    val g = Graha.entries.firstOrNull { it.sanskrit == n }
                    val d = g?.let { dig[it]?.dignity?.label } ?: ""
                    // The technical row has seven cells (name, sign, degree, nakshatra, pada,
                    // flags, dignity); the consultation row has four (name, sign, nakshatra,
                    // flags). Each row must match the header chosen at the table call below.
                    if (o.technical) {
                        add(listOf(n, Signs.sanskrit[p.sign], dms(p.degreeInSign), Nakshatras.names[p.nakshatra], "${p.pada}", flags, d))
                    } else {
                        add(listOf(n, Signs.sanskrit[p.sign], Nakshatras.names[p.nakshatra], flags))
                    }
                }
            }
            if (o.technical) {
                pdf.table(listOf("Graha", "Rashi", "Degree", "Nakshatra", "Pada", "Flags", "Dignity"), listOf(0.13f, 0.14f, 0.16f, 0.20f, 0.07f, 0.08f, 0.22f), rows)
            } else {
                // The consultation table uses a fixed 10.45-point size and wider columns because
                // it has only four of them.
                pdf.table(listOf("Graha", "Rashi", "Nakshatra", "Flags"), listOf(0.25f, 0.25f, 0.35f, 0.15f), rows, size = 10.45f)
            }
            // Outer planets appear only in the technical report and only when the chart has any;
            // they are labelled by English name.
            if (o.technical && chart.outer.isNotEmpty()) {
                pdf.space(9.5f)
                pdf.table(
                    listOf("Outer planet", "Rashi", "Degree"), listOf(0.30f, 0.30f, 0.40f),
                    chart.outer.map { (p, pl) -> listOf(p.english, Signs.sanskrit[pl.sign], dms(pl.degreeInSign)) },
                )
            }
        }

        // Rashi and Navamsha chart pages, then the other chosen vargas
        val chartPx = if (o.technical) 330f else 440f
        // Chart pages are 330 points wide in the technical report, leaving room for the table
        // below, and 440 points in the consultation report.
        if (ReportSection.D1 in sections) {
            pdf.vargaPage(chart, k, chartPx, o.technical, Varga.D1)
        }
        if (ReportSection.D9 in sections) {
            pdf.vargaPage(chart, k, chartPx, o.technical, Varga.D9)
        }
        // Extra vargas come from o.vargas in their given order.
        if (ReportSection.VARGAS in sections) {
            for (v in o.vargas) {
                // D1 and D9 are skipped here even if listed, so they can only come from their own
                // sections and never print twice.
                if (v == Varga.D1 || v == Varga.D9) continue
                pdf.vargaPage(chart, k, chartPx, o.technical, v)
            }
        }

        // Bhav Chalit: the house each graha occupies by degree
        if (ReportSection.CHALIT in sections) {
            // Bhav Chalit uses the house system chosen in settings, mapped through bhavaMethod.
            pdf.newPage()
            val chalit = Chalit.compute(chart, settings.houseSystem.bhavaMethod())
            // The chart drawer takes a sign per graha, so each Chalit house is turned into the
            // sign that house holds in a whole-sign layout. With lagnaSign 10 and house 4, (10 +
            // 3) % 12 = 1. getValue throws if chalit.house lacks any Graha entry.
            val houses = Graha.entries.associateWith { g ->
                (lagnaSign + (chalit.house.getValue(g) - 1)) % 12
            }
            // The title keeps the house system label up to " (" and adds " (uncertain)" for an
            // uncertain birth time.
            pdf.chart(
                "Bhav Chalit · ${settings.houseSystem.label.substringBefore(" (")}" +
                    if (k.precision.uncertain) " (uncertain)" else "",
                lagnaSign, houses, chartPx,
            )
            pdf.text(
                "Each graha is placed in the house (bhava) it falls in by degree; a change from the Rashi chart is listed below.",
                size = Tokens.PDF_BODY, color = pdf.muted,
            )
            // A graha has moved when its Chalit house differs from its whole-sign house, (sign −
            // lagnaSign + 12) % 12 + 1. Sign 1 with Lagna 10 gives (1 − 10 + 12) % 12 + 1 = 4. The
            // +12 keeps the value non-negative, since Kotlin's % keeps the dividend's sign.
            val moved = Graha.entries.filter { g ->
                chalit.house.getValue(g) != ((chart.grahas.getValue(g).sign - lagnaSign + 12) % 12 + 1)
            }
            // Moved grahas are listed as "name: house old → new", separated by semicolons.
            pdf.text(
                if (moved.isEmpty()) "No graha changes house." else moved.joinToString("; ") { g ->
                    "${g.sanskrit}: house ${(chart.grahas.getValue(g).sign - lagnaSign + 12) % 12 + 1} → ${chalit.house.getValue(g)}"
                },
            )
            // The technical report adds the twelve bhava start and mid-point longitudes.
            if (o.technical) {
                pdf.space(9.5f)
                // start and madhya hold longitudes from 0 to 360: /30 picks the sign and %30 the
                // degree within it. For example, 247.5 becomes sign index 8 at 7.5°.
                pdf.table(
                    listOf("Bhava", "Starts", "Mid-point"),
                    listOf(0.20f, 0.40f, 0.40f),
                    (0..11).map { i ->
                        listOf(
                            "${i + 1}",
                            "${Signs.short[(chalit.start[i] / 30).toInt()]} ${dms(chalit.start[i] % 30)}",
                            "${Signs.short[(chalit.madhya[i] / 30).toInt()]} ${dms(chalit.madhya[i] % 30)}",
                        )
                    },
                )
            }
        }

        // Ashtakavarga
        if (ReportSection.ASHTAKAVARGA in sections) {
            // Ashtakavarga is drawn as one table with a column per sign and a total column.
            pdf.newPage()
            pdf.heading("Ashtakavarga (Parashara, variant A)")
            val av = Ashtakavarga.compute(chart)
            // The technical report lists each graha's own BAV row first; the SAV row is always
            // added last. The spread operator flattens the twelve values so each row has 14 cells:
            // label, twelve signs and total.
            val rows = (if (o.technical)
                Ashtakavarga.grahas.map { g ->
                    listOf(g.sanskrit, *av.bhinna.getValue(g).map { it.toString() }.toTypedArray(), av.bhinna.getValue(g).sum().toString())
                } else emptyList()) +
                listOf(listOf("SAV", *av.sarva.map { it.toString() }.toTypedArray(), av.sarva.sum().toString()))
            // Header and widths line up with the 14 cells: 0.16 + 12 × 0.062 + 0.096 = 1.0. Only
            // the last row, SAV, is shaded.
            pdf.table(
                listOf("") + Signs.short + "Total",
                listOf(0.16f) + List(12) { 0.062f } + 0.096f,
                rows,
                size = Tokens.PDF_BODY,
                shade = { it == rows.lastIndex },
            )
            // The 28 and 25 point thresholds in this note are only printed text; nothing in the
            // table is coloured by them.
            pdf.space(9.5f)
            pdf.text(
                "Signs with 28 or more SAV points are usually supportive; fewer than 25 need more effort. " +
                    "The Moon's and Venus's tables differ between BPHS editions (open item).",
                size = Tokens.PDF_BODY, color = pdf.muted,
            )
        }

        // Shadbala and Bhava bala
        if (ReportSection.STRENGTH in sections) {
            // Shadbala and Bhava bala go on one page, both labelled in rupas.
            pdf.newPage()
            pdf.heading("Shadbala (rupas)")
            // The note's wording follows settings.bhavaPlacidus, the same flag that picks the
            // cusps passed to compute below, so the text and the numbers agree.
            pdf.note(
                "Shadbala and Bhava bala: BPHS method; matched Hindu Calendar on a test chart, " +
                    "awaiting wider verification. " + if (settings.bhavaPlacidus)
                    "Bhava bala here uses Placidus cusps with Sripati madhya."
                else "Bhava bala here uses equal houses from the Lagna.",
            )
            // Placidus cusps are used when bhavaPlacidus is set, and equal houses otherwise.
            val sb = Shadbala.compute(chart, cusps = if (settings.bhavaPlacidus) BhavaCusps.PLACIDUS else BhavaCusps.EQUAL)
            // The six components are divided by 60 before display, while total, required, ratio
            // and the bhava totals are printed as compute returns them.
            pdf.table(
                listOf("Graha", "Sthana", "Dig", "Kala", "Cheshta", "Naisarg.", "Drik", "Total", "Need", "Ratio"),
                listOf(0.12f, 0.10f, 0.09f, 0.09f, 0.10f, 0.10f, 0.09f, 0.10f, 0.09f, 0.12f),
                sb.grahas.map { b ->
                    listOf(
                        b.graha.sanskrit,
                        degRupa(b.sthana / 60), degRupa(b.dig / 60), degRupa(b.kala / 60),
                        degRupa(b.cheshta / 60), degRupa(b.naisargika / 60), degRupa(b.drik / 60),
                        degRupa(b.totalRupa), degRupa(b.requiredRupa), degRupa(b.ratio),
                    )
                },
            )
            // Bhava bala rows come from the same Shadbala result, one per house, with sign and
            // lord.
            pdf.heading("Bhava bala (rupas)")
            pdf.table(
                listOf("House", "Sign", "Lord", "Adhipati", "Dig", "Drishti", "Total", "Ratio"),
                listOf(0.10f, 0.12f, 0.14f, 0.13f, 0.10f, 0.13f, 0.14f, 0.14f),
                sb.bhavas.map { r ->
                    listOf(
                        "${r.house}", Signs.short[r.sign], r.lord.sanskrit,
                        degRupa(r.adhipathi / 60), degRupa(r.dig / 60), degRupa(r.drishti / 60),
                        degRupa(r.totalRupa), degRupa(r.ratio),
                    )
                },
            )
        }

        // Vimshottari: all three levels in the technical report, otherwise only the running branch is expanded
        val now = o.reportDate.atStartOfDay(chart.birth.zone).plusHours(12).toInstant()
        // now is noon of the report date in the birth zone. It marks the running period here and
        // in the Yogini table, so a report dated in the past or future marks the periods running
        // then.
        if (ReportSection.VIMSHOTTARI in sections) {
            pdf.newPage()
            // The heading states the date used for the ▶ marks.
            pdf.heading("Vimshottari dasha (▶ = running on ${o.reportDate.format(shortFmt)})")
            val dashas = Vimshottari.compute(chart)
            val rows = mutableListOf<List<String>>()
            val markRows = mutableSetOf<Int>()
            // Each row has four cells: mahadasha, antardasha, pratyantar and date span. mark
            // records the row's index before appending it, so markRows holds exactly the indices
            // of running rows for shading.
            fun mark(p: Period, init: (MutableList<String>) -> Unit) {
                if (p.contains(now)) markRows += rows.size
                val row = mutableListOf("", "", "", span(chart.birth.zone, p))
                init(row)
                rows += row
            }
            for (md in dashas) {
                mark(md) { it[0] = (if (md.contains(now)) "▶ " else "") + md.lord }
                // The technical report expands every mahadasha and antardasha. The consultation
                // report lists every mahadasha but expands only the one containing now, and within
                // it only the running antardasha.
                if (o.technical || md.contains(now)) for (ad in md.children) {
                    mark(ad) { it[1] = (if (ad.contains(now)) "▶ " else "") + ad.lord }
                    if (o.technical || ad.contains(now)) for (pd in ad.children) {
                        mark(pd) { it[2] = (if (pd.contains(now)) "▶ " else "") + pd.lord }
                    }
                }
            }
            // The technical table uses caption size because it has far more rows.
            pdf.table(
                listOf("Mahadasha", "Antardasha", "Pratyantar", "From – to"),
                listOf(0.20f, 0.20f, 0.20f, 0.40f), rows, size = if (o.technical) Tokens.PDF_CAPTION else Tokens.PDF_BODY,
                shade = { it in markRows },
            )
        }

        // Yogini: up to ten periods ending no earlier than 40 years ago
        if (ReportSection.YOGINI in sections) {
            // Yogini does not start a new page, so it follows straight after whatever came before
            // it.
            pdf.heading("Yogini dasha (summary)")
            val yd = Yogini.compute(chart)
            // The window keeps periods ending after a point 40 years of 365 days (1,261,440,000
            // seconds) before now, then takes the first ten in the order compute returns them.
            val window = yd.filter { it.end.isAfter(now.minusSeconds(40L * 365 * 86_400)) }.take(10)
            // shade indexes the same window list that built the rows, so the shaded row is the one
            // containing now.
            pdf.table(
                listOf("Yogini", "Graha", "From – to"),
                listOf(0.30f, 0.25f, 0.45f),
                window.map { p -> listOf((if (p.contains(now)) "▶ " else "") + p.lord, p.graha?.sanskrit ?: "", span(chart.birth.zone, p)) },
                shade = { window[it].contains(now) },
            )
        }

        // Yogas & doshas
        if (ReportSection.YOGAS in sections) {
            // Each detected yoga prints a bold name line and an indented "Why:" line.
            pdf.newPage()
            pdf.heading("Yogas and doshas (classical rules)")
            val ys = Yogas.detect(chart)
            // The empty-result message is printed and the loop below then does nothing.
            if (ys.isEmpty()) pdf.text("None of the yogas in the rule set were found.")
            ys.forEach { y ->
                val tag = if (y.kind == org.welterex.engine.YogaKind.DOSHA) " (dosha)" else ""
                // Doshas get a " (dosha)" suffix and the malefic colour; other kinds use ink.
                pdf.text(y.name + tag, size = Tokens.PDF_BODY, bold = true, color = if (y.kind == org.welterex.engine.YogaKind.DOSHA) pdf.malefic else pdf.ink)
                // The technical rule id is made from the yoga name, lowercased with spaces turned
                // into underscores, so "Raja Yoga" becomes "Yogas.detect/raja_yoga".
                val ruleId = if (o.technical) " · rule: Yogas.detect/${y.name.lowercase().replace(' ', '_')}" else ""
                pdf.text("Why: ${y.why}$ruleId", size = Tokens.PDF_BODY, color = pdf.muted, indent = 9.5f)
            }
        }

        // Mangal Dosha
        if (ReportSection.MANGAL in sections) {
            // Mangal Dosha shares the yogas page flow; it has no page break of its own.
            pdf.heading("Mangal Dosha")
            val m = Aspects.mangalDosha(chart)
            // Lists which of Lagna, Moon and Venus the dosha was found from, in that order, for
            // the sentence below.
            val from = listOfNotNull(if (m.fromLagna) "Lagna" else null, if (m.fromMoon) "Moon" else null, if (m.fromVenus) "Venus" else null)
            pdf.text(
                if (m.present) "Indicated: Mars is in the 1st, 2nd, 4th, 7th, 8th or 12th counted from ${from.joinToString()}."
                else "Not indicated from Lagna, Moon or Venus.",
            )
            // Mitigations are printed only when there are any, joined by semicolons.
            if (m.mitigations.isNotEmpty()) pdf.text("Reducing factors: ${m.mitigations.joinToString("; ")}.")
            pdf.text("One factor among many, usually checked with both charts during matching; not a verdict.", size = Tokens.PDF_BODY, color = pdf.muted)
        }

        // Gochar (optional): transits at report date, from the Moon, with Sade Sati
        if (ReportSection.GOCHAR in sections) {
            // Gochar is computed for noon of the report date in the zone of the place from
            // settings, not the birth zone, and converted to a Julian day.
            val zone = org.welterex.jyotish.ui.screens.place(settings).zone
            val jd = PanchangCalc.zonedToJd(o.reportDate.atStartOfDay(zone).plusHours(12))
            pdf.newPage()
            pdf.heading("Gochar on ${o.reportDate.format(shortFmt)} (from the Moon)")
            // Result reads "good" when favourable after vedha, "blocked" when favourable only
            // before vedha, and "—" otherwise. An empty vedha list and a missing own-BAV bindu
            // both show "—".
            pdf.table(
                listOf("Graha", "Rashi", "From Moon", "Result", "Vedha by", "BAV", "SAV"),
                listOf(0.14f, 0.16f, 0.14f, 0.14f, 0.16f, 0.12f, 0.14f),
                Transits.gochar(chart, jd).map { e ->
                    val vedha = e.vedhaBy.joinToString(" ") { it.short }.ifEmpty { "—" }
                    listOf(e.graha.sanskrit, Signs.sanskrit[e.sign], "${e.houseFromMoon}",
                        if (e.favourableAfterVedha) "good" else if (e.favourable) "blocked" else "—",
                        vedha, e.binduInOwnBav?.toString() ?: "—", "${e.savOfSign}")
                },
            )
            pdf.note("Gochar: vedha pairs from Phaladeepika ch. 26, not yet checked against a printed text; Rahu and Ketu use Saturn's pairs by convention.")
            // The Sade Sati timeline covers two years before to ten years after the report noon,
            // in days of 365.25.
            val sade = Transits.sadeSatiTimeline(chart, jd - 2 * 365.25, jd + 10 * 365.25, zone)
            pdf.heading("Sade Sati and Dhaiya")
            if (sade.spans.isEmpty()) pdf.text("None in the period shown.")
            // Each span prints its label and start and end dates.
            sade.spans.forEach { s -> pdf.text("${s.label}: ${s.start.toLocalDate().format(shortFmt)} – ${s.end.toLocalDate().format(shortFmt)}") }
        }

        // Personal panchang (optional): today's day-view from the birth Moon
        if (ReportSection.PANCHANG in sections) {
            // zone here holds the Place from settings; its name goes into the heading and it is
            // passed where a place is needed.
            val zone = org.welterex.jyotish.ui.screens.place(settings)
            val pc = org.welterex.engine.PanchangCalc.compute(o.reportDate, zone, settings.ayanamsa)
            // The birth Moon's nakshatra and sign are the reference for tarabalam and chandrabalam
            // below.
            val moon = chart.grahas.getValue(Graha.MOON)
            val inds = org.welterex.engine.IndicatorCalc.daily(pc, settings.ayanamsa,
                org.welterex.jyotish.AppContainer.panchangRules, settings.showGujarati)
            // The personal day is built from the day's panchang, the birth Moon and the daily
            // indicators, so indicators must be computed first.
            val day = org.welterex.engine.PersonalCalc.day(pc, moon.nakshatra, moon.sign,
                settings.ayanamsa, inds, org.welterex.jyotish.AppContainer.panchangRules)
            // t formats any time value as HH:mm; the value must carry hour and minute fields, or
            // format throws.
            fun t(z: TemporalAccessor) = hm.format(z)
            pdf.newPage()
            pdf.heading("Personal panchang · ${o.reportDate.format(shortFmt)} · ${zone.name}")
            // Tarabalam and chandrabalam can change during the day, so each lists every entry with
            // its start time, joined by semicolons.
            pdf.table(listOf("", ""), listOf(0.30f, 0.70f), buildList {
                add(listOf("Vaar", pc.vaar))
                add(listOf("Tithi", "${pc.tithi.name} (${pc.paksha}) till ${t(pc.tithi.end)}"))
                add(listOf("Nakshatra", "${pc.nakshatra.name} till ${t(pc.nakshatra.end)}"))
                add(listOf("Yoga · Karana", "${pc.yoga.name} · ${pc.karana.name}"))
                add(listOf("Sunrise · Sunset", "${t(pc.sunrise)} · ${t(pc.sunset)}"))
                add(listOf("Rahu kaal", "${t(pc.rahuKaal.start)}–${t(pc.rahuKaal.end)}"))
                add(listOf("Tarabalam", day.taras.joinToString("; ") { "${it.taraName} (${if (it.good) "good" else "weak"}) from ${t(it.start)}" }))
                add(listOf("Chandrabalam", day.chandras.joinToString("; ") { "${it.house}th from Moon (${if (it.good) "good" else "weak"}) from ${t(it.start)}" }))
                add(listOf("Better times", if (day.good.isEmpty()) "No fully good daytime window"
                    else day.good.joinToString { "${t(it.start)}–${t(it.end)}" }))
            })
            // Special days are looked up over the half-open range from the report date to the next
            // day.
            val special = org.welterex.engine.SpecialCalc.inRange(
                o.reportDate, o.reportDate.plusDays(1), zone, settings.ayanamsa,
                org.welterex.jyotish.AppContainer.vratRules, org.welterex.jyotish.AppContainer.panchangRules,
                true)
            if (special.isNotEmpty()) pdf.text("Special today: " + special.joinToString { it.name })
            // Each note's rule id is printed only in the technical report.
            if (o.technical) day.notes.forEach { n ->
                pdf.text("${n.name} (${t(n.start)}–${t(n.end)}) · rule id ${n.ruleId}", size = Tokens.PDF_CAPTION, color = pdf.muted)
            }
            pdf.text("Derived only from tarabalam, chandrabalam and the day's indicators. Not a prediction.", size = Tokens.PDF_CAPTION, color = pdf.muted)
            pdf.note("Personal panchang and muhurtas: awaiting verification against a printed almanac.")
        }

        // Muhurta (optional): windows for the chosen purpose
        val muhurat = o.muhurat
        // Needs both the MUHURTA section and a non-null o.muhurat; the pair gives the purpose name
        // and the qualifying days.
        if (ReportSection.MUHURTA in sections && muhurat != null) {
            val (name, days) = muhurat
            pdf.newPage()
            pdf.heading("Muhurta: $name")
            // When no day qualifies, a sentence replaces the table. Otherwise each day's windows
            // are joined as start–end in HH:mm.
            if (days.isEmpty()) pdf.text("No date in this period meets every rule.")
            else pdf.table(
                listOf("Date", "Windows", "Note"), listOf(0.25f, 0.55f, 0.20f),
                days.map { d ->
                    listOf(d.date.format(DateTimeFormatter.ofPattern("EEE d MMM")),
                        d.windows.joinToString { "${it.start.format(hm)}–${it.end.format(hm)}" }, d.highlight)
                },
            )
            // The muhurta rule set's label is printed in the accent colour under the table.
            pdf.text(org.welterex.jyotish.AppContainer.muhurtaRules.label, size = Tokens.PDF_BODY, color = pdf.accent)
        }

        // Natal readings (optional, experimental set) — clearly labelled
        if (ReportSection.READINGS in sections && settings.experimentalReadings) {
            // Readings appear only when the section is chosen and settings.experimentalReadings is
            // on. The technical report takes the technical texts with their rule ids in brackets;
            // the consultation report takes the simple texts.
            val reading = org.welterex.jyotish.AppContainer.predictions.read(chart)
            pdf.newPage()
            pdf.heading("Readings — UNREVIEWED (experimental)")
            pdf.text("These texts come from an experimental rule set that no astrologer has reviewed yet.", size = Tokens.PDF_BODY, color = pdf.malefic)
            (if (o.technical) reading.technical else reading.simple).forEach { s ->
                pdf.text("• ${s.text}${if (o.technical) " [${s.ruleId}]" else ""}")
            }
            // The disclaimer comes from the reading result itself, in caption size.
            pdf.text(reading.disclaimer, size = Tokens.PDF_CAPTION, color = pdf.muted)
        }

        // Glossary (technical appendix)
        if (o.technical && ReportSection.GLOSSARY in sections) pdf.glossaryPages()

        // Calculation information, on every report
        calculationInformation(context, pdf, k, chart, settings, tech = o.technical)

        // finish writes every page to the export file and calls the footer for each page with its
        // number and the page total.
        return pdf.finish(KundliExport.outFile(context, k, "pdf")) { canvas, n, total ->
            footer(pdf, settings, canvas, n, total)
        }
    }

    /**
     * Two decimals with rounding, e.g. 7.456 becomes "7.46"; String.format uses the default
     * locale.
     */
    private fun degRupa(v: Double): String = "%.2f".format(v)

    /** Centred text on the page, returning the next y. */
    private fun Float.centred(
        pdf: PdfPages, cx: Float, text: String?, size: Float, color: Int, bold: Boolean,
    ): Float {
        // Null or blank text draws nothing and returns the same y, so the caller's next line takes
        // its place.
        if (text.isNullOrBlank()) return this
        // The receiver is the top of the line, and the baseline sits one font size below. With y
        // 100 and size 16, the baseline is 116 and the next y is 124, i.e. 1.5 × size further
        // down.
        val baseline = this + size
        val p = pdf.paint(size, color, bold)
        // Text is centred on cx by subtracting half its measured width.
        pdf.draw { canvas -> canvas.drawText(text, cx - p.measureText(text) / 2, baseline, p) }
        return this + size * 1.5f
    }

    // Glossary of the terms used in the report
    private val glossary = listOf(
        "Lagna" to "The sign rising in the east at birth; the starting point of the chart. (Janm ke samay purab mein uthti rashi.)",
        "Rashi" to "One of the 12 signs of 30° each. (Rashi = rashi chakra ka ek bhaag.)",
        "Graha" to "The nine planets used: Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, Rahu, Ketu. (Nau graha.)",
        "Nakshatra / Pada" to "One of 27 lunar mansions of 13°20′, each split into 4 padas. (Chandra ke 27 padav.)",
        "R / c" to "R = retrograde (vakri, appears to move backwards); c = combust (asta, too close to the Sun).",
        "Varga (D1, D9 …)" to "Divisional charts; D9 Navamsha is used for marriage and inner strength. (Vibhaag kundli.)",
        "Bhav Chalit" to "Houses measured from the exact Lagna degree; a graha may move to the next house. (Bhav ke hisaab se kundli.)",
        "Ashtakavarga (BAV, SAV)" to "Points (bindus) each sign receives from the grahas; more points = more support. (Shubh bindu.)",
        "Dasha" to "Planetary periods: Mahadasha → Antardasha → Pratyantardasha. (Grah ki dasha aur antardasha.)",
        "Yogini dasha" to "A shorter 36-year cycle of eight yoginis, used alongside Vimshottari.",
        "Yoga / Dosha" to "Combinations named in classical texts; a dosha is a combination usually checked or remedied. Not a verdict.",
        "Mangal Dosha" to "Mars in the 1st, 2nd, 4th, 7th, 8th or 12th from Lagna, Moon or Venus; checked for marriage. (Manglik.)",
        "Ayanamsa" to "The difference between the tropical and sidereal zodiacs; Lahiri (Chitrapaksha) by default.",
        "Tithi / Karana / Yoga (panchang)" to "Lunar day; half-tithi; and the Sun–Moon yoga of the day. (Panchang ke ang.)",
        "Tarabalam / Chandrabalam" to "Strength of the day's Moon star and sign for you, counted from your birth Moon.",
        "Muhurta" to "A chosen window for starting something, from classical rules. Confirm family tradition with your pandit.",
        "UTC offset" to "The clock offset from Greenwich used for the birth time (+05:30 for IST)."
    )

    /** Attribution printed in every page footer. */
    const val ATTRIBUTION = "App developed by Ravi Mehta"

    /** Short id derived from the birth data, printed in the calculation information. */
    fun chartId(k: KundliEntity): String {
        // The id hashes birth date-time, zone, latitude, longitude and UTC offset joined by "|",
        // so the same birth data always gives the same suffix.
        val hash = java.security.MessageDigest.getInstance("SHA-256")
            .digest("${k.localDateTime}|${k.zoneId}|${k.latitude}|${k.longitude}|${k.utcOffset}".toByteArray())
        // The first three digest bytes become six lowercase hex digits, e.g. bytes 0x0a, 0xff,
        // 0x3c give "0aff3c", and are appended after the record id.
        return "VAE-${k.id}-" + hash.take(3).joinToString("") { "%02x".format(it) }
    }

    /** Credit line printed on the first and last page. */
    const val SOFTWARE_CREDIT = "App software developed by Ravi Mehta"

    /**
     * The glossary starts on a fresh page. build calls it near the front of the consultation
     * report and as an appendix in the technical one.
     */
    private fun PdfPages.glossaryPages() {
        newPage()
        heading("Glossary — words used in this report")
        glossary.forEach { (term, meaning) ->
            text(term, size = Tokens.PDF_BODY, color = ink, bold = true)
            text(meaning, size = Tokens.PDF_BODY, color = muted, indent = 9.5f)
        }
    }

    /**
     * Draws one divisional chart page. In technical mode it adds a table of each graha's sign and
     * house counted from that varga's Lagna.
     */
    private fun PdfPages.vargaPage(
        chart: Chart, k: KundliEntity, px: Float, tech: Boolean, v: Varga,
    ) {
        newPage()
        val vc = Vargas.of(chart, v)
        // " (uncertain)" is added only for D1, D40, D45 and D60 when the birth time is uncertain.
        chart(
            "${v.code} ${v.title}${if (
                k.precision.uncertain && v in setOf(
                    Varga.D1, Varga.D40, Varga.D45, Varga.D60,
                )
            ) " (uncertain)" else ""
            }",
            vc.lagnaSign,
            vc.signs,
            px,
        )
        // The varga's meaning text follows the chart in muted colour.
        text(v.meaning, size = Tokens.PDF_BODY, color = muted)
        if (tech) {
            space(9.5f)
            table(
                listOf(
                    "Graha",
                    "Sign in ${v.code}",
                    "House from ${v.code} Lagna",
                ),
                listOf(0.30f, 0.35f, 0.35f),
                buildList {
                    // The Lagna row always reads house 1.
                    add(
                        listOf(
                            "Lagna",
                            Signs.sanskrit[vc.lagnaSign],
                            "1",
                        ),
                    )
                    // House from the varga Lagna is (sign − lagna + 12) % 12 + 1; sign 3 with
                    // Lagna 7 gives 9.
                    vc.signs.forEach { (g, s) ->
                        add(
                            listOf(
                                g.sanskrit,
                                Signs.sanskrit[s],
                                "${(s - vc.lagnaSign + 12) % 12 + 1}",
                            ),
                        )
                    }
                },
            )
        }
    }

    /** Start and end dates of a period in the given zone. */
    private fun span(id: ZoneId, p: Period): String =
        "${p.start.atZone(id).format(shortFmt)} – ${p.end.atZone(id).format(shortFmt)}"

    /**
     * Full birth date-time with seconds; month names follow the default locale.
     */
    private val dFmt = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm:ss")

    /**
     * Short date used for report dates, dasha spans and events.
     */
    private val shortFmt = DateTimeFormatter.ofPattern("d MMM yyyy")

    /**
     * Hour and minute, for panchang times and muhurta windows.
     */
    private val hm = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * The practice name is the organisation, or the pandit's name when the organisation is blank.
     */
    private fun footer(pdf: PdfPages, settings: AppSettings, c: Canvas, n: Int, total: Int) {
        // Passes the chosen practice name on to footerLine, which draws it with the page count.
        footerLine(pdf, c, settings.panditOrg.ifBlank { settings.panditName }, n, total)
    }

    // Footer line with the practice name, page number and attribution
    private fun footerLine(pdf: PdfPages, c: Canvas, practice: String, n: Int, total: Int) {
        // The footer baseline sits one margin above the page bottom, with a rule drawn 19.5 points
        // higher across the content width.
        val yy = pdf.h - pdf.m
        c.drawLine(pdf.m, yy - 19.5f, pdf.w - pdf.m, yy - 19.5f, pdf.stroke(pdf.line))
        // The practice prefix and its " · " separator are left out when the practice is blank.
        c.drawText(
            (if (practice.isBlank()) "" else "$practice · ") +
                "Page $n of $total · $ATTRIBUTION", pdf.m, yy, pdf.paint(Tokens.PDF_CAPTION, pdf.muted),
        )
        // The credit line goes only on the first and last page; a one-page document gets it once.
        if (n == 1 || n == total) {
            c.drawText(SOFTWARE_CREDIT, pdf.m, yy - 10.5f, pdf.paint(6.5f, pdf.muted))
        }
    }

    /**
     * "Calculation Information": offsets, ayanamsa, nodes, houses, version and
     * the checks made, then the notes collected while building the report.
     */
    private fun calculationInformation(
        context: Context, pdf: PdfPages, k: KundliEntity, chart: Chart,
        settings: AppSettings, tech: Boolean,
    ) {
        // Calculation information always starts a new page.
        pdf.newPage()
        pdf.heading("Calculation Information")
        // A failed lookup or a null versionName leaves the version empty instead of failing the
        // report.
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
        val rows = buildList {
            // " (time-zone rules)" is added when the record has no stored UTC offset, so the
            // offset shown came from the zone.
            add("UTC offset used" to (chart.birth.offsetUsed.id + if (k.utcOffset.isBlank()) " (time-zone rules)" else ""))
            add("Birth-time precision" to k.precision.label)
            // Coordinates are printed to four decimals.
            add("Coordinates" to "%.4f, %.4f · time zone %s".format(k.latitude, k.longitude, k.zoneId))
            add("Ayanamsa" to "${chart.settings.ayanamsa.label} = ${dms(chart.ayanamsaValue)}")
            add("Rahu/Ketu" to "${chart.settings.nodeType.name.lowercase()} node")
            add("Houses" to "Whole-sign for the Rashi chart; Bhav Chalit by ${settings.houseSystem.label}")
            add("Sunrise" to "Centre of the Sun's disc with refraction")
            add("Dasha year" to "Vimshottari years of 365.25 days")
            add("Software" to "VAE Jyotish $version (offline; free software, AGPL-3.0)")
            add("Chart id" to chartId(k))
            add(
                "Verification" to
                    "Positions from the Swiss Ephemeris, checked against NASA JPL Horizons to within 0.3 arc-seconds; " +
                    "panchang, festivals and strengths compared with PyJHora and an almanac app where stated.",
            )
        }
        // Each row is printed as "term: value" in body size.
        rows.forEach { (term, value) ->
            pdf.text("$term: $value", size = Tokens.PDF_BODY)
        }
        // Birth-time uncertainty
        if (k.precision.uncertain) {
            // This repeats the cover's uncertainty warning and names the parts affected.
            pdf.text(
                "Birth time is not exact (${k.precision.label}): Lagna, D40, D45, D60 and Bhav Chalit are uncertain.",
                size = Tokens.PDF_BODY, color = pdf.malefic,
            )
        }
        // Reduced-precision notice (ephemeris files missing)
        if (org.welterex.engine.Ephemeris.reducedPrecision) {
            // Ephemeris.reducedPrecision is read at the time the page is built.
            pdf.text(
                "Reduced precision: ephemeris files missing; a built-in model was used.",
                size = Tokens.PDF_BODY, color = pdf.malefic,
            )
        }
        // Prints every note gathered while building the pages, then clears the list so this
        // PdfPages carries none forward.
        if (pdf.notes.isNotEmpty()) {
            pdf.heading("Still being checked")
            pdf.notes.forEach { pdf.text("• $it", size = Tokens.PDF_BODY) }
            pdf.notes.clear()
        }
        // Only consultation reports get this closing line.
        if (!tech) pdf.text("Report type: consultation (simple).", size = Tokens.PDF_CAPTION, color = pdf.muted)
    }

    /**
     * The pandit's work sheet for a meeting: birth summary, the running dasha,
     * D1 and D9 side by side, and ruled space for notes.
     */
    fun consultationSheet(
        context: Context, k: KundliEntity, chart: Chart, settings: AppSettings,
    ): File {
        // The consultation sheet is one page of summary and charts followed by a page of ruled
        // lines.
        val pdf = PdfPages(context)

        pdf.newPage()
        // Pandit name and organisation are joined with " · ", leaving out blank ones; if both are
        // blank no line is drawn.
        listOf(settings.panditName, settings.panditOrg).filter { it.isNotBlank() }.joinToString(" · ")
            .takeIf { it.isNotBlank() }
            ?.let { pdf.text(it, Tokens.PDF_TITLE, pdf.accent, true) }
        pdf.text("Consultation sheet · ${k.name}", size = Tokens.PDF_DISPLAY, color = pdf.ink, bold = true)
        // The birth line adds the precision label only when the time is uncertain.
        pdf.text(
            "Born ${LocalDateTime.parse(k.localDateTime).format(dFmt)} at ${k.placeName}" +
                if (k.precision.uncertain) " · birth time ${k.precision.label}" else "",
            size = Tokens.PDF_BODY,
        )
        // The running dasha uses the current instant, unlike build, which uses noon of the report
        // date.
        val now = Instant.now()
        // Walks down up to three levels, each time taking the first period containing now and
        // moving into its children. If a level has none, the walk stops early, so the list may
        // hold 0 to 3 periods.
        val running = buildList {
            var level = Vimshottari.compute(chart)
            repeat(3) {
                level.firstOrNull { it.contains(now) }?.let { add(it); level = it.children } ?: return@buildList
            }
        }
        // Lords are joined with " › ", and the end date of the deepest running period is added
        // when there is one.
        pdf.text(
            "Running dasha: " + running.joinToString(" › ") { it.lord } +
                (running.lastOrNull()?.let { " (until ${it.end.atZone(chart.birth.zone).format(shortFmt)})" } ?: ""),
            size = Tokens.PDF_BODY, color = pdf.ink, bold = true,
        )
        val lagna = chart.lagnaSign
        val moon = chart.grahas.getValue(Graha.MOON)
        val sun = chart.grahas.getValue(Graha.SUN)
        pdf.text(
            "Lagna ${Signs.sanskrit[lagna]} · " +
                "Moon ${Signs.sanskrit[moon.sign]}, ${Nakshatras.names[moon.nakshatra]} pada ${moon.pada} · " +
                "Sun ${Signs.sanskrit[sun.sign]}",
            size = Tokens.PDF_BODY,
        )
        // D1 and D9 side by side, each shifted half a column from the centre
        val navamsha = Vargas.of(chart, Varga.D9)
        // Each chart gets half the content width less 12 points, and is moved half its size plus
        // 12 from the page centre. On a 595-point page with 36-point margins, chartSize is 249.5
        // and half is 136.75.
        val chartSize = (pdf.w - 2 * pdf.m) / 2 - 12f
        // Chart headings sit 13 points below this top line, one centred on each chart's offset
        // centre.
        val top = pdf.y + 4f
        val half = chartSize / 2 + 12f
        val heading = pdf.paint(Tokens.PDF_TITLE, pdf.ink, true)
        pdf.draw { c ->
            listOf("D1 Rashi" to (pdf.w / 2 - half), "D9 Navamsha" to (pdf.w / 2 + half)).forEach { (t, x) ->
                c.drawText(t, x - heading.measureText(t) / 2, top + 13f, heading)
            }
        }
        // save and translate shift what the following pdf.chart call draws to the left; the
        // matching restore must follow before anything else is drawn.
        pdf.draw { c -> c.save(); c.translate(-half, 0f) }
        pdf.chart(
            "", lagna, chart.grahas.mapValues { it.value.sign }, chartSize,
        )
        pdf.draw { c -> c.restore() }
        // The D1 end position is kept, then y is reset to top so D9 is drawn at the same height on
        // the right.
        val afterD1 = pdf.y
        pdf.y = top
        pdf.draw { c -> c.save(); c.translate(half, 0f) }
        pdf.chart("", navamsha.lagnaSign, navamsha.signs, chartSize)
        pdf.draw { c -> c.restore() }
        // The notes heading goes below whichever chart ended lower, plus 8 points.
        pdf.y = maxOf(afterD1, pdf.y) + 8f
        pdf.heading("Notes")
        // Ruled lines for writing — fill the front page, continued set on page 2
        val step = 18.05f
        val ruleStart = pdf.y
        // Whole lines that fit between here and the page bottom: 300 points of space gives 300 /
        // 18.05 = 16.6, so 16 lines.
        val lines = ((pdf.bottom - ruleStart) / step).toInt()
        pdf.draw { c -> ruledLines(lines, pdf, ruleStart, step, c) }

        // The second page carries only a heading and a full page of lines.
        pdf.newPage()
        pdf.heading("Notes (continued)")
        val s2 = pdf.y
        val l2 = ((pdf.bottom - s2) / step).toInt()
        pdf.draw { c -> ruledLines(l2, pdf, s2, step, c) }

        // Shared files go in a "share" folder under the cache directory, created if missing.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // Each run of characters other than ASCII letters and digits becomes one underscore, e.g.
        // "a.b c" becomes "a_b_c".
        val name = "${k.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_consultation_sheet.pdf"
        return pdf.finish(File(dir, name)) { canvas, n, total ->
            footer(pdf, settings, canvas, n, total)
        }
    }

    // Draws the given number of ruled lines below y0, one every step
    private fun ruledLines(lines: Int, pdf: PdfPages, y0: Float, step: Float, c: Canvas) {
        (1..lines).forEach { i ->
            c.drawLine(pdf.m, y0 + i * step, pdf.w - pdf.m, y0 + i * step, pdf.stroke(pdf.line))
        }
    }

    /** Daily panchang sheet for the given place: panchang, indicators, muhurtas, choghadiya. */
    fun panchangPage(
        context: Context, settings: AppSettings, date: LocalDate,
        place: Place,
    ): File {
        // Daily panchang page for a given place and date; it needs no birth record.
        val pdf = PdfPages(context)
        val p = PanchangCalc.compute(date, place, settings.ayanamsa)
        // Indicators are derived from the computed panchang, so p must come first.
        val inds = IndicatorCalc.daily(p, settings.ayanamsa, org.welterex.jyotish.AppContainer.panchangRules, settings.showGujarati)
        pdf.newPage()
        pdf.text("Panchang · ${date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy"))}", size = Tokens.PDF_DISPLAY, color = pdf.ink, bold = true)
        pdf.text("${place.name} · ${lunarDateLabel(p, settings)} · Vikram Samvat ${p.vikramSamvat} (Gujarati ${p.gujaratiVikram}) · Shaka ${p.sakaSamvat}", size = Tokens.PDF_BODY, color = pdf.muted)
        pdf.heading("Panchang")
        pdf.table(listOf("", ""), listOf(0.30f, 0.70f), buildList {
            add(listOf("Sunrise · Sunset", "${p.sunrise.format(hm)} · ${p.sunset.format(hm)}"))
            // Tithi and nakshatra show their end times and what follows; yoga and karana show end
            // times only.
            add(listOf("Tithi", "${p.tithi.name} (${p.paksha}) till ${p.tithi.end.format(hm)}, then ${p.tithi.next}"))
            add(listOf("Nakshatra", "${p.nakshatra.name} till ${p.nakshatra.end.format(hm)}, then ${p.nakshatra.next}"))
            add(listOf("Yoga", "${p.yoga.name} till ${p.yoga.end.format(hm)}"))
            add(listOf("Karana", "${p.karana.name} till ${p.karana.end.format(hm)}"))
            add(listOf("Vaar · Moon sign", "${p.vaar} · ${p.moonSign.name}"))
            // Rahu kaal, gulika and yamaganda are printed as three start–end ranges in that order.
            add(listOf("Rahu · Gulika · Yamaganda", listOf(p.rahuKaal, p.gulika, p.yamaganda).joinToString(" · ") { s -> "${s.start.format(hm)}–${s.end.format(hm)}" }))
        })
        pdf.heading("Indicators and muhurtas")
        pdf.note("Indicators and muhurtas: awaiting verification against a printed almanac.")
        // An indicator whose start equals its end is shown as a single time rather than a range.
        pdf.table(listOf("Item", "Time", "Note"), listOf(0.32f, 0.30f, 0.38f),
            inds.map { l -> listOf(l.name, if (l.start == l.end) l.start.format(hm) else "${l.start.format(hm)}–${l.end.format(hm)}", l.note) },
            size = Tokens.PDF_CAPTION)
        pdf.heading("Choghadiya (day)")
        // Day choghadiya is printed on one line as name and start time pairs.
        pdf.text(p.dayChoghadiya.joinToString(" · ") { "${it.name} ${it.start.format(hm)}" }, size = Tokens.PDF_CAPTION)
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // The file name holds the ISO date and the sanitised place name.
        val pname = "panchang_${date}_${place.name.replace(Regex("[^A-Za-z0-9]+"), "_")}.pdf"
        // The footer takes the organisation, or else the pandit's name, with no extra credit
        // handling beyond footerLine's own.
        return pdf.finish(File(dir, pname)) { canvas, n, total ->
            footerLine(pdf, canvas, settings.panditOrg.ifBlank { settings.panditName }, n, total)
        }
    }

    /** Title and birth line, the body, then calculation information; saved in the share folder. */
    private fun simplePdf(
        context: Context, title: String, k: KundliEntity, chart: Chart, fileTag: String,
        body: PdfPages.() -> Unit,
    ): File {
        // The shared frame for varshaphal and transit: a title, a birth line, the caller's body,
        // then calculation information.
        val pdf = PdfPages(context)
        pdf.newPage()
        pdf.text(title, size = Tokens.PDF_DISPLAY, color = pdf.ink, bold = true)
        pdf.text(
            "${k.name} · born ${LocalDateTime.parse(k.localDateTime).format(dFmt)} (UTC ${chart.birth.offsetUsed.id}) · ${k.placeName}",
            size = Tokens.PDF_BODY, color = pdf.muted,
        )
        // body runs with this PdfPages as receiver, so its calls to text, chart, heading and table
        // draw into the same document.
        pdf.body()
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val name = "${k.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_$fileTag.pdf"
        val f = File(dir, name)
        // Settings are read by blocking the calling thread until current() returns; they feed the
        // calculation page and footer.
        val settings = kotlinx.coroutines.runBlocking { org.welterex.jyotish.AppContainer.settings.current() }
        // These sheets always get the technical form of the calculation page.
        calculationInformation(context, pdf, k, chart, settings, tech = true)
        return pdf.finish(f) { canvas, n, total -> footer(pdf, settings, canvas, n, total) }
    }

    /** Varshaphal report: annual chart, muntha, office-bearers, Tajika yogas, mudda dasha and sahams. */
    fun varshaphal(context: Context, k: KundliEntity, chart: Chart, year: Int): File {
        // The annual chart is computed before the PDF starts, so a failure there creates no file.
        val vp = org.welterex.engine.Varshaphal.forYear(chart, year)
        return simplePdf(context, "Varshaphal $year", k, chart, "varshaphal_$year") {
            val zone = chart.birth.zone
            // t prints an instant as a full date-time in the birth zone.
            fun t(i: java.time.Instant) = i.atZone(zone).format(dFmt)
            text("Solar return ${t(vp.solarReturn)} (${if (vp.night) "night" else "day"}) · completed years ${vp.completedYears}")
            text("Varsha lagna ${Signs.sanskrit[vp.chart.lagnaSign]} ${dms(vp.chart.lagna.degreeInSign)} · Muntha ${Signs.sanskrit[vp.munthaSign]} (house ${vp.munthaHouse})")
            chart(
                "Annual chart", vp.chart.lagnaSign,
                vp.chart.grahas.mapValues { it.value.sign }, 330f,
            )
            heading("Office-bearers")
            // Office names are lowercased with underscores turned into spaces.
            vp.varshesh.offices.forEach { (o, g) -> text("${o.name.lowercase().replace('_', ' ')}: ${g.sanskrit}") }
            // A Varshesh is printed only when one was selected. Otherwise an explanation and a
            // note stand in for it.
            text(vp.varshesh.selected?.let { "Varshesh: ${it.sanskrit} (the only office-bearer aspecting the Varsha lagna)" }
                ?: "Varshesh: not decided here (more than one, or no, office-bearer aspects the Varsha Lagna).")
            if (vp.varshesh.selected == null) {
                note("Varshesh: the Pancha-vargeeya strength step that decides between office-bearers is not built yet.")
            }
            heading("Tajika yogas")
            note("Tajika yogas (Ithasala, Isharaf): awaiting verification; retrograde motion is not yet taken into account.")
            // Ithasala lists faster → slower and Isharaf faster ← slower, each with the aspect
            // name in lowercase.
            vp.yogas.ithasala.forEach { text("Ithasala: ${it.faster.sanskrit} → ${it.slower.sanskrit} (${it.aspect.name.lowercase()})") }
            vp.yogas.isharaf.forEach { text("Isharaf: ${it.faster.sanskrit} ← ${it.slower.sanskrit} (${it.aspect.name.lowercase()})") }
            heading("Mudda dasha")
            // Mudda dasha spans are shown as dates only, in the birth zone.
            table(listOf("Lord", "From – to"), listOf(0.30f, 0.70f),
                vp.mudda.map { listOf(it.lord, "${it.start.atZone(zone).toLocalDate().format(shortFmt)} – ${it.end.atZone(zone).toLocalDate().format(shortFmt)}") })
            heading("Sahams")
            // The saham named "Prasava" is filtered out. Each longitude is split into a sign (/30)
            // and the degree within it (%30).
            table(listOf("Saham", "Position"), listOf(0.40f, 0.60f),
                vp.sahams.filter { it.name != "Prasava" }.map { s -> listOf(s.name, "${Signs.sanskrit[(s.longitude / 30).toInt()]} ${dms(s.longitude % 30, false)}") })
            note("Varshaphal: Manahoo, Kamboola and Prasava saham are not included until their rules are verified.")
        }
    }

    /** Transit report: transits at the date, gochar from the Moon, next-12-months events. */
    fun transit(context: Context, k: KundliEntity, chart: Chart, settings: AppSettings, date: LocalDate): File {
        // The transit moment is noon of the given date in the zone of the settings place.
        val place = org.welterex.jyotish.ui.screens.place(settings)
        val time = date.atStartOfDay(place.zone).plusHours(12)
        val jd = org.welterex.engine.PanchangCalc.zonedToJd(time)
        return simplePdf(context, "Transit report · ${date.format(shortFmt)}", k, chart, "transits_$date") {
            val placements = Transits.at(chart, jd)
            // Transit wheel — the planets in the sky, inside the Lagna of birth
            chart(
                "Transits (signs) for ${date.format(shortFmt)}, Lagna of birth",
                chart.lagnaSign, placements.associate { it.graha to it.placement.sign }, 330f,
            )
            // Five equal columns: sign, degree and houses from Lagna and from Moon.
            table(
                listOf("Graha", "Rashi", "Degree", "From Lagna", "From Moon"), listOf(0.20f, 0.20f, 0.20f, 0.20f, 0.20f),
                placements.map { e ->
                    listOf(e.graha.sanskrit, Signs.sanskrit[e.placement.sign], dms(e.placement.degreeInSign, false), "${e.houseFromLagna}", "${e.houseFromMoon}")
                },
            )
            heading("Gochar from the Moon")
            note("Gochar: vedha pairs from Phaladeepika ch. 26, not yet checked against a printed text; Rahu and Ketu use Saturn's pairs by convention.")
            // Same gochar columns as in build except sign, with the same good / blocked / — rule.
            table(listOf("Graha", "From Moon", "Result", "Vedha by", "BAV", "SAV"), listOf(0.18f, 0.16f, 0.16f, 0.20f, 0.14f, 0.16f),
                Transits.gochar(chart, jd).map { e ->
                    val vedha = e.vedhaBy.joinToString(" ") { it.short }.ifEmpty { "—" }
                    listOf(e.graha.sanskrit, "${e.houseFromMoon}",
                        if (e.favourableAfterVedha) "good" else if (e.favourable) "blocked" else "—",
                        vedha, e.binduInOwnBav?.toString() ?: "—", "${e.savOfSign}")
                },
            )
            heading("Next 12 months")
            // Events over the coming months start from the same noon moment and settings place.
            Transits.yearEvents(chart, time, place)
                .forEach { e ->
                    text(
                        "${e.time.toLocalDate().format(shortFmt)} · ${e.text} · house ${e.houseFromLagna} from Lagna, ${e.houseFromMoon} from Moon",
                        size = Tokens.PDF_CAPTION,
                    )
                }
        }
    }

    /** Ashtakoota breakdown for two people, read beside both charts. Breakdown only — never a verdict. */
    fun matchBreakdown(
        context: Context, boy: KundliEntity, girl: KundliEntity,
        r: org.welterex.engine.AshtakootaResult, practice: String = "",
    ): File {
        // The match sheet is a single flowing document built only from the two records and the
        // given Ashtakoota result.
        val pdf = PdfPages(context)
        pdf.newPage()
        pdf.text("Ashtakoota breakdown", size = Tokens.PDF_DISPLAY, color = pdf.ink, bold = true)
        pdf.text("IN TESTING: Tara koota and the total await verification against a second reference. Check with both full charts.", size = Tokens.PDF_BODY, color = pdf.malefic, bold = true)
        // line gives name, full birth date-time and place for either person.
        fun line(n: KundliEntity) = "${n.name} · born ${java.time.LocalDateTime.parse(n.localDateTime)
            .format(dFmt)} · ${n.placeName}"
        pdf.text("Boy: ${line(boy)}", size = Tokens.PDF_BODY, color = pdf.muted)
        pdf.text("Girl: ${line(girl)}", size = Tokens.PDF_BODY, color = pdf.muted)
        pdf.text("Moon: boy ${org.welterex.engine.Nakshatras.names[r.boy.nakshatra]} pada ${r.boy.pada}, " +
            "${org.welterex.engine.Signs.sanskrit[r.boy.sign]} · girl ${org.welterex.engine.Nakshatras.names[r.girl.nakshatra]} " +
            "pada ${r.girl.pada}, ${org.welterex.engine.Signs.sanskrit[r.girl.sign]}")
        pdf.text("This is a breakdown only. The app never gives a match verdict; the pandit reads it with both full charts.", size = Tokens.PDF_BODY, color = pdf.accent)

        pdf.heading("Koota by koota")
        // Whole scores print without decimals and others with one, e.g. 3.0 as "3" and 1.5 as
        // "1.5".
        val pts = { d: Double -> if (d % 1.0 == 0.0) "%.0f".format(d) else "%.1f".format(d) }
        r.kootas.forEach { k ->
            pdf.text("${k.number}. ${k.name}: ${pts(k.points)} of ${pts(k.max)}", size = Tokens.PDF_BODY, color = pdf.ink, bold = true)
            // Each way within a koota is printed out of 1.5, indented under its koota.
            k.ways.forEach { (label, v) -> pdf.text("$label: ${pts(v)} of 1.5", size = Tokens.PDF_CAPTION, color = pdf.ink, indent = 9.5f) }
            pdf.text(k.reason, size = Tokens.PDF_CAPTION, color = pdf.muted, indent = 9.5f)
        }
        // The total is printed with one decimal and the maximum with none.
        pdf.text("Total: ${"%.1f".format(r.total)} of ${"%.0f".format(r.max)}", size = Tokens.PDF_BODY, color = pdf.ink, bold = true)

        pdf.heading("Dosha flags (no cancellations applied)")
        // Every dosha flag is listed, present or not, with its reason.
        r.doshas.forEach { d -> pdf.text("${d.name}: ${if (d.present) "present" else "not present"} — ${d.reason}") }
        pdf.note("Ashtakoota: Varna, Vashya, Yoni, Maitri, Gana, Bhakoot and Nadi matched Hindu Calendar and PyJHora " +
            "on a test pair. Tara is counted both ways by the classical rule (1.5 for each auspicious direction) " +
            "and awaits verification.")
        pdf.note("Dosha flags: classical exceptions (parihara) are not applied yet and await review.")

        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // The file name joins both sanitised names and ends in "_match.pdf".
        val name = "${boy.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_" +
            "${girl.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_match.pdf"
        return pdf.finish(File(dir, name)) { canvas, n, total -> footerLine(pdf, canvas, practice, n, total) }
    }

    /** Placeholder match report stating that matching is not available yet. */
    internal fun matchReportStub(context: Context): File {
        // One page with a fixed message, written under a fixed file name in the share folder.
        val pdf = PdfPages(context)
        pdf.newPage()
        pdf.text("Match report", size = Tokens.PDF_DISPLAY, color = pdf.ink, bold = true)
        pdf.text("Not available yet: Ashtakoota and Mangal-matching rules are awaiting an independent check against Jagannatha Hora.", size = Tokens.PDF_BODY, color = pdf.muted)
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // The footer gets an empty practice name, so only the page count and attribution show.
        return pdf.finish(File(dir, "match_report_stub.pdf")) { canvas, n, total -> footerLine(pdf, canvas, "", n, total) }
    }
}
