/*
 * Describes one ring's current unit, its progress fraction and its end time.
 */
package org.welterex.jyotish.ui.screens.tools

import java.time.ZonedDateTime

internal class Ring(
    val kind: String, val name: String, val index: Int, val count: Int,
    val fraction: Double, val end: ZonedDateTime,
)
