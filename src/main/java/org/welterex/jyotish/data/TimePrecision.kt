package org.welterex.jyotish.data

/** Precision of a birth time. */
enum class TimePrecision(val label: String) {
    EXACT("Exact"), PM5("± 5 minutes"), PM30("± 30 minutes"), UNKNOWN("Unknown");

    /**
     * Every precision except EXACT counts as uncertain, including PM5.
     */
    val uncertain: Boolean get() = this != EXACT
}
