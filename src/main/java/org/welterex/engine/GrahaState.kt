/*
 * Holds one planet's computed dignity, sign lord, avasthas and vargottama flag together.
 */
package org.welterex.engine

data class GrahaState(
    val graha: Graha,
    val dignity: Dignity,
    val signLord: Graha,
    val relationToLord: CompoundRelation?,
    val age: AgeAvastha,
    val alert: AlertAvastha,
    val vargottama: Boolean
)
