package org.welterex.engine

/** A link between a pair of grahas, made via another graha. */
data class LightLink(
    val via: Graha,                      // the graha the link goes through
    val pair: Pair<Graha, Graha>,        // the linked pair
)
