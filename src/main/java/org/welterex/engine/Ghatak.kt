package org.welterex.engine

/**
 * Ghatak (inauspicious) factors, one [Entry] per Moon sign.
 */
object Ghatak {

    /** Tithi groups. */
    private val NANDA = listOf(1, 6, 11)
    /**
     * Each group lists three tithi numbers five apart, so the five groups together cover 1..15
     * exactly once.
     */
    private val BHADRA = listOf(2, 7, 12)
    private val JAYA = listOf(3, 8, 13)
    private val RIKTA = listOf(4, 9, 14)
    private val PURNA = listOf(5, 10, 15)

    /**
     * The ghatak month, tithis, weekday, nakshatra, yoga, karana, prahar
     * and lagna for one Moon sign.
     */
    data class Entry(
        val month: Int,
        val tithis: List<Int>,
        val weekday: Int,
        val nakshatra: Int,
        val yoga: Int,
        val karana: String,
        val prahar: Int,
        val lagna: Int,
    ) {
        // The index fields are used directly as list positions, so each must be in range for its
        // name list or the getter throws.
        val monthName get() = PanchangCalc.monthNames[month]
        val weekdayName get() = PanchangCalc.vaarNames[weekday]
        val nakshatraName get() = Nakshatras.names[nakshatra]
        val yogaName get() = PanchangCalc.yogaNames[yoga]
        val lagnaName get() = Signs.sanskrit[lagna]
    }

    /**
     * The entries, indexed by the Moon's sign.
     */
    val table: List<Entry> = listOf(
        //        month tithis   vaara nakshatra yoga karana           prahar lagna
        Entry(7, NANDA, 0, 9, 0, "Bava", 1, 0),
        Entry(8, PURNA, 6, 12, 8, "Shakuni", 4, 1),
        Entry(3, BHADRA, 1, 14, 18, "Kaulava", 3, 3),
        Entry(9, BHADRA, 3, 16, 12, "Naga", 1, 6),
        Entry(2, JAYA, 6, 18, 7, "Bava", 1, 9),
        Entry(5, PURNA, 6, 21, 8, "Kaulava", 1, 11),
        Entry(10, RIKTA, 4, 23, 23, "Taitila", 4, 5),
        Entry(6, NANDA, 5, 26, 16, "Garaja", 1, 7),
        Entry(4, JAYA, 5, 1, 14, "Taitila", 1, 8),
        Entry(1, RIKTA, 2, 3, 26, "Shakuni", 4, 10),
        Entry(0, JAYA, 4, 5, 9, "Kimstughna", 3, 2),
        Entry(11, PURNA, 5, 8, 14, "Chatushpada", 4, 10),
    )

    /**
     * Throws if the chart has no Moon; the Moon's sign must be 0..11 to index the twelve entries.
     */
    fun of(chart: Chart): Entry = table[chart.grahas.getValue(Graha.MOON).sign]
}
