package org.welterex.engine

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * DST handling for a local wall-clock time: normal (one valid offset), a spring-forward gap
 * (no valid offset, so the transition's offsets are reported), or an autumn overlap
 * (two valid offsets; ambiguous, pick one explicitly).
 */
sealed class LocalTimeCheck {
    data class Normal(val offset: ZoneOffset) : LocalTimeCheck()
    data class Gap(val before: ZoneOffset, val after: ZoneOffset) : LocalTimeCheck()
    data class Overlap(val earlier: ZoneOffset, val later: ZoneOffset) : LocalTimeCheck()

    companion object {
        fun of(local: LocalDateTime, zone: ZoneId): LocalTimeCheck {
            // getValidOffsets returns an empty list in a gap, one offset normally and two in an
            // overlap, earlier offset first.
            val offsets = zone.rules.getValidOffsets(local)
            return when (offsets.size) {
                1 -> Normal(offsets[0])
                0 -> {
                    // In a gap the local time lies inside a transition, so getTransition is
                    // non-null here and gives the offsets either side of it.
                    val t = zone.rules.getTransition(local)
                    Gap(t.offsetBefore, t.offsetAfter)
                }
                else -> Overlap(offsets[0], offsets[1])
            }
        }
    }
}
