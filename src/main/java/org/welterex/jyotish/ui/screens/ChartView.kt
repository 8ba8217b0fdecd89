package org.welterex.jyotish.ui.screens

import org.welterex.engine.Graha
import org.welterex.engine.Varga

/**
 * What the chart is showing:
 *
 * - [Div]   a divisional chart;
 * - [Bhav]  the bhava chalit;
 * - [FromGraha] a chart anchored on one planet's sign instead of the lagna.
 *
 * The [id] is what the renderer understands:
 * - a varga = its code; bhava chalit = `"chalit"`; a planet-lagna = `"L-<planet>"`.
 */
internal sealed class ChartView(val id: String, val label: String) {
    /** A divisional chart, by its varga code (the id is the code). */
    class Div(val v: Varga) : ChartView(v.code, "${v.code} ${v.title}")

    /** The bhava chalit. */
    object Bhav : ChartView("chalit", "Bhav Chalit")

    /** A chart anchored on a planet. */
    class FromGraha(val g: Graha) : ChartView("L-${g.name}", "${g.sanskrit} Lagna")
}
