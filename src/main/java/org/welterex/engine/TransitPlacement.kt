/*
 * Pairs a graha with its placement and house counts from lagna and Moon.
 */
package org.welterex.engine

data class TransitPlacement(val graha: Graha, val placement: Placement, val houseFromLagna: Int, val houseFromMoon: Int)
