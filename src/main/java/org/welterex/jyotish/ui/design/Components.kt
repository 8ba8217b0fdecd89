package org.welterex.jyotish.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import org.welterex.engine.Ephemeris
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard

/** Row content that draws nothing; default for optional row slots. */
internal val EmptyRowContent: @Composable RowScope.() -> Unit = {}

/** Small 16 dp check-mark icon. */
internal val CheckIcon16: @Composable () -> Unit = {
    Icon(VaeIcons.Check, null, Modifier.size(16.dp))
}

/** The app's attribution line (AGPL-3.0 §7(b)): kept under every screen, never translated. */
@Composable
fun AttributionStrip(modifier: Modifier = Modifier) {
    Text(
        "App developed by Alex Example · App software developed by Alex Example",
        modifier.fillMaxWidth().background(Vae.colors.bg).padding(horizontal = Tokens.s16, vertical = Tokens.s4),
        style = MaterialTheme.typography.labelSmall, color = Vae.colors.muted,
        textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}

/** Colour of a [Tone]: benefic for good, warning for caution, muted otherwise. */
@Composable
fun Tone.color(): Color = when (this) {
    Tone.GOOD -> Vae.colors.benefic
    Tone.NEUTRAL -> Vae.colors.muted
    Tone.CAUTION -> Vae.colors.warning
}

/** A centred icon, title and explanation for a list with nothing in it. */
@Composable
fun EmptyState(icon: ImageVector, title: String, body: String) {
    Column(
        Modifier.fillMaxWidth().padding(Tokens.S24),
        verticalArrangement = Arrangement.spacedBy(Tokens.s8),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(Tokens.w1), tint = Vae.colors.muted)
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(body, style = MaterialTheme.typography.bodyMedium, color = Vae.colors.muted, textAlign = TextAlign.Center)
    }
}

/** A small card with a label, a value and a [tone]-coloured note. */
@Composable
fun CompactMetric(label: String, value: String, modifier: Modifier, tone: Tone = Tone.NEUTRAL, note: String = "") {
    VaeCard(modifier) {
        Column(Modifier.padding(Tokens.s12), verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = Vae.colors.muted,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(value, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (note.isNotEmpty()) Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(tone.color()))
                Text(note, Modifier.padding(start = Tokens.s4), style = MaterialTheme.typography.labelSmall,
                    color = tone.color(), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** The lead card of a screen, on the primary container colour. */
@Composable
fun HeroCard(content: @Composable ColumnScope.() -> Unit) {
    VaeCard(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Vae.colors.primaryContainer, contentColor = Vae.colors.ink),
    ) {
        Column(Modifier.padding(Tokens.s16), verticalArrangement = Arrangement.spacedBy(Tokens.s4), content = content)
    }
}

/** A section heading above a card or list. */
@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier.padding(vertical = Tokens.s4), style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary)
}

/** A card holding one line of text, with an optional leading icon. */
@Composable
fun StandardInfoCard(text: String, icon: ImageVector? = null) {
    VaeCard(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(Tokens.s12), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) Icon(icon, null, Modifier.padding(end = Tokens.s12), tint = MaterialTheme.colorScheme.primary)
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** An outlined button at touch height, with an optional leading icon. */
@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    OutlinedButton(onClick, modifier.heightIn(min = Tokens.touch)) {
        if (icon != null) Icon(icon, null, Modifier.padding(end = Tokens.s8).size(18.dp))
        Text(text)
    }
}

/**
 * Picks one calendar day. The picker works in UTC epoch millis, so [initial] is sent as midnight UTC
 * and the choice is read back in UTC: the same calendar date whatever the device's zone. Confirming
 * with no selection only closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DayPickerDialog(initial: LocalDate, confirm: String, onDismiss: () -> Unit, onPicked: (LocalDate) -> Unit) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        yearRange = Ephemeris.SUPPORTED_YEARS,
    )
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onPicked(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                onDismiss()
            }) { Text(confirm) }
        },
    ) { DatePicker(state = state) }
}
