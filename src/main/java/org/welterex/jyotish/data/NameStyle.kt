package org.welterex.jyotish.data

/**
 * How tithi / month names are rendered.
 */
enum class NameStyle { SHORT, SANSKRIT, ENGLISH, HINGLISH }
