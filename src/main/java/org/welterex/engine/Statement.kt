package org.welterex.engine

/** One statement in an area, traceable to its rule via ruleId. */
data class Statement(val area: String, val text: String, val ruleId: String)
