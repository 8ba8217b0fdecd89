/*
 * Upgrades schema 4 to 5 by rebuilding invite_issued without phone and code: create a new table,
 * copy id, name and createdAt, drop the old table, then rename. Values in phone and code are lost.
 */
package org.welterex.jyotish.data

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
    private val callback: AutoMigrationSpec = DropInvitePersonalData()

    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_invite_issued` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("INSERT INTO `_new_invite_issued` (`id`,`name`,`createdAt`) SELECT `id`,`name`,`createdAt` FROM `invite_issued`")
        connection.execSQL("DROP TABLE `invite_issued`")
        connection.execSQL("ALTER TABLE `_new_invite_issued` RENAME TO `invite_issued`")
        // The DropInvitePersonalData hook runs only after the rename, so it sees the final
        // invite_issued table.
        callback.onPostMigrate(connection)
    }
}
