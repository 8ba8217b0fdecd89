/*
 * Reads and writes KundliEntity rows in the SQLite table kundli through a RoomDatabase, as the
 * KundliDao implementation. Insert, update, delete and setFavourite run through performSuspending
 * on a writable connection inside a transaction. The all and allWithBirth methods read once on a
 * read-only connection, while observeAll and observeWithBirth return Flows that rerun their query
 * whenever the kundli table changes. The list queries put favourites first, then the newest
 * updatedAt, and map each row's 17 columns to a KundliEntity by column name. The insert and update
 * adapters are built once in init and bind entity fields to placeholders in a fixed column order.
 */
package org.welterex.jyotish.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements KundliDao over the kundli table. Each instance holds one RoomDatabase and two
 * statement adapters, and each method gets its connection from that database inside the call.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress",
    "LocalVariableName", "REDUNDANT_PROJECTION")
public class KundliDao_Impl(
    __db: RoomDatabase,
) : KundliDao {
  /**
   * The database that every query and write goes through. It is also the source of the
   * table-change signals that make the Flows from observeAll and observeWithBirth emit again.
   */
  private val __db: RoomDatabase

  /**
   * Reused by every insert call. Its bind order decides which entity field lands in which column.
   */
  private val __insertAdapterOfKundliEntity: EntityInsertAdapter<KundliEntity>

  /**
   * Used only by update. It finds the row to change by the entity's id.
   */
  private val __updateAdapterOfKundliEntity: EntityDeleteOrUpdateAdapter<KundliEntity>
  /**
   * Runs once per instance, so both adapters are shared by all later calls on this DAO.
   */
  init {
    this.__db = __db
    // Placeholders are filled by position. bind must cover indexes 1 to 17 in exactly the column
    // order written in the query, so adding or reordering a column means changing the query, both
    // bind methods and the four row-mapping blocks together.
    this.__insertAdapterOfKundliEntity = object : EntityInsertAdapter<KundliEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is not stored with 0
      // as its key, while any other id is written as given. OR ABORT makes a constraint conflict,
      // such as a duplicate key, fail this statement with an error instead of replacing the
      // existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `kundli` (`id`,`name`,`gender`,`localDateTime`,`zoneId`,`latitude`,`longitude`,`placeName`,`favourite`,`notes`,`createdAt`,`updatedAt`,`utcOffset`,`timePrecision`,`role`,`phone`,`city`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KundliEntity) {
        // The id is always bound, and the query decides what happens to it: id 0 is inserted as
        // NULL, and id 42 is inserted as 42.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.gender)
        statement.bindText(4, entity.localDateTime)
        statement.bindText(5, entity.zoneId)
        statement.bindDouble(6, entity.latitude)
        statement.bindDouble(7, entity.longitude)
        statement.bindText(8, entity.placeName)
        // Booleans are stored as integers, true as 1 and false as 0. The read side turns them back
        // with a non-zero test, and ORDER BY favourite DESC relies on this to list favourites
        // first.
        val _tmp: Int = if (entity.favourite) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.notes)
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        statement.bindText(13, entity.utcOffset)
        statement.bindText(14, entity.timePrecision)
        statement.bindText(15, entity.role)
        statement.bindText(16, entity.phone)
        statement.bindText(17, entity.city)
      }
    }
    this.__updateAdapterOfKundliEntity = object : EntityDeleteOrUpdateAdapter<KundliEntity>() {
      // Every column, id included, is overwritten from the entity, and the WHERE clause picks the
      // row by that same id, so the key stays the same. If no row has that id, nothing is updated
      // and no error is raised.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `kundli` SET `id` = ?,`name` = ?,`gender` = ?,`localDateTime` = ?,`zoneId` = ?,`latitude` = ?,`longitude` = ?,`placeName` = ?,`favourite` = ?,`notes` = ?,`createdAt` = ?,`updatedAt` = ?,`utcOffset` = ?,`timePrecision` = ?,`role` = ?,`phone` = ?,`city` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: KundliEntity) {
        // Index 1 sets id and index 18 repeats it for the WHERE clause. Both must read the same
        // field, or the statement would try to give the matched row a different key.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.gender)
        statement.bindText(4, entity.localDateTime)
        statement.bindText(5, entity.zoneId)
        statement.bindDouble(6, entity.latitude)
        statement.bindDouble(7, entity.longitude)
        statement.bindText(8, entity.placeName)
        val _tmp: Int = if (entity.favourite) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.notes)
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        statement.bindText(13, entity.utcOffset)
        statement.bindText(14, entity.timePrecision)
        statement.bindText(15, entity.role)
        statement.bindText(16, entity.phone)
        statement.bindText(17, entity.city)
        // The 18th placeholder belongs to the WHERE clause, so this value alone selects which row
        // is updated.
        statement.bindLong(18, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction (isReadOnly false, inTransaction true) and
   * returns the row id SQLite reports for the new row. A constraint conflict makes the call throw,
   * and the transaction does not commit.
   */
  public override suspend fun insert(k: KundliEntity): Long = performSuspending(__db, false, true)
      { _connection ->
    return@performSuspending __insertAdapterOfKundliEntity.insertAndReturnId(_connection, k)
  }

  /**
   * Uses the same kind of writable transaction as insert. The row count from handle is dropped, so
   * the Unit result tells the caller nothing about whether a row matched.
   */
  public override suspend fun update(k: KundliEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfKundliEntity.handle(_connection, k)
  }

  /**
   * Returns a cold Flow. When collected, it runs the query and emits the list, then reruns and
   * emits again each time the kundli table is invalidated, which includes writes made by this
   * DAO's own insert, update, delete and setFavourite.
   */
  public override fun observeAll(): Flow<List<KundliEntity>> {
    // Favourites come first because 1 sorts above 0 in descending order, then the most recently
    // updated rows. For example, rows (fav 0, updatedAt 500), (fav 1, 100) and (fav 1, 300) come
    // out in the order 300, 100, 500. Rows equal on both keys have no defined order.
    val _sql: String = "SELECT * FROM kundli ORDER BY favourite DESC, updatedAt DESC"
    // The false argument means the query runs outside a transaction. arrayOf("kundli") is the set
    // of tables whose changes retrigger it, so a query that reads more tables would have to list
    // them here too.
    return createFlow(__db, false, arrayOf("kundli")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name once per run, not once per row, because SELECT * returns
        // them in table order. A missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfLocalDateTime: Int = getColumnIndexOrThrow(_stmt, "localDateTime")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfTimePrecision: Int = getColumnIndexOrThrow(_stmt, "timePrecision")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        // An empty table yields an empty list, never null.
        val _result: MutableList<KundliEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: KundliEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpLocalDateTime: String
          _tmpLocalDateTime = _stmt.getText(_columnIndexOfLocalDateTime)
          val _tmpZoneId: String
          _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpFavourite: Boolean
          val _tmp: Int
          // Any non-zero stored value reads as true. For example, 1 and 2 both give true, and only
          // 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpUtcOffset: String
          _tmpUtcOffset = _stmt.getText(_columnIndexOfUtcOffset)
          val _tmpTimePrecision: String
          _tmpTimePrecision = _stmt.getText(_columnIndexOfTimePrecision)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          // Arguments are passed by position, so their order must follow KundliEntity's
          // constructor parameters rather than the query's column indexes.
          _item = KundliEntity(_tmpId,_tmpName,_tmpGender,_tmpLocalDateTime,_tmpZoneId,_tmpLatitude,_tmpLongitude,_tmpPlaceName,_tmpFavourite,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpUtcOffset,_tmpTimePrecision,_tmpRole,_tmpPhone,_tmpCity)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row
        // mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of observeAll, with the same query and ordering. It runs on a read-only
   * connection without a transaction (isReadOnly true, inTransaction false) and returns the rows
   * as they stand at that moment.
   */
  public override suspend fun all(): List<KundliEntity> {
    val _sql: String = "SELECT * FROM kundli ORDER BY favourite DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfLocalDateTime: Int = getColumnIndexOrThrow(_stmt, "localDateTime")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfTimePrecision: Int = getColumnIndexOrThrow(_stmt, "timePrecision")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _result: MutableList<KundliEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KundliEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpLocalDateTime: String
          _tmpLocalDateTime = _stmt.getText(_columnIndexOfLocalDateTime)
          val _tmpZoneId: String
          _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpUtcOffset: String
          _tmpUtcOffset = _stmt.getText(_columnIndexOfUtcOffset)
          val _tmpTimePrecision: String
          _tmpTimePrecision = _stmt.getText(_columnIndexOfTimePrecision)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          _item = KundliEntity(_tmpId,_tmpName,_tmpGender,_tmpLocalDateTime,_tmpZoneId,_tmpLatitude,_tmpLongitude,_tmpPlaceName,_tmpFavourite,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpUtcOffset,_tmpTimePrecision,_tmpRole,_tmpPhone,_tmpCity)
          _result.add(_item)
        }
        // The filled MutableList is returned as the List result, and performSuspending hands it
        // back as this function's value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same ordering as observeAll, but the WHERE clause keeps only rows whose localDateTime
   * is not the empty string. The Flow still reruns on any change to the kundli table, even a
   * change that touches only excluded rows.
   */
  public override fun observeWithBirth(): Flow<List<KundliEntity>> {
    // In SQLite a NULL compared with != gives NULL, so a row whose localDateTime is NULL is left
    // out as well.
    val _sql: String = "SELECT * FROM kundli WHERE localDateTime != '' ORDER BY favourite DESC, updatedAt DESC"
    return createFlow(__db, false, arrayOf("kundli")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfLocalDateTime: Int = getColumnIndexOrThrow(_stmt, "localDateTime")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfTimePrecision: Int = getColumnIndexOrThrow(_stmt, "timePrecision")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _result: MutableList<KundliEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KundliEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpLocalDateTime: String
          // This is the column the WHERE clause tested, so every item built here passed that
          // filter.
          _tmpLocalDateTime = _stmt.getText(_columnIndexOfLocalDateTime)
          val _tmpZoneId: String
          _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpUtcOffset: String
          _tmpUtcOffset = _stmt.getText(_columnIndexOfUtcOffset)
          val _tmpTimePrecision: String
          _tmpTimePrecision = _stmt.getText(_columnIndexOfTimePrecision)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          _item = KundliEntity(_tmpId,_tmpName,_tmpGender,_tmpLocalDateTime,_tmpZoneId,_tmpLatitude,_tmpLongitude,_tmpPlaceName,_tmpFavourite,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpUtcOffset,_tmpTimePrecision,_tmpRole,_tmpPhone,_tmpCity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot counterpart of observeWithBirth. It applies the same filter and ordering and reads
   * once on a read-only connection.
   */
  public override suspend fun allWithBirth(): List<KundliEntity> {
    val _sql: String = "SELECT * FROM kundli WHERE localDateTime != '' ORDER BY favourite DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfLocalDateTime: Int = getColumnIndexOrThrow(_stmt, "localDateTime")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfTimePrecision: Int = getColumnIndexOrThrow(_stmt, "timePrecision")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _result: MutableList<KundliEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KundliEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpLocalDateTime: String
          _tmpLocalDateTime = _stmt.getText(_columnIndexOfLocalDateTime)
          val _tmpZoneId: String
          _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpUtcOffset: String
          _tmpUtcOffset = _stmt.getText(_columnIndexOfUtcOffset)
          val _tmpTimePrecision: String
          _tmpTimePrecision = _stmt.getText(_columnIndexOfTimePrecision)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          _item = KundliEntity(_tmpId,_tmpName,_tmpGender,_tmpLocalDateTime,_tmpZoneId,_tmpLatitude,_tmpLongitude,_tmpPlaceName,_tmpFavourite,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpUtcOffset,_tmpTimePrecision,_tmpRole,_tmpPhone,_tmpCity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The operator modifier lets callers write dao[id] inside a coroutine. At most one row is read,
   * and the result is null when no row has that id.
   */
  public override suspend operator fun get(id: Long): KundliEntity? {
    val _sql: String = "SELECT * FROM kundli WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query's single placeholder is index 1, since binding indexes start at 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfLocalDateTime: Int = getColumnIndexOrThrow(_stmt, "localDateTime")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfTimePrecision: Int = getColumnIndexOrThrow(_stmt, "timePrecision")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        // Only the first row step() returns is mapped, and any further matches are ignored.
        val _result: KundliEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpLocalDateTime: String
          _tmpLocalDateTime = _stmt.getText(_columnIndexOfLocalDateTime)
          val _tmpZoneId: String
          _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpUtcOffset: String
          _tmpUtcOffset = _stmt.getText(_columnIndexOfUtcOffset)
          val _tmpTimePrecision: String
          _tmpTimePrecision = _stmt.getText(_columnIndexOfTimePrecision)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          _result = KundliEntity(_tmpId,_tmpName,_tmpGender,_tmpLocalDateTime,_tmpZoneId,_tmpLatitude,_tmpLongitude,_tmpPlaceName,_tmpFavourite,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpUtcOffset,_tmpTimePrecision,_tmpRole,_tmpPhone,_tmpCity)
        } else {
          // A missing row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with the given id in a write transaction. An id with no row leaves the table
   * unchanged and does not throw. A deletion invalidates kundli, so open Flows emit again without
   * that row.
   */
  public override suspend fun delete(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM kundli WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // For a DELETE, one step() runs the whole statement; there are no result rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only the favourite column and leaves updatedAt as it was. The row therefore moves
   * between the favourite and non-favourite groups but keeps its updatedAt place within the group.
   * For example, marking a row with updatedAt 100 as a favourite puts it after a favourite with
   * 300 and before one with 50.
   */
  public override suspend fun setFavourite(id: Long, fav: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE kundli SET favourite = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Uses the same 1/0 encoding as the adapters, so reads and the favourite DESC ordering treat
      // this value like any inserted one.
      val _tmp: Int = if (fav) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // The id goes to placeholder 2 because the SET value comes first in the SQL text.
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the type converter classes this DAO needs. The list is empty because every column maps
   * directly to a Long, Double, String or Boolean field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
