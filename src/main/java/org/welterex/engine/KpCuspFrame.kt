package org.welterex.engine

/**
 * Ayanamsa frame used for KP house cusps.
 *
 *  - [TRUE_AYANAMSA] — true (nutation-inclusive) ayanamsa.
 *  - [MEAN_AYANAMSA] — mean ayanamsa.
 */
enum class KpCuspFrame { TRUE_AYANAMSA, MEAN_AYANAMSA }
