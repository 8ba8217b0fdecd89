package org.welterex.engine

/**
 * Sarvatobhadra Chakra — the 9×9 grid.
 */
object Sarvatobhadra {

    val vowels = listOf("a", "ā", "i", "ī", "u", "ū", "ṛ", "ṝ", "ḷ", "ḹ", "e", "ai", "o", "au", "aṃ", "aḥ")

    // Consonants placed on each side of ring 1.
    private val consonants: Map<Side, List<String>> = mapOf(
        Side.EAST  to listOf("a", "va", "ka", "ha", "ḍa"),
        Side.SOUTH to listOf("ma", "ṭa", "pa", "ra", "ta"),
        Side.WEST  to listOf("na", "ya", "bha", "ja", "kha"),
        Side.NORTH to listOf("ga", "sa", "da", "ca", "la"),
    )

    // Tithi groups with their tithis and ruling grahas.
    val tithiGroups = linkedMapOf(
        "Nanda"  to (listOf(1, 6, 11) to listOf(Graha.SUN, Graha.MARS)),
        "Bhadra" to (listOf(2, 7, 12) to listOf(Graha.MOON, Graha.MERCURY)),
        "Jaya"   to (listOf(3, 8, 13) to listOf(Graha.JUPITER)),
        "Rikta"  to (listOf(4, 9, 14) to listOf(Graha.VENUS)),
        "Purna"  to (listOf(5, 10, 15) to listOf(Graha.SATURN)),
    )

    // Order in which the sides of each ring are filled.
    private val sideOrder = listOf(Side.EAST, Side.SOUTH, Side.WEST, Side.NORTH)

    val grid: List<List<SbcCell>> by lazy { build() }

    /**
     * Ring r spans rows and columns a..b inside its corners at r and 8-r; ring 0 gives 7 cells per
     * side, ring 1 gives 5, ring 2 gives 3 and ring 3 gives 1.
     */
    private fun sideCells(r: Int, side: Side): List<Pair<Int, Int>> {
        // East is column 8-r and North is row r, so each side's cells run in the side's filling
        // direction.
        val a = r + 1; val b = 7 - r; val c = 8 - r
        return when (side) {
            Side.EAST  -> (a..b).map { it to c }
            Side.SOUTH -> (b downTo a).map { c to it }
            Side.WEST  -> (b downTo a).map { it to r }
            Side.NORTH -> (a..b).map { r to it }
            Side.CENTRE -> listOf(4 to 4)
        }
    }

    /**
     * The cell counts are 16 vowels + 28 nakshatras + 20 consonants + 12 rasis + 5 tithi cells =
     * 81, which fills every slot exactly once.
     */
    private fun build(): List<List<SbcCell>> {
        val cells = arrayOfNulls<SbcCell>(9 * 9)
        fun put(c: SbcCell) { cells[c.row * 9 + c.col] = c }

        // Vowels on the four corners of each ring.
        for (i in 0..3) {
            // The corners run NE, SE, SW, NW, matching sideOrder, so vowel index i*4+n picks four
            // vowels per ring.
            val k = 8 - i
            for ((n, rc) in listOf(i to k, k to k, k to i, i to i).withIndex()) {
                put(SbcCell(rc.first, rc.second, i, sideOrder[n], SbcKind.VOWEL, null, vowels[i * 4 + n]))
            }
        }
        // Ring 0 — Nakṣatras, starting from nakṣatra 2 on the East side.
        val krittika = Nakshatras28.order.indexOf(2)
        // The sequence rotates Nakshatras28.order so it begins at id 2 and wraps around, for 28
        // entries in total.
        val nseq = (0 until 28).map { Nakshatras28.order[(it + krittika) % 28] }.iterator()
        for (s in sideOrder) for (rc in sideCells(0, s)) put(SbcCell(rc.first, rc.second, 0, s, SbcKind.NAKSHATRA, nseq.next()))
        // Ring 1 — Consonants, five per side.
        for (s in sideOrder) for ((rc, ch) in sideCells(1, s).zip(consonants.getValue(s))) {
            put(SbcCell(rc.first, rc.second, 1, s, SbcKind.CONSONANT, null, ch))
        }
        // Ring 2 — Rāśis, starting from sign 1 and ending with sign 0.
        val rseq = (0 until 12).map { (it + 1) % 12 }.iterator()
        for (s in sideOrder) for (rc in sideCells(2, s)) put(SbcCell(rc.first, rc.second, 2, s, SbcKind.RASI, null, null, rseq.next()))
        // Ring 3 — Tithi groups, one per side, the last one in the centre.
        val tg = tithiGroups.entries.toList()
        // The fifth group, Purna, has no side of its own and goes to (4,4) as ring 4.
        for ((i, s) in (sideOrder + Side.CENTRE).withIndex()) {
            val rc = sideCells(3, s).single()
            val g = tg[i]
            put(SbcCell(rc.first, rc.second, if (s == Side.CENTRE) 4 else 3, s, SbcKind.TITHI, null, null, null, g.key, g.value.first, g.value.second))
        }
        // This fails fast if any ring's geometry leaves a cell unfilled.
        return (0 until 9).map { r -> (0 until 9).map { c -> requireNotNull(cells[r * 9 + c]) { "cell $r,$c empty" } } }
    }

