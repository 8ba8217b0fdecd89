/*
 * Bundles one reading: area titles, simple and technical statements, nullable dasha texts,
 * remedies and disclaimer.
 */
package org.welterex.engine

data class Reading(
    val areaTitles: Map<String, String>,
    val simple: List<Statement>,
    val technical: List<Statement>,
    val dashaSimple: String?,
    val dashaTechnical: String?,
    val remedies: List<String>,
    val disclaimer: String,
)
