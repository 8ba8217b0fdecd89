package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.tr

/** A section whose content is marked as awaiting verification. */
@Composable
internal fun DerivedSection(title: String, content: @Composable () -> Unit) = Section(title) {
    // The tag is placed before content, so it always heads the section.
    AwaitingTag(tr("awaiting verification"))
    content()
}

/**
 * One quiet footnote line: small body text, at most two lines, ellipsized.
 */
@Composable
internal fun NoteLine(text: String, color: Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    Text(text, style = MaterialTheme.typography.bodySmall, color = color, maxLines = 2, overflow = TextOverflow.Ellipsis)
}

/**
 * A parked line: a [NoteLine] in the tertiary colour. [WorkingLine] is the
 * in-progress counterpart.
 */
@Composable
internal fun ParkedLine(text: String) = NoteLine(text, color = MaterialTheme.colorScheme.tertiary)

@Composable
internal fun WorkingLine() = NoteLine(tr("Working…"))

/**
 * A light table the Kundli tabs share: a header row, a hairline between
 * rows. Columns are fixed-width [widths] and the table scrolls horizontally
 * when the width needs it.
 *
 * [rows] are cell strings; [highlight] tints a row's background and bolds
 * its cells; [cellColor] tints a single cell's text; [dotColor], when not
 * null, puts a coloured dot before a non-empty cell. The first column is
 * always bold.
 */
@Composable
internal fun KTable(
    headers: List<String>,
    widths: List<Dp>,
    rows: List<List<String>>,
    highlight: (Int) -> Boolean = { false },
    cellColor: @Composable (row: Int, col: Int) -> Color = { _, _ -> Color.Unspecified },
    dotColor: @Composable (row: Int, col: Int) -> Color? = { _, _ -> null },
) {
    // The whole table, headers included, scrolls as one, so header and cell columns stay aligned
    // while scrolled.
    Column(Modifier.horizontalScroll(rememberScrollState())) {
        Row(Modifier.padding(vertical = Tokens.S4)) {
            // Headers are laid out with the same widths list, so headers must not outnumber widths
            // either; a header at index i takes widths[i].
            headers.forEachIndexed { i, h ->
                Text(h, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.width(widths[i]))
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant, thickness = Tokens.Hairline)
        // highlight is called twice per row, once for the background and once per cell for the
        // weight, so it should return the same answer for a given row each time.
        rows.forEachIndexed { r, cells ->
            Row(
                Modifier.background(
                    if (highlight(r)) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
                ).padding(vertical = Tokens.S4),
            ) {
                // widths is indexed by column for every cell, so each row must have no more cells
                // than widths has entries, or widths[c] throws.
                cells.forEachIndexed { c, cell ->
                    val dot = dotColor(r, c)
                    Row(Modifier.width(widths[c])) {
                        // An empty cell gets no dot even when dotColor returns a colour, so blank
                        // cells stay blank and the column width is unchanged.
                        if (dot != null && cell.isNotEmpty()) {
                            Text("● ", style = MaterialTheme.typography.bodyMedium, color = dot)
                        }
                        Text(
                            cell,
                            style = MaterialTheme.typography.bodyMedium,
                            color = cellColor(r, c),
                            fontWeight = if (c == 0 || highlight(r)) FontWeight.SemiBold else FontWeight.Normal,
                        )
                    }
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant, thickness = Tokens.Hairline)
        }
    }
}

/**
 * A disclosure block: the header line toggles a collapsible body below it.
 * [title] is the header line, [subtitle] an optional note under it.
 * rememberSaveable, keyed on [key], keeps the block open across
 * recomposition and configuration changes.
 */
@Composable
internal fun ExpandBlock(key: String, title: String, subtitle: String = "", body: @Composable () -> Unit) {
    // The saved state is keyed on key, so blocks sharing a key share one open flag, and a new key
    // starts collapsed.
    var expanded by rememberSaveable(key) { mutableStateOf(false) }
    // clickable sits before animateContentSize and padding, so the whole block, padding and body
    // included, toggles on tap, and the size change animates.
    Column(
        Modifier.fillMaxWidth().heightIn(min = Tokens.Touch)
            .clickable { expanded = !expanded }.animateContentSize()
            .padding(vertical = Tokens.S8),
        verticalArrangement = Arrangement.spacedBy(Tokens.S4),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                (if (expanded) "▾ " else "▸ ") + title,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
        }
        // An empty subtitle is the default and shows nothing, so callers pass "" to omit the note.
        if (subtitle.isNotEmpty()) NoteLine(subtitle)
        if (expanded) Column(
            Modifier.padding(start = Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S4),
        ) { body() }
    }
}
