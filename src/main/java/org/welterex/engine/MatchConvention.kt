package org.welterex.engine

/** Matching variants for the kuta/dosha sets where the texts differ. */
enum class MatchConvention { CLASSICAL, PYJHORA_COMPAT }
