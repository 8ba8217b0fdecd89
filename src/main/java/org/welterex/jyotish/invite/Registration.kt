package org.welterex.jyotish.invite

/** Who's registered on this device. */
data class Registration(val name: String, val codeId: String, val master: Boolean)
