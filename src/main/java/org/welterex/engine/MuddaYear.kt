/*
 * Enumerates two alternative MuddaYear settings: SCALED_TO_SOLAR_YEAR and SAVANA_360.
 */
package org.welterex.engine

enum class MuddaYear { SCALED_TO_SOLAR_YEAR, SAVANA_360 }
