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
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.engine.UpdateManifest.Message
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.SettingDao
import org.welterex.jyotish.data.SettingEntity
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * Store for manifest messages: store() what arrives, surface what the rules allow.
 *
 * Inbox + seen-dismissible live in the existing settings key-value store.
 */
object Messages {

    /**
     * Settings key that holds the inbox as a JSON array of message objects, kept newest first by
     * store().
     */
    private const val INBOX = "msg.inbox"
    private const val SEEN = "msg.seen"   // comma-joined dismissed ids

    /**
     * A getter, so each read and write looks up AppContainer.db when it is called rather than
     * holding a reference.
     */
    private val dao: SettingDao get() = AppContainer.db.settings()

    /**
     * Loads every settings row and scans for the key, so each lookup costs the whole table;
     * returns null when the key has no row.
     */
    private suspend fun get(key: String): String? =
        dao.all().firstOrNull { it.key == key }?.value

    /**
     * Absent dates are written as empty strings, which fromJson turns back into null through its
     * isNotBlank check; present dates round-trip through LocalDate's ISO text form.
     */
    private fun Message.toJson() = JSONObject()
        .put("id", id)
        .put("title", title)
        .put("body", body)
        .put("show_from", showFrom?.toString() ?: "")
        .put("show_until", showUntil?.toString() ?: "")
        .put("min_version", minVersion)
        .put("dismissible", dismissible)

    /**
     * A missing min_version reads as 0 and a missing dismissible as true; a missing id, title or
     * body makes getString throw.
     */
    private fun fromJson(o: JSONObject) = Message(
        id = o.getString("id"),
        title = o.getString("title"),
        body = o.getString("body"),
        showFrom = o.optString("show_from").takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) },
        showUntil = o.optString("show_until").takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) },
        minVersion = o.optInt("min_version", 0),
        dismissible = o.optBoolean("dismissible", true),
    )

    /**
     * Any failure, such as one malformed entry or date, gives an empty list for the whole inbox
     * rather than the entries that did parse.
     */
    suspend fun inbox(): List<Message> =
        runCatching {
            JSONArray(get(INBOX) ?: "[]").let { a ->
                (0 until a.length()).map { fromJson(a.getJSONObject(it)) }
            }
        }.getOrDefault(emptyList())

    /** Dedupes by id, newest first, capped at 30. */
    suspend fun store(m: Message) {
        // The new message goes first and any older copy with the same id is dropped. Example:
        // stored [B, A, C] plus a new A gives [A, B, C]; with 30 stored, a new id pushes out the
        // last one. If the stored inbox fails to parse, only m is kept.
        val merged = (listOf(m) + inbox().filter { it.id != m.id }).take(30)
        dao.put(SettingEntity(INBOX, JSONArray(merged.map { it.toJson() }).toString()))
    }

    private suspend fun seen(): Set<String> =
        (get(SEEN) ?: "").split(",").filter { it.isNotBlank() }.toSet()

    suspend fun markSeen(id: String) {
        // Adding to a Set keeps ids unique, so marking the same id twice stores the same text; ids
        // are never removed here.
        dao.put(SettingEntity(SEEN, (seen() + id).joinToString(",")))
    }

    /** The message to show on this launch, if any. */
    suspend fun forLaunch(installedVersion: Long, today: LocalDate = LocalDate.now()): Message? {
        // Read once, so every candidate is checked against the same set.
        val dismissed = seen()
        // Since the inbox is newest first, the newest message that passes both tests is returned;
        // showable judges the date and version window.
        return inbox().firstOrNull {
            // Non-dismissible messages bypass the seen set and come back on every launch while
            // showable holds.
            it.showable(today, installedVersion) &&
                (!it.dismissible || it.id !in dismissed)
        }
    }
}

/** Displays one message; dismissible ones can also be closed by back or an outside tap, others only via the button. */
@Composable
fun MessageDialog(m: Message, onDone: () -> Unit) {
  // Outside taps and back only reach onDone for dismissible messages, matching the
  // DialogProperties below; the confirm button calls onDone in every case.
  AlertDialog(
    onDismissRequest = { if (m.dismissible) onDone() },
    confirmButton = { TextButton(onClick = onDone, content = ComposableSingletonsMessages.textButtonOkLabel) },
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
  // null means still loading, as distinct from an empty inbox.
  var inbox by remember { mutableStateOf<List<Message>?>(null) }
  // Keyed on Unit, so the inbox loads once when the screen enters composition, not on each
  // recomposition.
  LaunchedEffect(Unit) { inbox = Messages.inbox() }
  Scaffold(
    topBar = {
        VaeTopBar(
            title = ComposableSingletonsMessages.messagesTitle,
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsMessages.backIcon) },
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
      // Draws nothing until loading ends, so the empty-inbox text does not flash first.
      val list = inbox ?: return@Column
      if (list.isEmpty()) {
        Text(lbl("No messages yet. They come with the signed update check and, once you join, from the community."))
      }
      list.forEach { m ->
        Section(m.title) {
          Text(m.body)
          // Example: with only showUntil set, this gives "until X", shown as "Shown until X"; with
          // neither date the label is skipped.
          listOfNotNull(m.showFrom?.let { lblf("from {0}", it) }, m.showUntil?.let { lblf("until {0}", it) })
            .joinToString(" ")
            .takeIf { it.isNotEmpty() }
            ?.let { Text(lblf("Shown {0}", it), style = MaterialTheme.typography.labelSmall) }
        }
      }
    }
  }
}
