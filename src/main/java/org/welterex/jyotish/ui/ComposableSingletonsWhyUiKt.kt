package org.welterex.jyotish.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// ── Why? dialog: "OK" button label ────────────────────────────────────────────

internal val whyOkLabel: @Composable RowScope.() -> Unit = {
    Text(lbl("OK"))
}
