package org.welterex.engine

/** A KP Horary (Prashna) chart for a horary number. */
data class KpHorary(
    val number: Int,
    val sub: KpSub,                      // the KP sub for the horary number
    val chart: KpChart,                  // the chart cast for it
)
