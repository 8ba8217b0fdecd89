package org.welterex.jyotish.data

import org.json.JSONArray
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.screens.Client

/**
 * One-time move of the old Settings client universe into the kundli database.
 *
 * Each old client is either merged into its linked saved kundli or imported as
 * a new record with honest missing-birth-details guidance. The old JSON is
 * copied into a backup setting before `clientsJson` is cleared.
 */
object ChartsMigration {
    /**
     * Holds a JSON array of every earlier `clientsJson` string. Each run that finds old clients
     * appends to it rather than overwriting it.
     */
    private const val BACKUP = "clientsJsonBeforeCharts"
    /**
     * The presence of this key marks the SELF-role step as done, whatever its value.
     */
    private const val SELF_DONE = "charts.selfRole"

    /**
     * Steps run in this order: mark SELF once, back up the old JSON, merge or import each client,
     * then clear `clientsJson`.
     */
    suspend fun run() {
        val db = AppContainer.db
        val settings = db.settings()
        val current = settings.all().associate { it.key to it.value }
        val value = AppContainer.settings.current()

        // Mark the active profile as SELF once, independently of `clientsJson`.
        if (current[SELF_DONE] == null) {
            val activeId = value.activeProfileId
            // An id of zero or below means there is no active profile.
            val active = if (activeId > 0L) db.kundli().get(activeId) else null
            if (active != null && active.chartRole == ChartRole.OTHER) {
                db.kundli().update(active.copy(role = "SELF"))
            }
            // The marker is written even when no profile was changed, so this step never runs
            // again.
            settings.put(org.welterex.jyotish.data.SettingEntity(SELF_DONE, "1"))
        }

        val legacy = Client.parse(value.clientsJson)
        if (legacy.isEmpty()) return

        // If the backup is missing or unparseable, a fresh empty array is used, so the migration
        // does not fail on it.
        val previousBackup = runCatching {
            JSONArray(current[BACKUP] ?: "[]")
        }.getOrDefault(JSONArray())
        // The backup is written before any kundli change. If a later step throws, the old JSON
        // survives, and the next run appends it again.
        settings.put(org.welterex.jyotish.data.SettingEntity(BACKUP, previousBackup.put(value.clientsJson).toString()))

        for (client in legacy) {
            // A negative id, or an id whose kundli no longer exists, sends the client down the
            // import path.
            val linked = client.kundliId.takeIf { it >= 0L }?.let { db.kundli().get(it) }
            if (linked != null) {
                // The name is added only when it is new. For example, a client "Ravi" linked to
                // "Ravi K" with empty notes yields "Client name: Ravi", and a rerun does not
                // repeat it.
                val notes = if (client.name.isNotBlank() && client.name != linked.name && !linked.notes.contains(client.name)) {
                    (linked.notes + "\nClient name: " + client.name).trim()
                } else linked.notes
                val role = if (linked.chartRole == ChartRole.SELF) linked.role else "CLIENT"
                db.kundli().update(
                    linked.copy(
                        notes = notes,
                        role = role,
                        city = linked.city.ifBlank { client.city },
                    )
                )
            } else {
                // Without a place, the record gets zone Asia/Kolkata, coordinates 0.0 and an empty
                // place name. The empty `localDateTime` marks birth details as missing.
                val place = client.place
                db.kundli().insert(
                    KundliEntity(
                        name = client.name,
                        localDateTime = "",
                        zoneId = place?.zone?.id ?: "Asia/Kolkata",
                        latitude = place?.latitude ?: 0.0,
                        longitude = place?.longitude ?: 0.0,
                        placeName = place?.name.orEmpty(),
                        notes = "Birth details not added yet (client from before 0.7).",
                        role = "CLIENT",
                        city = client.city,
                    )
                )
            }
        }
        // Settings are read again here instead of reusing `value`.
        AppContainer.settings.save(AppContainer.settings.current().copy(clientsJson = "[]"))
    }
}
