/*
 * Status badges form a fixed set, and each one pairs a short label with a longer explanation for
 * the user.
 */
package org.welterex.jyotish.ui

/** Status badges, each with a short label and an explanation. */
enum class Status(val label: String, val explain: String) {
    /**
     * SpecialRow shows this badge for an Ekadashi whose Smarta and Vaishnava dates differ, and for
     * every janmashtami_both row even when the dates match.
     */
    TRADITION(
        label = "Tradition dependent",
        explain = "Different traditions or almanacs take a different day or window here (for example Smarta and Vaishnava Ekadashi, or which part of Bhadra counts as its tail). Both are shown where the app knows them; follow your family's or your pandit's practice.",
    ),
    BIRTH_TIME(
        label = "Birth-time sensitive",
        explain = "This changes within minutes of birth time (D40, D45, D60, Lagna-based houses). With a birth time that is not exact, treat it as uncertain.",
    ),
    EXPERIMENTAL(
        label = "Experimental",
        explain = "Interpretive text from classical rules, shown only because Experimental readings is on in Settings. Not checked against a published reading.",
    ),
}
