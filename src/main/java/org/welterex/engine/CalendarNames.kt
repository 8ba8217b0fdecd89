package org.welterex.engine

/** Hindu-calendar names rendered in English, Gujarati or Marathi. */
object CalendarNames {

    /** Script the names are rendered in. */
    enum class Script { ENGLISH, GUJARATI, MARATHI }

    /** Lunar-month names, indexed as [PanchangCalc.monthNames]. */
    fun month(index: Int, s: Script): String = when (s) {
        // Gujarati and Marathi lists must keep the same order and length as the English list.
        Script.GUJARATI -> monthsGu[index]; Script.MARATHI -> monthsMr[index]; else -> monthsEn[index]
    }
    private val monthsEn = PanchangCalc.monthNames
    private val monthsGu = listOf("ચૈત્ર","વૈશાખ","જેઠ","અષાઢ","શ્રાવણ","ભાદરવો","આસો","કારતક","માગશર","પોષ","મહા","ફાગણ")
    private val monthsMr = listOf("चैत्र","वैशाख","ज्येष्ठ","आषाढ","श्रावण","भाद्रपद","आश्विन","कार्तिक","मार्गशीर्ष","पौष","माघ","फाल्गुन")

    /** Weekday names — the engine's Sunday-first index. */
    fun vaar(index: Int, s: Script): String = when (s) {
        Script.GUJARATI -> vaarGu[index]; Script.MARATHI -> vaarMr[index]; else -> vaarEn[index]
    }
    private val vaarEn = PanchangCalc.vaarNames
    private val vaarGu = listOf("રવિવાર","સોમવાર","મંગળવાર","બુધવાર","ગુરુવાર","શુક્રવાર","શનિવાર")
    private val vaarMr = listOf("रविवार","सोमवार","मंगळवार","बुधवार","गुरुवार","शुक्रवार","शनिवार")

    /** Paksha half division + its 1..15 day number. */
    fun paksha(shukla: Boolean, s: Script): String = when (s) {
        Script.GUJARATI -> if (shukla) "સુદ" else "વદ"
        Script.MARATHI -> if (shukla) "शुद्ध" else "वद्य"
        Script.ENGLISH -> if (shukla) "Sud (Shukla)" else "Vad (Krishna)"
    }
    /**
     * Takes a 0-based tithi: 0 and 15 both give day 1, 14 and 29 give day 15.
     */
    fun pakshaDay(tithi: Int): Int = tithi % 15 + 1

    /** Shared numeral rendering (Gujarati/Marathi digits); English keeps Western digits. */
    fun digits(n: Int, s: Script): String {
        // Both scripts have contiguous digit blocks starting at zero, so adding the digit value
        // gives its glyph.
        val base = when (s) { Script.GUJARATI -> 0x0AE6; Script.MARATHI -> 0x0966; else -> return n.toString() }
        // Non-digits such as a minus sign pass through unchanged.
        return n.toString().map { if (it.isDigit()) (base + (it - '0')).toChar() else it }.joinToString("")
    }
}
