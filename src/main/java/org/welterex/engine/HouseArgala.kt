package org.welterex.engine

/** Argala pairs for one house. */
data class HouseArgala(
    val house: Int,
    val sign: Int,
    val pairs: List<ArgalaPair>
)
