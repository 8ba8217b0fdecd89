package org.welterex.jyotish.data

/** North, South or East Indian chart drawing. */
enum class ChartStyle { NORTH, SOUTH, EAST }
