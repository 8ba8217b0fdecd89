/*
 * Gives Room access to issued invites. insert returns the new row id, and all() lists invites
 * oldest first.
 */
package org.welterex.jyotish.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface InviteDao {
    @Insert
    suspend fun insert(invite: InviteIssuedEntity): Long

    @Query("SELECT * FROM invites_issued ORDER BY created_at ASC")
    suspend fun all(): List<InviteIssuedEntity>
}
