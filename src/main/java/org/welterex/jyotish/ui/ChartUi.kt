package org.welterex.jyotish.ui

import kotlin.math.floor
import org.welterex.engine.BhavaChart
import org.welterex.engine.Chart
import org.welterex.engine.Graha
import org.welterex.engine.Placement
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.data.NameStyle
import org.welterex.jyotish.ui.chart.ChartCell
import org.welterex.jyotish.ui.chart.ChartLabel

// ── UI ↔ engine glue: bilingual names, formatting, chart→cell mapping ────────

/** Graha label text for [style]; HINGLISH depends on the current UI language. */
fun grahaName(g: Graha, style: NameStyle, compact: Boolean = false): String = when (style) {
    NameStyle.SHORT -> g.short
    NameStyle.SANSKRIT -> nm(g.sanskrit)
    NameStyle.ENGLISH -> nm(g.english)
    NameStyle.HINGLISH -> when (I18n.lang) {
        // getValue throws if a Graha is missing, so both maps must list every Graha entry.
        Language.ENGLISH, Language.HINGLISH -> if (compact) HINGLISH_SHORT.getValue(g) else HINGLISH_FULL.getValue(g)
        else -> nm(g.sanskrit)
    }
}

private val HINGLISH_FULL = mapOf(
    Graha.SUN to "SURYA", Graha.MOON to "CHANDRA", Graha.MARS to "MANGAL",
    Graha.MERCURY to "BUDH", Graha.JUPITER to "GURU", Graha.VENUS to "SHUKRA",
    Graha.SATURN to "SHANI", Graha.RAHU to "RAHU", Graha.KETU to "KETU",
)
private val HINGLISH_SHORT = mapOf(
    Graha.SUN to "Su", Graha.MOON to "Ch", Graha.MARS to "Ma",
    Graha.MERCURY to "Bu", Graha.JUPITER to "Gu", Graha.VENUS to "Sk",
    Graha.SATURN to "Sa", Graha.RAHU to "Ra", Graha.KETU to "Ke",
)

/** 23°51′22″ style DMS; set `seconds` false to omit the seconds part. */
fun dms(deg: Double, seconds: Boolean = true): String {
    // floor rounds toward negative infinity, so a negative input gives a negative degree part with
    // positive minutes and seconds.
    var d = floor(deg).toInt()
    var rem = (deg - d) * 60
    var m = floor(rem).toInt()
    var s = Math.round((rem - m) * 60).toInt()
    // Rounding seconds can reach 60, so it carries into minutes; e.g. 10.99999° gives 59′59.96″,
    // which rounds to 60″ and becomes 11°00′00″.
    if (s == 60) { s = 0; m += 1 }
    // A minute carry can itself reach 60 and must roll into degrees, so this check has to follow
    // the seconds check.
    if (m == 60) { m = 0; d += 1 }
    return if (seconds) "%d°%02d′%02d″".format(d, m, s) else "%d°%02d′".format(d, m)
}

/** Retrograde/combust marker string: "R" and/or "c". */
fun markers(p: Placement): String = buildString {
    if (p.retrograde) append("R")
    if (p.combust) append("c")
}

/**
 * Grid cells in fixed sign order starting at [ascSign]; each cell lists the
 * Lagna (if [lagnaSign] falls there) followed by its planets. [extra] appends
 * further labels per sign.
 */
fun chartCells(
    ascSign: Int,
    signOf: Map<Graha, Int>,
    placements: Map<Graha, Placement>,
    style: NameStyle,
    lagnaSign: Int = ascSign,
    extra: Map<Int, List<ChartLabel>> = emptyMap(),
    compact: Boolean = false,
): List<ChartCell> = (0 until 12).map { k ->
    val sign = (ascSign + k) % 12
    val labels = buildList {
        if (sign == lagnaSign) add(ChartLabel("Lagna", "La", bold = true))
        // Planets follow Graha declaration order within a cell, so the label order stays stable
        // across charts.
        Graha.entries.filter { signOf[it] == sign }.forEach { g ->
            val p = placements.getValue(g)
            // getValue requires a placement for every Graha that has a sign in signOf.
            add(ChartLabel(g.name, grahaName(g, style, compact) + markers(p).let { m -> if (m.isEmpty()) "" else " $m" }))
        }
        // Extra labels always come after the Lagna and the planets.
        extra[sign]?.let { addAll(it) }
    }
    ChartCell(sign, labels)
}

/** Rāśi (D-1) cells from a [Chart], with outer planets appended inside parens. */
fun d1Cells(chart: Chart, style: NameStyle, compact: Boolean = false): List<ChartCell> = chartCells(
    ascSign = chart.lagnaSign,
    signOf = chart.grahas.mapValues { it.value.sign },
    placements = chart.grahas,
    style = style,
    compact = compact,
    extra = chart.outer.entries.groupBy(
        keySelector = { it.value.sign },
        valueTransform = { ChartLabel(it.key.name, "(${it.key.short})") },
    ),
)

/** Bhāva Chalit cells — planets by bhāva, sign = madhya rāśi. */
fun chalitCells(chart: Chart, bc: BhavaChart, style: NameStyle): List<ChartCell> = (1..12).map { house ->
    val labels = buildList {
        // In Chalit the Lagna always sits in house 1, whatever sign that house's madhya falls in.
        if (house == 1) add(ChartLabel("Lagna", "La", bold = true))
        Graha.entries.filter { bc.house[it] == house }.forEach { g ->
            val p = chart.grahas.getValue(g)
            add(ChartLabel(g.name, grahaName(g, style) + markers(p).let { m -> if (m.isEmpty()) "" else " $m" }))
        }
    }
    // Madhya longitude in degrees maps to a 0-based sign index by whole 30° spans, e.g. 75.5° / 30
    // = 2.51, so sign 2.
    ChartCell((bc.madhya[house - 1] / 30.0).toInt(), labels)
}
