/*
 * Tells Room's auto-migration to drop the name and user_tag columns from the kundlis table.
 */
package org.welterex.jyotish.data

import androidx.room.DeleteColumn
import androidx.room.migration.AutoMigrationSpec

@DeleteColumn(tableName = "kundlis", columnName = "name")
@DeleteColumn(tableName = "kundlis", columnName = "user_tag")
class DropInvitePersonalData : AutoMigrationSpec
