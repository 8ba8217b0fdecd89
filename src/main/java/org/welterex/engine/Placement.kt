package org.welterex.engine

/** One object on the chart. */
data class Placement(
    val longitude: Double,
    val speed: Double,
    val retrograde: Boolean,
    val combust: Boolean = false,
) {
    /** Rāśi index 0..11 (Aries=0). */
    val sign: Int get() = (longitude / 30.0).toInt()
    /** Degrees into the sign, 0..30. */
    val degreeInSign: Double get() = longitude - sign * 30.0
    /** Nakṣatra index 0..26. */
    val nakshatra: Int get() = (longitude / (360.0 / 27.0)).toInt()
    /** Pāda (quarter) 1..4. */
    val pada: Int get() = ((longitude - nakshatra * (360.0 / 27.0)) / (360.0 / 108.0)).toInt() + 1
}
