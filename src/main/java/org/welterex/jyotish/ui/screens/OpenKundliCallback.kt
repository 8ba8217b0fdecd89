/*
 * A no-argument callback that passes the bound kundli's id to onOpen when invoked.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.data.KundliEntity

internal class OpenKundliCallback(
    private val onOpen: (Long) -> Unit,
    private val kundli: KundliEntity,
) : () -> Unit {
  override fun invoke() {
    return onOpen(kundli.id)
  }
}
