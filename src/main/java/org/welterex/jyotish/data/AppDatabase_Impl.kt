/*
 * Concrete database class behind AppDatabase: it creates DAO implementations on demand, builds the
 * version-6 schema on a fresh install, and checks every opened file against the expected table
 * layout. An older file first runs the steps from createAutoMigrations in order, so a migrated
 * schema and a freshly created one must come out identical, defaults included. The invalidation
 * tracker, clearAllTables and dropAllTables all name the same four tables. Each DAO getter returns
 * one shared instance for the life of this object.
 */
package org.welterex.jyotish.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built only on first access and bound to this database; lazy's default synchronized
   * mode means concurrent first calls still produce a single instance.
   */
  private val _kundliDao: Lazy<KundliDao> = lazy {
    KundliDao_Impl(this)
  }

  private val _settingDao: Lazy<SettingDao> = lazy {
    SettingDao_Impl(this)
  }

  private val _inviteDao: Lazy<InviteDao> = lazy {
    InviteDao_Impl(this)
  }

  private val _myTithiDao: Lazy<MyTithiDao> = lazy {
    MyTithiDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 6 must equal the @Database version. The hash strings identify the expected schema
    // and are compared with the hash stored in the file when it is opened.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "44c4ff402ef4931918d02016ee247d6e", "29f35ef7219779396f386480fe85b9c8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Fresh installs get the final kundli layout in one statement. It already holds the
        // columns that the 3-to-4 and 5-to-6 steps add, with the same DEFAULT clauses, so both
        // paths pass validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `kundli` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `gender` TEXT NOT NULL, `localDateTime` TEXT NOT NULL, `zoneId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `placeName` TEXT NOT NULL, `favourite` INTEGER NOT NULL, `notes` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `utcOffset` TEXT NOT NULL DEFAULT '', `timePrecision` TEXT NOT NULL DEFAULT 'EXACT', `role` TEXT NOT NULL DEFAULT 'OTHER', `phone` TEXT NOT NULL DEFAULT '', `city` TEXT NOT NULL DEFAULT '')")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `invite_issued` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `my_tithi` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `tithi` INTEGER NOT NULL, `month` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The stored hash is the same string passed to the delegate above. INSERT OR REPLACE
        // overwrites a row with the same id instead of failing.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44c4ff402ef4931918d02016ee247d6e')")
      }

      // Drops only the four entity tables and leaves room_master_table in place; IF EXISTS means a
      // missing table raises no error.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `kundli`")
        connection.execSQL("DROP TABLE IF EXISTS `setting`")
        connection.execSQL("DROP TABLE IF EXISTS `invite_issued`")
        connection.execSQL("DROP TABLE IF EXISTS `my_tithi`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Each open attaches the invalidation tracker to this connection so that writes to the
        // tracked tables can reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // FTS sync triggers are removed before any migration step runs on the connection.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares each table read from the opened file with the layout built below, in the order
      // kundli, setting, invite_issued, my_tithi. It returns at the first mismatch with an
      // Expected/Found message, and reports success only when all four match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsKundli: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 is the first
        // key column, 0 means not a key column), declared default and origin; id is the only key
        // column.
        _columnsKundli.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("localDateTime", TableInfo.Column("localDateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("zoneId", TableInfo.Column("zoneId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("placeName", TableInfo.Column("placeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("favourite", TableInfo.Column("favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("utcOffset", TableInfo.Column("utcOffset", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("timePrecision", TableInfo.Column("timePrecision", "TEXT", true, 0, "'EXACT'", TableInfo.CREATED_FROM_ENTITY))
        // A non-null default here must match the DEFAULT text that created the column. For
        // example, had the 5-to-6 step added role with DEFAULT 'X', a migrated file would fail
        // against this 'OTHER' entry.
        _columnsKundli.put("role", TableInfo.Column("role", "TEXT", true, 0, "'OTHER'", TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("phone", TableInfo.Column("phone", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsKundli.put("city", TableInfo.Column("city", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the table is expected to have no foreign keys and no indices.
        val _foreignKeysKundli: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKundli: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoKundli: TableInfo = TableInfo("kundli", _columnsKundli, _foreignKeysKundli, _indicesKundli)
        val _existingKundli: TableInfo = read(connection, "kundli")
        // On mismatch, both layouts are printed in full so that the differing column or clause can
        // be found.
        if (!_infoKundli.equals(_existingKundli)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |kundli(org.welterex.jyotish.data.KundliEntity).
              | Expected:
              |""".trimMargin() + _infoKundli + """
              |
              | Found:
              |""".trimMargin() + _existingKundli)
        }
        val _columnsSetting: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // setting is keyed by its key column alone, so there is at most one row per key.
        _columnsSetting.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetting.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSetting: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSetting: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSetting: TableInfo = TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting)
        val _existingSetting: TableInfo = read(connection, "setting")
        if (!_infoSetting.equals(_existingSetting)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |setting(org.welterex.jyotish.data.SettingEntity).
              | Expected:
              |""".trimMargin() + _infoSetting + """
              |
              | Found:
              |""".trimMargin() + _existingSetting)
        }
        val _columnsInviteIssued: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // invite_issued is expected in its post-4-to-5 form with only id, name and createdAt, so a
        // file still holding phone or code fails here.
        _columnsInviteIssued.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteIssued.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteIssued.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInviteIssued: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInviteIssued: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInviteIssued: TableInfo = TableInfo("invite_issued", _columnsInviteIssued, _foreignKeysInviteIssued, _indicesInviteIssued)
        val _existingInviteIssued: TableInfo = read(connection, "invite_issued")
        if (!_infoInviteIssued.equals(_existingInviteIssued)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |invite_issued(org.welterex.jyotish.data.InviteIssuedEntity).
              | Expected:
              |""".trimMargin() + _infoInviteIssued + """
              |
              | Found:
              |""".trimMargin() + _existingInviteIssued)
        }
        val _columnsMyTithi: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMyTithi.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyTithi.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // tithi and month are plain not-null integers with no default; nothing here limits their
        // range.
        _columnsMyTithi.put("tithi", TableInfo.Column("tithi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyTithi.put("month", TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyTithi.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMyTithi: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMyTithi: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMyTithi: TableInfo = TableInfo("my_tithi", _columnsMyTithi, _foreignKeysMyTithi, _indicesMyTithi)
        val _existingMyTithi: TableInfo = read(connection, "my_tithi")
        if (!_infoMyTithi.equals(_existingMyTithi)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |my_tithi(org.welterex.jyotish.data.MyTithiEntity).
              | Expected:
              |""".trimMargin() + _infoMyTithi + """
              |
              | Found:
              |""".trimMargin() + _existingMyTithi)
        }
        // Reached only after every table has matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow tables or views exist, so both maps stay empty and the tracker watches just the
    // four table names. A new entity must also be named here, in clearAllTables and in
    // dropAllTables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "kundli", "setting", "invite_issued", "my_tithi")
  }

  public override fun clearAllTables() {
    // Removes the rows of all four tables but keeps their schema; the false flag goes with the
    // empty foreign-key sets used in validation.
    super.performClear(false, "kundli", "setting", "invite_issued", "my_tithi")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // Maps each DAO interface to the converter classes its implementation reports needing. These
    // must be available from the @TypeConverters declaration on AppDatabase.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(KundliDao::class, KundliDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettingDao::class, SettingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InviteDao::class, InviteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MyTithiDao::class, MyTithiDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No spec class has to be supplied through the builder, because the 4-to-5 step creates its
    // own DropInvitePersonalData.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Steps run from 1-to-2 up to 5-to-6, and the map argument is not read. A version 3 file,
       * for example, runs 3-to-4, then 4-to-5, then 5-to-6, and ends at the version 6 schema that
       * validation expects.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AppDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_2_3_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_3_4_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_4_5_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_5_6_Impl())
    return _autoMigrations
  }

  /**
   * Every call returns the same DAO object, which is created on the first call.
   */
  public override fun kundli(): KundliDao = _kundliDao.value

  public override fun settings(): SettingDao = _settingDao.value

  public override fun invites(): InviteDao = _inviteDao.value

  public override fun myTithi(): MyTithiDao = _myTithiDao.value
}
