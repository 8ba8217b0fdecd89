package org.welterex.jyotish.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import org.welterex.engine.UpdateManifest.Message
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/** Displays one message; dismissible ones can also be closed by back or an outside tap, others only via the button. */
@Composable
fun MessageDialog(m: Message, onDone: () -> Unit) {
  // The confirm button always calls onDone, so a non-dismissible message can still be closed, only
  // through that button.
  AlertDialog(
    onDismissRequest = { if (m.dismissible) onDone() },
    confirmButton = { TextButton(onClick = onDone) { Text(lbl("")) } },
    title = { Text(m.title) },
    text = { Text(m.body) },
    properties = DialogProperties(
      dismissOnBackPress = m.dismissible,
      dismissOnClickOutside = m.dismissible,
    ),
  )
}

/** The inbox screen: lists every message from [Messages.inbox] with its display window. */
@Composable
fun MessagesScreen(onBack: () -> Unit) {
  // Starts as null to mark "not loaded yet".
  var inbox by remember { mutableStateOf<List<Message>?>(null) }
  // Runs once per entry into the composition; leaving and returning to the screen reloads the
  // inbox.
  LaunchedEffect(Unit) { inbox = Messages.inbox() }
  Scaffold(
    topBar = {
        VaeTopBar(
            title = {},
            navigationIcon = { IconButton(onClick = onBack) {} },
        )
    },
  ) { pad ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(pad)
        .verticalScroll(rememberScrollState())
        .padding(Tokens.S16),
      verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
      // While the inbox is still loading (null), the column stays empty; this is distinct from a
      // loaded empty list, which shows the notice below.
      val list = inbox ?: return@Column
      if (list.isEmpty()) {
        Text(lbl("No messages yet. They come with the signed update check and, once you join, from the community."))
      }
      list.forEach { m ->
        Section(m.title) {
          Text(m.body)
          // Only the bounds that are set are joined, so a message with neither bound shows no
          // "Shown" line at all, e.g. only showFrom gives "Shown from X".
          listOfNotNull(m.showFrom?.let { lblf("from {0}", it) }, m.showUntil?.let { lblf("until {0}", it) })
            .joinToString(" ")
            .takeIf { it.isNotEmpty() }
            ?.let { Text(lblf("Shown {0}", it), style = MaterialTheme.typography.labelSmall) }
        }
      }
    }
  }
}
