package org.welterex.jyotish.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// ── Glossary: "OK" button label ───────────────────────────────────────────────

internal val glossaryOkLabel: @Composable RowScope.() -> Unit = {
    Text(lbl("OK"))
}
