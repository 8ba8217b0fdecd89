/*
 * Defines the report sections a user can select, each with a display label; saved presets store
 * them by constant name and skip unknown names on load.
 */
package org.welterex.jyotish.data

/** The selectable sections of the kundli report, each with a display label. */
enum class ReportSection(val label: String) {
    COVER("Cover"),
    PATRIKA("Avakahada and Ghatak"),
    GLOSSARY("Glossary"),
    POSITIONS("Positions"),
    D1("D1 chart"),
    D9("D9 chart"),
    VARGAS("Other vargas"),
    CHALIT("Bhav Chalit"),
    ASHTAKAVARGA("Ashtakavarga"),
    STRENGTH("Shadbala and Bhava bala"),
    VIMSHOTTARI("Vimshottari"),
    YOGINI("Yogini"),
    YOGAS("Yogas and doshas"),
    MANGAL("Mangal Dosha"),
    GOCHAR("Gochar summary"),
    /**
     * PANCHANG and MUHURTA are the two entries the full pack leaves out.
     */
    PANCHANG("Personal panchang"),
    MUHURTA("Muhurta list"),
    READINGS("Readings"),
}
