/*
 * Links one CharaKaraka to a Graha, keeping the degreeUsed value alongside.
 */
package org.welterex.engine

data class KarakaAssignment(val karaka: CharaKaraka, val graha: Graha, val degreeUsed: Double)
