package org.welterex.engine

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

data class BirthData(
    val name: String,
    val dateTime: LocalDateTime,
    val zone: ZoneId,
    val latitude: Double,
    val longitude: Double,
    val placeName: String = "",
    /** When set, this exact offset is used for conversion instead of the zone's rules. */
    val utcOffset: ZoneOffset? = null,
) {
    /**
     * An explicit utcOffset wins over the zone; otherwise a gap or overlap local time is resolved
     * by the zone rules.
     */
    val instant: Instant
        get() = utcOffset?.let { dateTime.toInstant(it) }
            ?: dateTime.atZone(zone).toInstant()
    /**
     * Reports the offset actually applied, so it always agrees with instant.
     */
    val offsetUsed: ZoneOffset get() = utcOffset ?: zone.rules.getOffset(instant)
}
