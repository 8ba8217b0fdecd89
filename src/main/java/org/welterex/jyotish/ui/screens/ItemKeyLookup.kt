/*
 * Turns a per-item key function into a lookup by list index into items.
 */
package org.welterex.jyotish.ui.screens

private class ItemKeyLookup(
    private val key: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
