/*
 * Lists the selectable house systems, each with a display label and a one-letter code.
 */
package org.welterex.jyotish.data

enum class HouseSystem(val label: String, val code: Char) {
    WHOLE_SIGN("Whole sign (Parashari)", 'W'),
    SRIPATI("Sripati (Bhav Chalit)", 'O'),
    PLACIDUS("Placidus", 'P'),
    EQUAL("Equal from Lagna", 'E'),
}
