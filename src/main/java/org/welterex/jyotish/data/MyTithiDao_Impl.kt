/*
 * Implements MyTithiDao on Room for the my_tithi table. observeAll and all run the same query
 * through one row reader, __readAll. observeAll wraps it in a Flow that queries again whenever
 * my_tithi changes, and all runs it once on a read-only connection. insert and delete each run in
 * a write transaction.
 */
package org.welterex.jyotish.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class MyTithiDao_Impl(
    __db: RoomDatabase,
) : MyTithiDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMyTithiEntity: EntityInsertAdapter<MyTithiEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMyTithiEntity = object : EntityInsertAdapter<MyTithiEntity>() {
      // A tithi id of 0 is bound as NULL through nullif, so the database chooses the key. OR ABORT
      // throws on a conflicting row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `my_tithi` (`id`,`name`,`tithi`,`month`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      // Bind positions follow the column list above. tithi and month are Ints widened to longs.
      protected override fun bind(statement: SQLiteStatement, entity: MyTithiEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.tithi.toLong())
        statement.bindLong(4, entity.month.toLong())
        statement.bindLong(5, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(t: MyTithiEntity): Long = performSuspending(__db, false, true)
      { _connection ->
    return@performSuspending __insertAdapterOfMyTithiEntity.insertAndReturnId(_connection, t)
  }

  public override fun observeAll(): Flow<List<MyTithiEntity>> {
    val _sql: String = "SELECT * FROM my_tithi ORDER BY month, tithi"
    // The table list tells Room which writes should make the flow query again. Both insert and
    // delete here write to my_tithi.
    return createFlow(__db, false, arrayOf("my_tithi")) { _connection ->
      __readAll(_connection, _sql)
    }
  }

  public override suspend fun all(): List<MyTithiEntity> {
    val _sql: String = "SELECT * FROM my_tithi ORDER BY month, tithi"
    return performSuspending(__db, true, false) { _connection ->
      __readAll(_connection, _sql)
    }
  }

  public override suspend fun delete(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM my_tithi WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The statement is closed even when a column is missing or a read fails. An empty table yields
   * an empty list.
   */
  private fun __readAll(_connection: SQLiteConnection, _sql: String): List<MyTithiEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfTithi: Int = getColumnIndexOrThrow(_stmt, "tithi")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _result: MutableList<MyTithiEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: MyTithiEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpTithi: Int
        // tithi and month are read back as longs and narrowed to Int to rebuild the entity.
        _tmpTithi = _stmt.getLong(_columnIndexOfTithi).toInt()
        val _tmpMonth: Int
        _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        _item = MyTithiEntity(_tmpId,_tmpName,_tmpTithi,_tmpMonth,_tmpCreatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column is bound and read as a long or as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
