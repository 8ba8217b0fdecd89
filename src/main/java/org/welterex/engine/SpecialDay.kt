package org.welterex.engine

import java.time.LocalDate
import java.time.ZonedDateTime

/** One occurrence of a special day — a calendar instance ready to render. */
data class SpecialDay(
    val date: LocalDate,
    val ruleId: String,
    val name: String,
    val start: ZonedDateTime? = null,
    val end: ZonedDateTime? = null,
    val note: String = "",
    val smarta: LocalDate? = null,
    val vaishnava: LocalDate? = null,
    val paranaSmarta: Window? = null,
    val paranaVaishnava: Window? = null,
    val moonrise: ZonedDateTime? = null,
    val bhadraOverlap: Boolean = false,
    val panchakOverlap: Boolean = false,
) {
    /** True when Smarta and Vaishnava keep the event on different days. */
    val differs: Boolean get() = smarta != null && vaishnava != null && smarta != vaishnava
}
