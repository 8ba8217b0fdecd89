/*
 * Adapts a per-item content-type function into a lookup by list index; an index outside items
 * throws.
 */
package org.welterex.jyotish.ui.screens

private class ItemContentTypeLookup(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
