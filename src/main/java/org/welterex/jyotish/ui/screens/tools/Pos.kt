/*
 * Holds one graha's longitude and retrograde flag together as a single value.
 */
package org.welterex.jyotish.ui.screens.tools

import org.welterex.engine.Graha

internal data class Pos(val g: Graha, val lon: Double, val retro: Boolean)
