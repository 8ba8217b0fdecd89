/*
 * Stores and lists issued invites in the invite_issued table through Room. The insert adapter is
 * built once in init and reused by every insert, which runs in a write transaction and returns the
 * new row id. all reads every row on a read-only connection, oldest createdAt first, and turns
 * each row into an InviteIssuedEntity.
 */
package org.welterex.jyotish.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class InviteDao_Impl(
    __db: RoomDatabase,
) : InviteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfInviteIssuedEntity: EntityInsertAdapter<InviteIssuedEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfInviteIssuedEntity = object : EntityInsertAdapter<InviteIssuedEntity>() {
      // An entity id of 0 goes in as NULL through nullif, so the database picks the key. OR ABORT
      // makes a conflicting insert throw instead of replacing the existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `invite_issued` (`id`,`name`,`createdAt`) VALUES (nullif(?, 0),?,?)"

      // Parameter positions must follow the column list in createQuery: id, then name, then
      // createdAt.
      protected override fun bind(statement: SQLiteStatement, entity: InviteIssuedEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(invite: InviteIssuedEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    return@performSuspending __insertAdapterOfInviteIssuedEntity.insertAndReturnId(_connection, invite)
  }

  public override suspend fun all(): List<InviteIssuedEntity> {
    val _sql: String = "SELECT * FROM invite_issued ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up once, before the loop. A missing column throws instead of
        // letting a wrong field be read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<InviteIssuedEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InviteIssuedEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = InviteIssuedEntity(_tmpId,_tmpName,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