    /** A nakṣatra's own cell. */
    fun cellOfNakshatra(id: Int): SbcCell = grid.flatten().first { it.kind == SbcKind.NAKSHATRA && it.nakshatra == id }

    /** The nakṣatra cell a longitude sits in. */
    fun cellOfLongitude(lon: Double): SbcCell = cellOfNakshatra((Ephemeris.norm(lon) / 13.333333333333334).toInt().coerceIn(0, 26))

    // ────────────────────────────────────────────────────────────────────────
    // Vedha: the straight front ray and its two diagonal flanks, cast inward
    private fun inward(side: Side): Pair<Int, Int> = when (side) {
        Side.NORTH -> 1 to 0
        Side.EAST  -> 0 to -1
        Side.SOUTH -> -1 to 0
        Side.WEST  -> 0 to 1
        Side.CENTRE -> 0 to 0
    }

    /** The front ray and its two flanking diagonal rays from a nakṣatra cell. */
    fun rays(from: SbcCell): Map<VedhaRay, List<SbcCell>> {
        require(from.kind == SbcKind.NAKSHATRA) { "vedha is cast from a nakshatra cell" }
        // Each side's unit step points towards the grid centre.
        val (ir, ic) = inward(from.side)
        // The perpendiculars are rotated from the inward step; adding one gives a diagonal. For
        // North, inward (1,0) plus left (0,1) gives the step (1,1).
        val left = -ic to ir
        val right = ic to -ir
        fun walk(r0: Int, c0: Int): List<SbcCell> {
            val out = mutableListOf<SbcCell>(); var r = from.row + r0; var c = from.col + c0
            // Each ray stops at the grid edge and never includes the start cell.
            while (r in 0..8 && c in 0..8) { out.add(grid[r][c]); r += r0; c += c0 }
            return out
        }
        return mapOf(
            VedhaRay.FRONT to walk(ir, ic),
            VedhaRay.LEFT to walk(ir + left.first, ic + left.second),
            VedhaRay.RIGHT to walk(ir + right.first, ic + right.second),
        )
    }

    /** Transit motion of a graha: retrograde, fast (above its mean speed), else direct. */
    fun motion(g: Graha, p: Placement): Motion {
        // The Sun and Moon are never reported as retrograde.
        if (p.retrograde && g != Graha.SUN && g != Graha.MOON) return Motion.RETROGRADE
        // A graha without a mean speed is always direct.
        val mean = meanSpeed[g] ?: return Motion.DIRECT
        return if (p.speed > mean) Motion.FAST else Motion.DIRECT
    }
    private val meanSpeed = mapOf(Graha.MARS to 0.524, Graha.MERCURY to 0.9856, Graha.JUPITER to 0.0831, Graha.VENUS to 0.9856, Graha.SATURN to 0.0335)

    /** Vedhas cast by each graha from its longitude. */
    fun vedhas(positions: Map<Graha, Placement>): List<Vedha> = positions.entries.sortedBy { it.key.ordinal }.map { (g, p) ->
        val cell = cellOfLongitude(p.longitude)
        Vedha(g, cell, motion(g, p), rays(cell))
    }

    /**
     * For each natal graha, the transit grahas whose own cell or vedha rays
     * include the natal graha's cell.
     */
    fun vedhaOnNatal(natal: Chart, transit: Map<Graha, Placement>): Map<Graha, List<Graha>> {
        val v = vedhas(transit)
        return natal.grahas.mapValues { (_, p) ->
            val cell = cellOfLongitude(p.longitude)
            v.filter { cell in it.getAllCells() || it.from == cell }.map { it.graha }
        }
    }
}
