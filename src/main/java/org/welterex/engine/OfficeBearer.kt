/*
 * Names five office-bearer roles, each paired with a label string in plain words.
 */
package org.welterex.engine

enum class OfficeBearer(val label: String) {
    JANMA_LAGNA_LORD("Janma lagna lord"),
    VARSHA_LAGNA_LORD("Varsha lagna lord"),
    MUNTHA_LORD("Muntha lord"),
    TRI_RASHI_PATI("Tri-rashi pati"),
    DIN_RATRI_PATI("Din/Ratri pati"),
}
