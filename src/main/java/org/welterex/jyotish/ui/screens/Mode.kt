package org.welterex.jyotish.ui.screens

/** Who a report is prepared for: nobody in particular, one person, or a couple. */
internal enum class Mode(val label: String) {
    /**
     * The labels are fixed English text, not taken from Strings.
     */
    GENERIC("Generic"), PERSON("For a person"), COUPLE("Both partners")
}
