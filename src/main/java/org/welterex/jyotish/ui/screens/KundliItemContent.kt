/*
 * Draws one kundli row in a lazy list, chosen by index, and gives it a click callback that opens
 * that kundli.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.welterex.jyotish.data.KundliEntity

internal class KundliItemContent(
    private val items: List<KundliEntity>,
    private val onOpen: (Long) -> Unit,
) {
  @Composable
   fun LazyItemScope.Content(index: Int) {
    val kundli = items[index]
    // Because onOpen and kundli are the keys, the same callback object is reused across
    // recompositions until one of them changes.
    val onClick = remember(onOpen, kundli) { OpenKundliCallback(onOpen, kundli) }
    ChartRow(kundli, onClick)
  }
}
