/*
 * Lists the nine grahas, each with English, Sanskrit and two-letter labels, and flags Rahu and
 * Ketu through isNode.
 */
package org.welterex.engine

enum class Graha(val english: String, val sanskrit: String, val short: String) {
    SUN("Sun", "Surya", "Su"),
    MOON("Moon", "Chandra", "Mo"),
    MARS("Mars", "Mangal", "Ma"),
    MERCURY("Mercury", "Budh", "Me"),
    JUPITER("Jupiter", "Guru", "Ju"),
    VENUS("Venus", "Shukra", "Ve"),
    SATURN("Saturn", "Shani", "Sa"),
    RAHU("Rahu", "Rahu", "Ra"),
    KETU("Ketu", "Ketu", "Ke");

    /**
     * True for RAHU and KETU only; the other seven constants return false.
     */
    val isNode: Boolean get() = this == RAHU || this == KETU
}
