package org.welterex.jyotish.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Long-press any jyotish/panchang term to read what it means.
 *
 * Usage:  Text("Bhrigu Bindu", modifier = Modifier.termHelp("Bhrigu Bindu"))
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.termHelp(label: String): Modifier {
    // Reading I18n.lang here makes this modifier recompose when the language changes, so the
    // glossary key below tracks it.
    val lang = I18n.lang
    // A label may arrive already translated; if it has no entry, the reverse search finds the
    // English key whose translation equals it. Labels with no entry either way get no long-press.
    val entry = remember(label, lang) { Glossary.lookup(label) ?: I18n.table(I18n.lang)?.entries?.firstOrNull { it.value == label }?.key?.let { Glossary.lookup(it) } }
        ?: return this
    // Dialog state is per call site and survives recomposition, but not a change of label.
    var open by remember { mutableStateOf(false) }
    if (open) {
        AlertDialog(onDismissRequest = { open = false },
            confirmButton = { TextButton(onClick = { open = false }) { Text(tr("OK")) } },
            title = { Text(label) }, text = { Text(entry) })
    }
    // Read during composition so the accessibility label follows the current language.
    val longPressLabel = tr("What does this mean?")
    return combinedClickable(onClick = {}, onLongClick = { open = true }, onLongClickLabel = longPressLabel)
}
