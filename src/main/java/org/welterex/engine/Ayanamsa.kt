package org.welterex.engine

/** Sidereal ayanamsa modes; sweId is the Swiss Ephemeris sidereal mode number. */
enum class Ayanamsa(val label: String, val sweId: Int) {
    /**
     * LAHIRI and CHITRAPAKSHA both map to mode 1, so the Swiss Ephemeris output is the same for
     * either.
     */
    LAHIRI("Lahiri (Chitrapaksha)", 1),
    CHITRAPAKSHA("Chitrapaksha (same as Lahiri)", 1),
    RAMAN("B. V. Raman", 3),
    KRISHNAMURTI("Krishnamurti (KP)", 5),
    YUKTESHWAR("Sri Yukteshwar", 7),
    TRUE_CHITRA("True Chitrapaksha", 27),
}
