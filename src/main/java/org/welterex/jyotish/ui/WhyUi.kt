/*
 * Compose widgets that explain calculated results: a collapsible "Calculation details" list, a
 * status badge that opens an explanation dialog, and "why" rows that expand to show a rule, its
 * source and its review state from a PanchangRules.Info. WhyRow nests CalcDetails inside its
 * expanded panel, and AwaitingTag is CalcDetails with a single line. Each widget holds its own
 * open/closed flag. WhyRow and ExpandRow use rememberSaveable keyed on their text, so the flag
 * survives recreation. CalcDetails and StatusTag use plain remember, so their flag resets whenever
 * they leave composition.
 */
package org.welterex.jyotish.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import org.welterex.engine.PanchangRules
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/** Festivals where different traditions observe different days. */
val TRADITION_FESTIVALS = setOf("holika_dahan", "holi", "janmashtami", "bhai_dooj")

/**
 * Shows the given text as the only hidden line under a collapsed "Calculation details" header; the
 * default text is translated each time the default is used.
 */
@Composable
fun AwaitingTag(text: String = tr("awaiting verification")) {
    CalcDetails(listOf(text))
}
@Composable
fun CalcDetails(lines: List<String>) {
    // Plain remember, so the list collapses again after a configuration change or when the widget
    // leaves composition.
    var expanded by remember { mutableStateOf(false) }
    // The whole column, header plus lines, is the tap target, so tapping a shown line also
    // collapses the list.
    Column(modifier = Modifier.clickable { expanded = !expanded }.padding(vertical = Tokens.hairline)) {
        Text((if (expanded) "▾ " else "▸ ") + lbl("Calculation details"),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Collapsed lines are not composed at all; with an empty list, expanding only flips the
        // arrow on the header.
        if (expanded) lines.forEach {
            Text(it, style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = Tokens.s12))
        }
    }
}

/**
 * The when has no else branch, so it must name every Status value; a new value needs its own
 * explanation here before the code compiles.
 */
@Composable
private fun explain(s: Status): String = when (s) {
    Status.TRADITION -> lbl("Different traditions or almanacs take a different day or window here " +
        "(for example Smarta and Vaishnava Ekadashi, or which part of Bhadra counts as its tail). " +
        "Both are shown where the app knows them; follow your family's or your pandit's practice.")
    Status.BIRTH_TIME -> lbl("This changes within minutes of birth time (D40, D45, D60, Lagna-based houses). " +
        "With a birth time that is not exact, treat it as uncertain.")
    Status.EXPERIMENTAL -> lbl("Interpretive text from classical rules, shown only because Experimental readings is on in Settings. " +
        "Not checked against a published reading.")
}

/** Classical-status label. Meanings:
 *  - TRADITION: authorities or traditions differ in practice.
 *  - BIRTH_TIME: the conclusion depends on a birth time that is not exact.
 *  Tapping opens a popup with the explanation; [detail] adds the specific reason. */
@Composable
fun StatusTag(s: Status, detail: String = "") {
    // Only the OK button or a dismiss request sets this back to false; tapping the badge again
    // while open keeps it open.
    var open by remember { mutableStateOf(false) }
    Surface(
        color = MaterialTheme.colorScheme.tertiaryContainer,
        shape = MaterialTheme.shapes.small,
        modifier = Modifier.clickable { open = true },
    ) {
        Text(lbl(s.label) + " ⓘ",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            modifier = Modifier.padding(horizontal = Tokens.s8, vertical = Tokens.hairline))
    }
    // The detail is appended after a blank line only when non-empty, e.g. detail "" shows the
    // generic explanation alone.
    if (open) AlertDialog(
        onDismissRequest = { open = false },
        confirmButton = { TextButton(onClick = { open = false }) { Text(lbl("OK")) } },
        title = { Text(lbl(s.label)) },
        text = { Text(explain(s) + (if (detail.isNotEmpty()) "\n\n" + detail else "")) },
    )
}

/** One row of the day's "why": title + times + avoid flag, expandable to the rule + source. */
@Composable
fun WhyRow(title: String, times: String, info: PanchangRules.Info, avoid: Boolean? = null, note: String = "", extra: List<String> = emptyList(),
           detail: String = "", lines: List<String> = emptyList(), conditional: Boolean? = null, isProblem: Boolean? = null) {
    // Keyed on title and times, so the same title with new times (for example another day) starts
    // collapsed instead of reusing the old flag.
    var open by rememberSaveable(title, times) { mutableStateOf(false) }
    // The first non-null flag decides the colour: avoid, then isProblem, then conditional. For
    // example, avoid=null, isProblem=false, conditional=true gives false and so the benefic
    // colour; true gives the error colour; all null gives the plain surface text colour.
    val col = when (avoid ?: isProblem ?: conditional) {
        true -> MaterialTheme.colorScheme.error
        false -> Vae.colors.benefic
        null -> MaterialTheme.colorScheme.onSurface
    }
    Column(
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable { open = !open }
            .animateContentSize().padding(vertical = Tokens.s4),
        verticalArrangement = Arrangement.spacedBy(Tokens.s4),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Equal weights split the row in half between title and times, whatever their lengths.
            Text(title, modifier = Modifier.weight(0.5f), fontWeight = FontWeight.SemiBold, color = col, style = MaterialTheme.typography.bodyMedium)
            Text(times, modifier = Modifier.weight(0.5f), style = MaterialTheme.typography.bodyMedium)
        }
        // Note, detail and meaning are shown whether or not the row is open; only the rule panel
        // below depends on the flag.
        if (note.isNotEmpty()) Text(note, style = MaterialTheme.typography.bodySmall)
        if (detail.isNotEmpty()) Text(detail, style = MaterialTheme.typography.bodySmall)
        if (info.meaning.isNotEmpty())
            Text(info.meaning, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (open) Surface(color = MaterialTheme.colorScheme.surfaceVariant, shape = MaterialTheme.shapes.small,
            modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(Tokens.s8),
                verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
                Text(lbl("Why"), style = MaterialTheme.typography.labelLarge)
                Text(trf("Rule: {0}", info.rule), style = MaterialTheme.typography.bodySmall)
                (extra + lines).forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(trf("Source: {0}", info.source), style = MaterialTheme.typography.bodySmall)
                // This nested CalcDetails keeps its own collapsed state, separate from the row's
                // flag, and starts collapsed each time the panel opens.
                CalcDetails(listOf(
                    trf("Rule id {0} (editable in rules/)", info.id),
                    tr(if (info.verified) "Checked against two references." else "Not yet reviewed against an almanac."),
                ))
            }
        } else Text(tr("Tap for why"), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
    }
}

/** A compact expandable explainer row. */
@Composable
fun ExpandRow(title: String, body: String) {
    // Keyed on title alone, so rows with the same title share saved state within the same
    // composition scope.
    var open by rememberSaveable(title) { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable { open = !open }
            .animateContentSize().padding(vertical = Tokens.s8),
    ) {
        Text((if (open) "▾ " else "▸ ") + title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        if (open) Text(body, style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = Tokens.s4))
    }
}

/** Intentionally renders nothing. */
@Composable
fun ComputedTag() { }

/**
 * Not a composable: it calls tr directly, so it can build the note outside composition.
 */
fun computedNote(): String =
    tr("Dates for this year not yet reviewed")
