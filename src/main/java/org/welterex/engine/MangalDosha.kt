package org.welterex.engine

/**
 * Mangal Dosha judged from lagna, Moon and Venus, with any mitigations found.
 */
data class MangalDosha(
    val fromLagna: Boolean,
    val fromMoon: Boolean,
    val fromVenus: Boolean,
    val mitigations: List<String>
) {
    /**
     * Any one of the three sources is enough; mitigations do not clear it here.
     */
    val present get() = fromLagna || fromMoon || fromVenus
}
