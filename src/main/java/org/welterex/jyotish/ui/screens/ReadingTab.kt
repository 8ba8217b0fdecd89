/*
 * Shows the experimental prediction reading for the chart in the given context as one scrollable
 * column. A producer coroutine keyed on the chart builds the reading off the main thread and
 * stores either the result or an error message. The UI below then shows the error, a spinner or
 * the reading's current period, grouped statements, remedies and disclaimer. Two chips switch
 * every section between simple and technical text without building the reading again.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.Reading
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.Status
import org.welterex.jyotish.ui.StatusTag
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard

// ─── Prediction Engine (🧪 EXPERIMENTAL) ──────────────────────────────

@Composable
fun ReadingTab(k: KundliContext) {
    // Saved across recreation; it only picks which fields of the already-built reading are shown.
    var technical by rememberSaveable { mutableStateOf(false) }
    // Saved across recreation, and cleared whenever a chart starts computing, so a failure only
    // stays shown for the chart that caused it.
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // The producer restarts whenever k.chart changes; the value starts as null, so the spinner
    // shows until the first read returns.
    val reading by produceState<Reading?>(null, k.chart) {
        error = null
        // Any Throwable from the read becomes the error text, using the exception's simple class
        // name when it has no message, and leaves the value null.
        value = withContext(Dispatchers.Default) {
            try { AppContainer.predictions.read(k.chart) }
            catch (e: Throwable) { error = e.message ?: e.javaClass.simpleName; null }
        }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s12),
    ) {
        StatusTag(Status.EXPERIMENTAL)
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.s8)) {
            FilterChip(
                selected = !technical, onClick = { technical = false },
                label = { Text(tr("High-level (Beginner)")) },
            )
            FilterChip(
                selected = technical, onClick = { technical = true },
                label = { Text(tr("Technical (Astro)")) },
            )
        }
        // Checked before the null check because a failed read also leaves the reading null, which
        // would otherwise show a spinner forever.
        error?.let {
            Text(trf("Could not build the reading: {0}", it), color = MaterialTheme.colorScheme.error)
            return@Column
        }
        // return@Column ends only this column's content, so the tag and mode chips above stay
        // visible.
        val r = reading ?: run {
            CircularProgressIndicator(); return@Column
        }
        val dasha = if (technical) r.dashaTechnical else r.dashaSimple
        // A null period text for the chosen mode hides the whole card.
        dasha?.let {
            VaeCard(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
                Column(Modifier.padding(Tokens.s12), verticalArrangement = Arrangement.Top) {
                    Text(lbl("Current period"), style = MaterialTheme.typography.labelLarge)
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        val statements = if (technical) r.technical else r.simple
        // Sections follow the order of areaTitles, not of the statements; areas with no statements
        // get no section, and statements whose area is missing from areaTitles are never shown.
        r.areaTitles.forEach { (area, title) ->
            val group = statements.filter { it.area == area }
            if (group.isNotEmpty()) {
                Section(title) {
                    // In technical mode a statement with text "X" and rule "R1" renders as "• X
                    // [R1]".
                    group.forEach { st ->
                        Text("• " + st.text + (if (technical) "  [" + st.ruleId + "]" else ""),
                            style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        // The remedies section, with its note, appears only when there is at least one remedy.
        if (r.remedies.isNotEmpty()) {
            Section(lbl("Gentle remedies")) {
                r.remedies.forEach { Text("• " + it, style = MaterialTheme.typography.bodyMedium) }
                Text(tr("Simple, free practices from tradition. No purchase is ever needed."),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // The disclaimer always closes the reading, spanning the full width.
        Text(r.disclaimer, style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.fillMaxWidth())
    }
}
