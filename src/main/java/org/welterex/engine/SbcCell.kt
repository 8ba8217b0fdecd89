package org.welterex.engine

/** One cell of the SBC chakra, with whatever the cell holds for its kind. */
data class SbcCell(
    val row: Int,
    val col: Int,
    val ring: Int,
    val side: Side,
    val kind: SbcKind,
    val nakshatra: Int? = null,
    val letter: String? = null,
    val rasi: Int? = null,
    val tithiGroup: String? = null,
    val tithis: List<Int> = emptyList(),
    val weekdays: List<Graha> = emptyList(),
)
