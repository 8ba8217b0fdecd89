/*
 * Shows the sankalp tool: for a place and the app settings, it lists the current time elements as
 * label/value rows that can be copied. The tool body reads the clipboard and builds the rows from
 * the current time and place. It then works out the panchang at that time with the settings'
 * ayanamsa and turns it into rows off the main composition. A spinner shows until the rows exist.
 * Then it shows a row list where each row copies itself, and a button that copies every row under
 * a heading.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import org.welterex.engine.Place
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

internal object ComposableSingletonsSankalpScreenKt {
  /**
   * The icon has no content description because the text beside it already names the action.
   */
  internal val copyAllButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(
      imageVector = VaeIcons.copy,
      contentDescription = null,
    )
    Text(
      text = tr("Copy all"),
      modifier = Modifier.padding(start = Tokens.s8),
    )
  }

  internal val toolScaffoldContent: @Composable (ColumnScope.(AppSettings, Place) -> Unit) =
      @Composable { s: AppSettings, place: Place ->
    val now = rememberNow(place, 60_000L)
    val panchang = rememberPanchangAt(now, place, s.ayanamsa)
    val lang = I18n.lang
    // Recomputed whenever the panchang, the time or the language changes.
    val rows by produceState<List<Pair<String, String>>?>(null,
        panchang, now, lang) {
      // The state starts as null and keeps that value until sankalpRows returns, so null means the
      // rows are not ready yet, not that there are none.
      sankalpRows(panchang, now, s)
    }
    rows.let { rs ->
      if (rs == null) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
      } else {
        val clipboard = LocalClipboardManager.current
        Note(trf("{0} · {1} · vaara counted from sunrise",
            place.name, now.format(stamp)))
        Section(lbl("Time elements now")) {
          for ((label, value) in rs) {
            // The whole row is the tap target and is at least Tokens.touch tall, so a short label
            // is still easy to tap.
            Row(
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.Start,
              modifier = Modifier
                  .fillMaxWidth()
                  .heightIn(min = Tokens.touch)
                  .clickable(onClick = remember(clipboard, label, value) { {
                    // The click lambda is remembered on clipboard, label and value, so it is
                    // rebuilt only when one of them changes. Label "A" with value "B" copies "A:
                    // B".
                    clipboard.setText(AnnotatedString("$label: $value"))
                  } })
                  .padding(vertical = Tokens.s4),
            ) {
              // The 0.45 and 0.55 weights split the row width so that labels and values line up in
              // two columns.
              Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.weight(0.45f),
              )
              Text(
                text = value,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(0.55f),
              )
            }
          }
        }
        OutlinedButton(
          onClick = remember(clipboard, place, now, rs) {
              { clipboard.setText(
                  AnnotatedString(
                      buildString {
                        // The first line is the place name and the formatted time. With two rows
                        // the copied text has three lines.
                        append(place.name).append(", ").append(now.format(stamp))
                        for ((label, value) in rs) append('\n').append("$label: $value")
                      },
                  ),
              ) } },
          modifier = Modifier.heightIn(min = Tokens.touch),
          content = copyAllButtonContent,
        )
        Note(tr("Tap a row to copy it. Sankalp wording is not included; your pandit or family tradition supplies it."))
      }
    }
  }
}
