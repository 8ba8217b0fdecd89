/*
 * Holds Room queries for saved kundli profiles, listed with the most recently updated first. The
 * observe variants return Flows that emit again when the table changes, while the suspend variants
 * return a single snapshot. The WithBirth variants keep only rows whose date_ms is set.
 */
package org.welterex.jyotish.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface KundliDao {

    @Query("SELECT * FROM kundlis ORDER BY updated_at DESC")
    fun observeAll(): Flow<List<KundliEntity>>

    @Query("SELECT * FROM kundlis WHERE date_ms IS NOT NULL ORDER BY updated_at DESC")
    fun observeWithBirth(): Flow<List<KundliEntity>>

    @Query("SELECT * FROM kundlis ORDER BY updated_at DESC")
    suspend fun all(): List<KundliEntity>

    /** Profiles that have birth data. */
    @Query("SELECT * FROM kundlis WHERE date_ms IS NOT NULL ORDER BY updated_at DESC")
    suspend fun allWithBirth(): List<KundliEntity>

    @Query("SELECT * FROM kundlis WHERE id = :id")
    suspend fun get(id: Long): KundliEntity?

    @Insert
    suspend fun insert(kundli: KundliEntity): Long

    @Update
    suspend fun update(kundli: KundliEntity)

    /**
     * Changes only the favourite flag and leaves updated_at untouched, so the profile keeps its
     * place in the sorted lists.
     */
    @Query("UPDATE kundlis SET is_favourite = :fav WHERE id = :id")
    suspend fun setFavourite(id: Long, fav: Boolean)

    @Query("DELETE FROM kundlis WHERE id = :id")
    suspend fun delete(id: Long)
}
