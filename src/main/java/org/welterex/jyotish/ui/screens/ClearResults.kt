/*
 * Resets the muhurta search results state to null, clearing shown results.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.engine.MuhurtaDay

internal fun clearResults(results: MutableState<List<MuhurtaDay>?>) {
    results.value = null
}
