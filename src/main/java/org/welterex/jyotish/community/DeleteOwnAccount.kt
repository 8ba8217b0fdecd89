/*
 * Asks Community to delete the account and writes the outcome into the result state.
 */
package org.welterex.jyotish.community

import androidx.compose.runtime.MutableState
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf

internal suspend fun deleteOwnAccount(
    account: MutableState<Community.Account?>,
    result: MutableState<String>,
) {
    val reply = Community.deleteAccount()
    val message = reply.exceptionOrNull()?.let { t -> lblf("Could not delete: {0}", t.message) }
    // Only on success is the account state set to null; on failure it keeps its value.
    if (message == null) {
        reply.getOrThrow()
        setAccount(account, null)
    }
    setDeleteResult(result, message ?: lbl("Account deleted."))
}
