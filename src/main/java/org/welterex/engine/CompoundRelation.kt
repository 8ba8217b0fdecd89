package org.welterex.engine

/** Compound relationship levels between grahas, with display labels. */
enum class CompoundRelation(val label: String) {
    /**
     * Ordered from best to worst relation; code comparing ordinals relies on this.
     */
    GREAT_FRIEND("Great friend"),
    FRIEND("Friend"),
    NEUTRAL("Neutral"),
    ENEMY("Enemy"),
    GREAT_ENEMY("Great enemy"),
}
