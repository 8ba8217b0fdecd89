/*
 * Five age states, each pairing a display label with a note on how fully it gives results.
 */
package org.welterex.engine

enum class AgeAvastha(val label: String, val meaning: String) {
    BALA("Bala (infant)", "gives about a quarter of its results"),
    KUMARA("Kumara (youth)", "gives about half of its results"),
    YUVA("Yuva (adult)", "gives full results"),
    VRIDDHA("Vriddha (old)", "gives little"),
    MRITA("Mrita (dead)", "gives almost nothing"),
}
