package org.welterex.jyotish.ui

/** A named set of header, body and footer text. */
data class SharePreset(
    val name: String,
    val header: String,
    val body: String,
    val footer: String,
)
