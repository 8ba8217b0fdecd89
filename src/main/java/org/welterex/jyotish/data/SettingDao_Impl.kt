/*
 * Implements the setting DAO against a Room database. It binds entities into a prepared insert
 * statement and maps query rows back into SettingEntity objects. The constructor builds one insert
 * adapter, and put reuses it for every write inside a write transaction. all runs a single
 * read-only query without a transaction, while observeAll runs the same query inside a flow. Both
 * readers close their statement in a finally block, whether row mapping succeeds or throws.
 */
package org.welterex.jyotish.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertToStringTemplate", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class SettingDao_Impl(
    __db: RoomDatabase,
) : SettingDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfSettingEntity: EntityInsertAdapter<SettingEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfSettingEntity = object : EntityInsertAdapter<SettingEntity>() {
            // The column order here fixes the bind indexes below, with key at 1 and value at 2; on
            // a conflict the existing row is replaced.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `setting` (`key`,`value`) VALUES (?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SettingEntity) {
                statement.bindText(1, entity.key)
                statement.bindText(2, entity.value)
            }
        }
    }

    public override suspend fun put(s: SettingEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSettingEntity.insert(_connection, s)
    }

    public override fun observeAll(): Flow<List<SettingEntity>> {
        val _sql: String = "SELECT * FROM setting"
        // Naming setting as the observed table makes the flow emit a fresh list after each change
        // to that table.
        return createFlow(__db, false, arrayOf("setting")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are looked up by name, so the column order of SELECT * does not matter;
                // a missing column throws.
                val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                val _result: MutableList<SettingEntity> = mutableListOf()
                // step moves to the next row and returns false after the last one, so an empty
                // table yields an empty list.
                while (_stmt.step()) {
                    val _item: SettingEntity
                    val _tmpKey: String
                    _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpValue: String
                    _tmpValue = _stmt.getText(_columnIndexOfValue)
                    _item = SettingEntity(_tmpKey,_tmpValue)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun all(): List<SettingEntity> {
        val _sql: String = "SELECT * FROM setting"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                val _result: MutableList<SettingEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SettingEntity
                    val _tmpKey: String
                    _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpValue: String
                    _tmpValue = _stmt.getText(_columnIndexOfValue)
                    _item = SettingEntity(_tmpKey,_tmpValue)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * No type converters are listed, since both columns are read and bound as plain text.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
