package org.welterex.jyotish.ui.screens

import kotlinx.coroutines.CoroutineScope

// Runs the wrapped text loader inside a coroutine scope and returns its text.
internal class ClientsRunTextAction(private val work: suspend () -> String) : suspend (CoroutineScope) -> String {
    /**
     * The scope is ignored; the loader runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope): String = work()
}
