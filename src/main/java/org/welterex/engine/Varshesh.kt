package org.welterex.engine

/**
 * The Varshesh (year-ruler) chosen by Panchadhikara, together with the office
 * bearers, the aspecting Grahas and the basis of the choice.
 */
data class Varshesh(
    /** The office bearers Panchadhikara resolved. */
    val offices: Map<OfficeBearer, Graha>,
    /** Grahas aspecting the Muntha Lagna (empty if none). */
    val aspecting: List<Graha>,
    /** The Varshesh, or null if none was determined. */
    val selected: Graha?,
    val basis: VarsheshBasis
)
