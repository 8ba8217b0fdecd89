/*
 * Holds coordinates, a time zone and an optional display name.
 */
package org.welterex.engine

import java.time.ZoneId

data class AnnualPlace(
    val latitude: Double,
    val longitude: Double,
    val zone: ZoneId,
    val name: String = "",
)
