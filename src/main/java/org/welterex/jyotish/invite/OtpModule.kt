package org.welterex.jyotish.invite

// Switch for the one-time-code delivery option; currently off.
object OtpModule {
    /**
     * A const is inlined where it is used, so callers that read it need rebuilding when it
     * changes.
     */
    const val ENABLED = false
}
