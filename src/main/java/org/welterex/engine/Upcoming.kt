package org.welterex.engine

/** Upcoming special days and named festivals. */
data class Upcoming(
    val pushyaYoga: SpecialDay?,
    val ekadashi: SpecialDay?,
    val pradosh: SpecialDay?,
    val sankashti: SpecialDay?,
    val named: List<Festival>,
)
