/*
 * Declares the Room database over four entity tables at schema version 6, with one DAO per table,
 * and hands out a single process-wide instance tied to the application context.
 */
package org.welterex.jyotish.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [KundliEntity::class, SettingEntity::class, InviteIssuedEntity::class, MyTithiEntity::class],
    version = 6
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun kundli(): KundliDao
    abstract fun settings(): SettingDao
    abstract fun invites(): InviteDao
    abstract fun myTithi(): MyTithiDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking lets fast reads skip the lock. The second null check inside the
         * lock stops two racing threads from each building a database.
         */
        fun get(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "vae.db"
            )
                .build()
                .also { INSTANCE = it }
        }
    }
}
