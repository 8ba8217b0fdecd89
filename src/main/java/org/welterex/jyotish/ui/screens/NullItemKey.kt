/*
 * A key function that ignores its argument and always returns null.
 */
package org.welterex.jyotish.ui.screens

private object NullItemKey : (Any) -> Void? {
  override fun invoke(it: Any): Void? {
    return null
  }
}
