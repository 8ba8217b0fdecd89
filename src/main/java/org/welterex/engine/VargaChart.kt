/*
 * Holds one divisional chart: its varga, lagna sign and each graha's sign.
 */
package org.welterex.engine

/**
 * Signs are 0-based indices 0..11 from Aries, as Vargas.sign returns them.
 */
data class VargaChart(val varga: Varga, val lagnaSign: Int, val signs: Map<Graha, Int>)
