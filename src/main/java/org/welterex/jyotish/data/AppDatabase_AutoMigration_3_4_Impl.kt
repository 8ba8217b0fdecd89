/*
 * Upgrades schema 3 to 4 by adding two kundli columns; SQLite needs a DEFAULT to add a NOT NULL
 * column, so existing rows get utcOffset '' and timePrecision 'EXACT'.
 */
package org.welterex.jyotish.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_3_4_Impl : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `kundli` ADD COLUMN `utcOffset` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `kundli` ADD COLUMN `timePrecision` TEXT NOT NULL DEFAULT 'EXACT'")
    }
}
