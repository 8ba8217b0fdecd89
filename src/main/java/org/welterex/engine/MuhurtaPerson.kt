/*
 * Holds a person's name with birth nakshatra and moon sign as integers.
 */
package org.welterex.engine

data class MuhurtaPerson(
    val name: String,
    val birthNakshatra: Int,
    val birthMoonSign: Int,
)
