/*
 * Room interface for the my_tithi table: a live list and a one-shot list in the same order, an
 * insert that returns the new row id, and a delete by id.
 */
package org.welterex.jyotish.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MyTithiDao {
    /** Ordered by month, then tithi. */
    @Query("SELECT * FROM my_tithi ORDER BY month, tithi")
    fun observeAll(): Flow<List<MyTithiEntity>>

    @Query("SELECT * FROM my_tithi ORDER BY month, tithi")
    suspend fun all(): List<MyTithiEntity>

    @Insert
    suspend fun insert(t: MyTithiEntity): Long

    @Query("DELETE FROM my_tithi WHERE id = :id")
    suspend fun delete(id: Long)
}
