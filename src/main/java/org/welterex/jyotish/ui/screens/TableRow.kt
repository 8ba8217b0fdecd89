package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import org.welterex.jyotish.ui.theme.Tokens

/**
 * One row of a fixed-width table: cell c takes widths[c]. A [header] (or highlighted) row is
 * tinted and bold; otherwise only the first column is bold.
 */
@Composable
fun TableRow(cells: List<String>, widths: List<Dp>, header: Boolean) {
    Row(
        Modifier.background(if (header) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .padding(vertical = Tokens.s4),
    ) {
        cells.forEachIndexed { c, cell ->
            Text(cell, Modifier.width(widths[c]), style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (header || c == 0) FontWeight.SemiBold else FontWeight.Normal)
        }
    }
}
