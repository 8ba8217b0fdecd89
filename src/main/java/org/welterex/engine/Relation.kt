package org.welterex.engine

/** A planet's natural relationship to another. */
enum class Relation { FRIEND, NEUTRAL, ENEMY }
