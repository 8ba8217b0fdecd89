/*
 * Turns stored key-value rows into AppSettings, as a live flow or a one-shot read, and writes
 * settings back one row per key.
 */
package org.welterex.jyotish.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val dao: SettingDao) {
    val flow: Flow<AppSettings> = dao.observeAll().map { AppSettings.fromMap(it.associate { e -> e.key to e.value }) }
    suspend fun current(): AppSettings = AppSettings.fromMap(dao.all().associate { it.key to it.value })
    /**
     * Keys missing from toMap keep their stored rows, since nothing here deletes.
     */
    suspend fun save(s: AppSettings) { s.toMap().forEach { (k, v) -> dao.put(SettingEntity(k, v)) } }
    suspend fun setVastuGuidance(text: String) = dao.put(SettingEntity("vastuGuidance", text))
}
