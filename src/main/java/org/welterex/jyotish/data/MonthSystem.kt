package org.welterex.jyotish.data

/** Lunar month ending on amavasya (AMANTA) or on purnima (PURNIMANTA). */
enum class MonthSystem { AMANTA, PURNIMANTA }
