/*
 * Bundles the activation states and callbacks into an object usable wherever a plain () -> Unit is
 * expected.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ActivateGoAction(
    private val scope: CoroutineScope,
    private val error: MutableState<String>,
    private val name: MutableState<String>,
    private val phone: MutableState<String>,
    private val agreed: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val founderReady: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val firstRun: Boolean,
    private val onDone: () -> Unit,
) : () -> Unit {
    /**
     * Each call passes the MutableState objects themselves, not snapshots of their values,
     * straight to activateGo.
     */
    override fun invoke() = activateGo(scope, error, name, phone, agreed, code, founderReady, busy, firstRun, onDone)
}
