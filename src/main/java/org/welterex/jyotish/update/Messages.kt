package org.welterex.jyotish.update

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.welterex.engine.UpdateManifest.Message
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.SettingDao
import org.welterex.jyotish.data.SettingEntity

/**
 * Store for manifest messages: store() what arrives, surface what the rules allow.
 *
 * Inbox + seen-dismissible live in the existing settings key-value store.
 */
object Messages {

    private const val INBOX = "msg.inbox"
    private const val SEEN = "msg.seen"   // comma-joined dismissed ids

    private val dao: SettingDao get() = AppContainer.db.settings()

    private suspend fun get(key: String): String? =
        dao.all().firstOrNull { it.key == key }?.value

    private fun Message.toJson() = JSONObject()
        .put("id", id)
        .put("title", title)
        .put("body", body)
        .put("show_from", showFrom?.toString() ?: "")
        .put("show_until", showUntil?.toString() ?: "")
        .put("min_version", minVersion)
        .put("dismissible", dismissible)

    private fun fromJson(o: JSONObject) = Message(
        id = o.getString("id"),
        title = o.getString("title"),
        body = o.getString("body"),
        showFrom = o.optString("show_from").takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) },
        showUntil = o.optString("show_until").takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) },
        minVersion = o.optInt("min_version", 0),
        dismissible = o.optBoolean("dismissible", true),
    )

    suspend fun inbox(): List<Message> =
        runCatching {
            // An absent key reads as an empty array. Any parse failure, including a bad date,
            // empties the whole inbox instead of throwing.
            JSONArray(get(INBOX) ?: "[]").let { a ->
                (0 until a.length()).map { fromJson(a.getJSONObject(it)) }
            }
        }.getOrDefault(emptyList())

    /** Dedupes by id, newest first, capped at 30. */
    suspend fun store(m: Message) {
        // The new message goes first and any older copy with the same id is dropped, so re-storing
        // replaces it and moves it to the front. take(30) then drops the oldest.
        val merged = (listOf(m) + inbox().filter { it.id != m.id }).take(30)
        dao.put(SettingEntity(INBOX, JSONArray(merged.map { it.toJson() }).toString()))
    }

    private suspend fun seen(): Set<String> =
        (get(SEEN) ?: "").split(",").filter { it.isNotBlank() }.toSet()

    suspend fun markSeen(id: String) {
        // An id containing a comma would be split into separate ids when read back.
        dao.put(SettingEntity(SEEN, (seen() + id).joinToString(",")))
    }

    /** The message to show on this launch, if any. */
    suspend fun forLaunch(installedVersion: Long, today: LocalDate = LocalDate.now()): Message? {
        val dismissed = seen()
        // Returns the first match in inbox order, so the newest stored message that passes wins. A
        // non-dismissible message shows even when its id is in the seen set.
        return inbox().firstOrNull {
            it.showable(today, installedVersion) &&
                (!it.dismissible || it.id !in dismissed)
        }
    }
}
