/*
 * Value record tying a position and nakshatra to side, ring, leg and grahas.
 */
package org.welterex.engine

data class KotaCell(val position: Int, val nakshatra: Int, val side: Side, val step: Int,
                    val ring: KotaRing, val inwardLeg: Boolean, val grahas: List<Graha>)
