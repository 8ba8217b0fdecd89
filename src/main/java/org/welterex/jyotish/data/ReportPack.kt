package org.welterex.jyotish.data

/** Predefined report section sets, each with a display label. */
enum class ReportPack(val label: String, val sections: Set<ReportSection>) {
    /**
     * A short pack of the core chart, dasha and Mangal sections, plus cover and glossary.
     */
    BASIC(
        "Basic Kundli",
        setOf(
            ReportSection.COVER,
            ReportSection.POSITIONS,
            ReportSection.D1,
            ReportSection.D9,
            ReportSection.VIMSHOTTARI,
            ReportSection.MANGAL,
            ReportSection.GLOSSARY,
        ),
    ),

    /** Every section except the muhurta list and the personal panchang. */
    FULL(
        "Full Janam Patrika",
        ReportSection.entries.toSet() - ReportSection.MUHURTA - ReportSection.PANCHANG,
    ),

    /**
     * Custom starts from every section; the user is expected to narrow it down.
     */
    CUSTOM("Custom", ReportSection.entries.toSet()),
}
