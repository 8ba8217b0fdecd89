package org.welterex.engine

import java.time.Instant

/**
 * A complete Tajika annual (varsha) chart.
 *
 * @property completedYears age in completed years at the year cast.
 * @property solarReturn the moment of the Sun's return.
 * @property chart the varsha chart.
 * @property munthaSign the Muntha sign.
 */
data class AnnualChart(
    val completedYears: Int,
    val solarReturn: Instant,
    val solarReturnJdUt: Double,
    val chart: Chart,
    val night: Boolean,
    val munthaSign: Int,
    val varshesh: Varshesh,
    val yogas: TajikaYogas,
    val mudda: List<Period>,
    val sahams: List<SahamValue>,
    val harshaBala: Map<Graha, Int>,
) {
    /** The Muntha's house in the year chart. */
    val munthaHouse: Int get() = chart.houseOfSign(munthaSign)
}
