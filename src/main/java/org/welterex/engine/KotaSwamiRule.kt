package org.welterex.engine

/**
 * How the Kota swami is chosen from the Moon's sign: its plain sign lord, or
 * the Jaimini lord (see Jaimini.jaiminiLord).
 */
enum class KotaSwamiRule {
    /**
     * Default rule used by KotaChakra.of.
     */
    SIGN_LORD,
    JAIMINI_STRONGER_COLORD,
}
