/*
 * A location whose zone sets the local times of the calculations.
 */
package org.welterex.engine

import java.time.ZoneId

data class Place(val latitude: Double, val longitude: Double, val zone: ZoneId, val name: String = "")
