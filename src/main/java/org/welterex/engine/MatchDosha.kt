package org.welterex.engine

/** A matching-dosha check: present/absent with reason, plus cancellations. */
data class MatchDosha(
    val name: String,
    val present: Boolean,
    val reason: String,
    val cancellations: List<String> = emptyList()
) {
    /**
     * A single cancellation is enough to make a present dosha ineffective.
     */
    val effective get() = present && cancellations.isEmpty()
}
