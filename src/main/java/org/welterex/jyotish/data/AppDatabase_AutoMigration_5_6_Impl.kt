/*
 * Upgrades schema 5 to 6 by adding role, phone and city to kundli; existing rows get 'OTHER', ''
 * and '', which are the defaults schema validation expects.
 */
package org.welterex.jyotish.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_5_6_Impl : Migration(5, 6) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `kundli` ADD COLUMN `role` TEXT NOT NULL DEFAULT 'OTHER'")
        connection.execSQL("ALTER TABLE `kundli` ADD COLUMN `phone` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `kundli` ADD COLUMN `city` TEXT NOT NULL DEFAULT ''")
    }
}
