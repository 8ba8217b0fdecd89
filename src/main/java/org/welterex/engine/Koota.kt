/*
 * One koota result: points against max, with reason; ways defaults empty.
 */
package org.welterex.engine

data class Koota(val number: Int, val name: String, val points: Double, val max: Double, val reason: String,
                 val ways: List<Pair<String, Double>> = emptyList())
