/*
 * Names the five kinds of SbcCell; each kind decides which optional cell fields hold data.
 */
package org.welterex.engine

enum class SbcKind { NAKSHATRA, VOWEL, CONSONANT, RASI, TITHI }
