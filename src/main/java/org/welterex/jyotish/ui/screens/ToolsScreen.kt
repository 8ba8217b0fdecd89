package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.welterex.jyotish.ui.design.SectionHeader
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.TabTopBar
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard

/** The Tools tab: one section per category, one tile per tool. [onBack] is the bar's search action. */
@Composable
fun ToolsScreen(
    onBack: () -> Unit,
    onSettings: () -> Unit,
    categories: List<Pair<String, List<ToolEntry>>>,
) {
    Scaffold(topBar = { TabTopBar(lbl("Tools"), onSearch = onBack, onSettings = onSettings) }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s8),
        ) {
            categories.forEach { (title, tools) ->
                SectionHeader(title, Modifier.padding(top = Tokens.s8))
                tools.forEach { ToolTile(it) }
            }
        }
    }
}

@Composable
private fun ToolTile(t: ToolEntry) {
    VaeCard(Modifier.fillMaxWidth().clickable(onClick = t.onClick)) {
        Row(
            Modifier.heightIn(min = Tokens.touch).padding(Tokens.s12),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Tokens.s12),
        ) {
            Icon(t.icon, null, tint = MaterialTheme.colorScheme.primary)
            Column {
                Text(t.title, style = MaterialTheme.typography.titleMedium)
                Text(t.subtitle, style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
