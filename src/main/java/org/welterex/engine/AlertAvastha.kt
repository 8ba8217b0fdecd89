/*
 * Three alertness states, each carrying only a display label.
 */
package org.welterex.engine

enum class AlertAvastha(val label: String) {
    JAGRAT("Jagrat (awake)"),
    SWAPNA("Swapna (dreaming)"),
    SUSHUPTI("Sushupti (asleep)"),
}
