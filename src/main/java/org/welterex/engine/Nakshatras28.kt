package org.welterex.engine

object Nakshatras28 {
    const val ABHIJIT = 27
    // Abhijit is inserted between index 20 and 21
    val order = (0..20).toList() + ABHIJIT + (21..26).toList()
    /**
     * Ids other than ABHIJIT index Nakshatras.names directly.
     */
    fun name(id: Int) = if (id == ABHIJIT) "Abhijit" else Nakshatras.names[id]
}
