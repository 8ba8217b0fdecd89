package org.welterex.engine

/** Sade Sati periods together with the Saturn spans behind them. */
data class SadeSatiTimeline(
    val periods: List<SadeSatiPeriod>,
    val spans: List<SaturnSpan>
)
