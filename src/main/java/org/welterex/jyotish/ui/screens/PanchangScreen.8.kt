package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import org.welterex.engine.Span
import org.welterex.jyotish.ui.termHelp
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

@Composable
fun Kv(k: String, v: String) {
    Row(Modifier.padding(vertical = 3.dp)) {
        // The key takes 42% of the row and the value 58%, so values line up in one column.
        Text(k, Modifier.weight(0.42f).then(termHelp(Modifier, k)),
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(v, Modifier.weight(0.58f).padding(start = Tokens.s8), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun SpanRow(span: Span, date: LocalDate) {
    // A tri-state flag picks the colour: true gives the benefic colour, false the error colour,
    // and null (neither good nor bad) the plain surface text colour.
    val c = when (span.good) { true -> Vae.colors.benefic; false -> MaterialTheme.colorScheme.error; null -> MaterialTheme.colorScheme.onSurface }
    // An empty note adds nothing, so the row never shows empty parentheses.
    val note = if (span.note.isNotEmpty()) " (${tr(span.note)})" else ""
    Row(Modifier.padding(vertical = 3.dp)) {
        Text(tr(span.name) + note, Modifier.weight(0.5f), color = c, style = MaterialTheme.typography.bodyMedium)
        // The date is passed with each end, since a span's times are shown against that day.
        Text("${hhmm(span.start, date)} – ${hhmm(span.end, date)}", Modifier.weight(0.5f), style = MaterialTheme.typography.bodyMedium)
    }
}
