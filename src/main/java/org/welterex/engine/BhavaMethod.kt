package org.welterex.engine

/** House (bhava) division system. */
enum class BhavaMethod { SRIPATI, PLACIDUS, EQUAL }
