/*
 * Upgrades schema 1 to 2 by adding invite_issued, including phone and code columns that the 4-to-5
 * step later removes; IF NOT EXISTS leaves an existing table untouched.
 */
package org.welterex.jyotish.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `invite_issued` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `code` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
    }
}
