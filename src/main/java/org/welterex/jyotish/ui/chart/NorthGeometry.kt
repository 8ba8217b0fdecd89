package org.welterex.jyotish.ui.chart

import androidx.compose.ui.geometry.Offset

/**
 * North-Indian square-chart geometry: a fixed inscribed-diamond tessellation
 * of twelve house polygons, with label anchors and a point-in-polygon hit test.
 *
 * All coordinates are fractions (0..1) of the square, y-down like Compose.
 */
object NorthGeometry {
    /** House polygons, indexed by house number − 1 (winding irrelevant). */
    val polygons: List<List<Offset>> = run {
        val tl = Offset(0f, 0f)
        val tr = Offset(1f, 0f)
        val br = Offset(1f, 1f)
        val bl = Offset(0f, 1f)
        val mt = Offset(0.5f, 0f)   // mid-top edge
        val mr = Offset(1f, 0.5f)   // mid-right edge
        val mb = Offset(0.5f, 1f)   // mid-bottom edge
        val ml = Offset(0f, 0.5f)   // mid-left edge
        val c = Offset(0.5f, 0.5f)
        val qtl = Offset(0.25f, 0.25f)
        val qtr = Offset(0.75f, 0.25f)
        val qbr = Offset(0.75f, 0.75f)
        val qbl = Offset(0.25f, 0.75f)
        // The twelve polygons tile the unit square exactly, so every point inside it belongs to
        // some house.
        listOf(
            listOf(mt, qtr, c, qtl),       // 1 top diamond
            listOf(tl, mt, qtl),           // 2
            listOf(tl, qtl, ml),           // 3
            listOf(ml, qtl, c, qbl),       // 4 left diamond
            listOf(ml, qbl, bl),           // 5
            listOf(bl, qbl, mb),           // 6
            listOf(mb, qbl, c, qbr),       // 7 bottom diamond
            listOf(mb, qbr, br),           // 8
            listOf(br, qbr, mr),           // 9
            listOf(mr, qbr, c, qtr),       // 10 right diamond
            listOf(mr, qtr, tr),           // 11
            listOf(tr, qtr, mt),           // 12
        )
    }

    /** Anchor for each house's labels. */
    private val centers: List<Offset> = listOf(
        Offset(0.50f, 0.23f), Offset(0.25f, 0.085f), Offset(0.075f, 0.25f),
        Offset(0.23f, 0.50f), Offset(0.075f, 0.75f), Offset(0.25f, 0.915f),
        Offset(0.50f, 0.77f), Offset(0.75f, 0.915f), Offset(0.925f, 0.75f),
        Offset(0.77f, 0.50f), Offset(0.925f, 0.25f), Offset(0.75f, 0.085f),
    )

    /** Anchor for each house's sign, nearer the chart center than [centers]. */
    private val signSpots: List<Offset> = listOf(
        Offset(0.50f, 0.43f), Offset(0.25f, 0.195f), Offset(0.195f, 0.25f),
        Offset(0.43f, 0.50f), Offset(0.195f, 0.75f), Offset(0.25f, 0.805f),
        Offset(0.50f, 0.57f), Offset(0.75f, 0.805f), Offset(0.805f, 0.75f),
        Offset(0.57f, 0.50f), Offset(0.805f, 0.25f), Offset(0.75f, 0.195f),
    )

    /**
     * Houses are 1..12; any other value throws IndexOutOfBoundsException.
     */
    fun labelCenter(house: Int): Offset = centers[house - 1]
    fun signSpot(house: Int): Offset = signSpots[house - 1]

    /** Which house's polygon contains [p] (fraction coords), or null. */
    fun houseAt(p: Offset): Int? {
        // Points on a shared edge may match either neighbour; the lower-numbered house wins
        // because the scan runs in house order.
        val idx = polygons.indexOfFirst { inside(p, it) }
        return if (idx >= 0) idx + 1 else null
    }

    /** Max usable label width as a fraction of the chart, per house. */
    fun maxWidth(house: Int): Float = when (house) {
        // Widths for houses 1, 4, 7 and 10 roughly match the diamond span at its label anchor.
        1, 4, 7, 10 -> 0.34f   // central diamonds: wide
        3, 5, 9, 11 -> 0.13f   // side triangles: narrow
        else -> 0.30f
    }

    /**
     * Even-odd ray casting: a horizontal ray from p toward +x flips the result at each edge it
     * crosses, so an odd count means inside.
     */
    private fun inside(p: Offset, poly: List<Offset>): Boolean {
        var crossings = false
        var j = poly.lastIndex
        for (i in poly.indices) {
            val a = poly[i]; val b = poly[j]
            // The half-open test (one endpoint strictly above p, the other not) skips horizontal
            // edges, so the division below never sees b.y == a.y, and a vertex on the ray is
            // counted once.
            if ((a.y > p.y) != (b.y > p.y) &&
                p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x
            ) crossings = !crossings
            j = i
        }
        return crossings
    }
}
