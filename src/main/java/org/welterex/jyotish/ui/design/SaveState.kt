package org.welterex.jyotish.ui.design

/** Save feedback state: idle, in progress, or finished. */
enum class SaveState { IDLE, WORKING, DONE }
