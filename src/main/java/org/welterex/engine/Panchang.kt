package org.welterex.engine

import java.time.LocalDate
import java.time.ZonedDateTime

/** Everything computed for one date + place. */
data class Panchang(
    val date: LocalDate,
    val place: Place,

    // sun and moon times
    val sunrise: ZonedDateTime,
    val sunset: ZonedDateTime,
    val nextSunrise: ZonedDateTime,
    val moonrise: ZonedDateTime?,
    val moonset: ZonedDateTime?,

    // pancha-anga + sun sign
    val vaar: String,
    val tithi: Element,
    val paksha: String,
    val nakshatra: Element,       // moon nakshatra
    val yoga: Element,
    val karana: Element,
    val moonSign: Element,        // rashi
    val sunSign: Int,

    // derived calendar
    val amantaMonth: String,
    val purnimantaMonth: String,
    val adhika: Boolean,
    val ritu: String,
    val ayana: String,
    val samvatsaraSouth: String,
    val vikramSamvat: Int,
    val sakaSamvat: Int,
    val kaliYear: Int,

    val lagnaAtSunrise: Double,
    val sunNakshatra: Int,

    // Muhurta & windows
    val rahuKaal: Span,
    val yamaganda: Span,
    val gulika: Span,
    val abhijit: Span,
    val durMuhurta: List<Span>,
    val varjyam: List<Span>,
    val pradosh: Span,
    val brahmaMuhurta: Span,
    val dayChoghadiya: List<Span>,
    val nightChoghadiya: List<Span>,
    val dayHora: List<Span>,
    val nightHora: List<Span>,
    val lagnaTable: List<Span>,
    val gandMool: Boolean,

    // Internal indices; optional, with defaults when not supplied.
    val amantaIndex: Int = 0,
    val kshayaMasa: Boolean = false,
    val gujaratiVikram: Int = vikramSamvat,
    val weekday: Int = 0,
    val purnimantaIndex: Int = amantaIndex,   // defaults to the Amanta index
    val sunriseTithi: Int = 0
)
