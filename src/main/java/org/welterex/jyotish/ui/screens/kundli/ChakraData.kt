/*
 * Bundles the Sudarshan and Kota chakras with the grahas marked in each SbcCell, as one value.
 */
package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Graha
import org.welterex.engine.KotaChakra
import org.welterex.engine.SbcCell
import org.welterex.engine.SudarshanChakra

internal class ChakraData(
    val sudarshan: SudarshanChakra,
    val sbcMarks: Map<SbcCell, List<Graha>>,
    val kota: KotaChakra
)
