/*
 * Holds a KP chart, its house significators and the ruling planets, which may be null, along with
 * a place name and a time zone.
 */
package org.welterex.jyotish.ui.screens.kundli

import java.time.Instant
import java.time.ZoneId
import org.welterex.engine.HouseSignificators
import org.welterex.engine.KpChart
import org.welterex.engine.RulingPlanets

internal class KpData(
    val chart: KpChart,
    val significators: List<HouseSignificators>,
    val ruling: RulingPlanets?,
    /** The moment [ruling] was computed for. */
    val rulingAt: Instant,
    val placeName: String,
    val zone: ZoneId
)
