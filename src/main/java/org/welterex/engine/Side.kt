/*
 * Gives the four compass sides plus CENTRE, which place each SbcCell in the chakra.
 */
package org.welterex.engine

enum class Side { EAST, SOUTH, WEST, NORTH, CENTRE }
