package org.welterex.engine

/** How the Varshesh was reached. */
enum class VarsheshBasis { SOLE_ASPECTING, NEEDS_STRENGTH_PARKED }
