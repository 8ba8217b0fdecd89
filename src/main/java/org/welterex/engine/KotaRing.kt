package org.welterex.engine

/**
 * A planet's ring in the Kota Chakra, from the outer ring to the inner one.
 */
enum class KotaRing(val title: String) {
    /**
     * Declaration order runs outer to inner, so ordinal 0 is BAHYA and 3 is STAMBHA.
     */
    BAHYA("Bahya (outer)"),
    PRAKARA("Prakara"),
    DURGANTARA("Durgantara"),
    STAMBHA("Stambha (inner)")
}
