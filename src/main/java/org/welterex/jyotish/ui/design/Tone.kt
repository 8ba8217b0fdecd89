package org.welterex.jyotish.ui.design

/** Semantic tone: good, neutral or caution. */
enum class Tone { GOOD, NEUTRAL, CAUTION }
