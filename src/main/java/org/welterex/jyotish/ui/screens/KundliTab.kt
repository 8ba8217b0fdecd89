package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.Strings

/** A page of the kundli screen: [title] gives its localized name, [experimental] flags
 *  unfinished work, and [content] draws the page from the shared [KundliContext]. */
internal class KundliTab(
    val title: (Strings) -> String,
    val experimental: Boolean = false,
    val content: @Composable (KundliContext) -> Unit,
)
