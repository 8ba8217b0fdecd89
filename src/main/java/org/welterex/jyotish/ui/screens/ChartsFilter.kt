package org.welterex.jyotish.ui.screens

/** What the Charts screen lists. */
internal enum class ChartsFilter(val label: String) {
    RECENT("Recent"),
    MINE("Mine"),
    FAMILY("Family"),
    CLIENTS("Clients"),
    /**
     * Declaration order is the order entries appear, if the screen iterates entries.
     */
    FAVOURITES("Favourites"), ALL("All")
}
