package org.welterex.jyotish.data

/** Whose chart a saved kundli is; stored by name in `kundli.role`. */
enum class ChartRole { SELF, FAMILY, CLIENT, OTHER }
