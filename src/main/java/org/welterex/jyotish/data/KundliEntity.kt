package org.welterex.jyotish.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.welterex.engine.BirthData

/** One saved birth profile ("हिस्ट्री"). */
@Entity(tableName = "kundlis")
data class KundliEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    /** "Male" / "Female" / "". */
    val gender: String = "",
    /** ISO date-time "2024-01-15T08:30" */
    val localDateTime: String,
    /** IANA zone id "Asia/Kolkata" */
    val zoneId: String,
    val latitude: Double,
    val longitude: Double,
    val placeName: String,
    val favourite: Boolean = false,
    val notes: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    /** Exact historical UTC offset ("-04:56"). Blank ⇒ no explicit offset is passed on. */
    val utcOffset: String = "",
    /** TimePrecision.name */
    val timePrecision: String = "EXACT",
    /** ChartRole.name */
    val role: String = "OTHER",
    val phone: String = "",
    val city: String = "",
) {
    /**
     * An unknown or blank stored name falls back to EXACT instead of throwing, so rows with an
     * unrecognised value still load.
     */
    val precision: TimePrecision get() = TimePrecision.entries.find { it.name == timePrecision } ?: TimePrecision.EXACT
    /**
     * Same lenient lookup: an unmatched role string reads as OTHER.
     */
    val chartRole: ChartRole get() = ChartRole.entries.find { it.name == role } ?: ChartRole.OTHER
    /** False when no birth date-time is stored. */
    val hasBirth: Boolean get() = localDateTime.isNotBlank()

    /**
     * Throws if localDateTime is blank (check hasBirth first) or not ISO, or if zoneId is unknown.
     * utcOffset, when set, must parse with ZoneOffset.of, e.g. "-04:56"; blank passes null.
     */
    fun toBirth() = BirthData(
        name = name,
        dateTime = LocalDateTime.parse(localDateTime),
        zone = ZoneId.of(zoneId),
        latitude = latitude,
        longitude = longitude,
        placeName = placeName,
        utcOffset = utcOffset.takeIf { it.isNotBlank() }?.let { ZoneOffset.of(it) },
    )
}
