package org.welterex.engine

/** Manahoo: an ithasala together with the graha that spoils it. */
data class Manahoo(val ithasala: Ithasala, val spoiler: Graha)
