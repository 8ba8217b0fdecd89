package org.welterex.jyotish.ui.screens

import android.content.Context
import org.welterex.jyotish.invite.Founder

/** Share the founder's ledger as a CSV. */
internal suspend fun founderShareLedger(ctx: Context) {
    // Suspends until the CSV is handed to sharing.
    Founder.shareLedgerCsv(ctx)
}
