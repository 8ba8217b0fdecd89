package org.welterex.engine

/** Apparent motion of a graha. */
enum class Motion { DIRECT, FAST, RETROGRADE }
