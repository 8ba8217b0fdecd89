package org.welterex.jyotish.ui.screens

import java.time.ZonedDateTime
import org.welterex.engine.Eclipse
import org.welterex.engine.GrahaEvent
import org.welterex.engine.Sankranti

/** Grahachar-screen data bundle, computed off the main thread. */
internal data class GrahacharData(
    val gc: List<GrahaEvent>,
    val sank: List<Sankranti>,
    val moon: List<Pair<ZonedDateTime, Int>>,
    val ecl: List<Eclipse>,
)
