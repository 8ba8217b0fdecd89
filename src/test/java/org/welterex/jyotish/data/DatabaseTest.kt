/*
 * Exercises the Room database in three ways. It round-trips a kundli, a setting and a My Tithi
 * entry through the DAOs. It opens a hand-built version 1 file to check migration. It uses
 * reflection to check that every AppSettings field survives save and load. The migration test
 * writes the old tables with plain SQLite and sets the schema version, so opening the file with
 * Room must upgrade it and fill the newer columns with defaults.
 */
package org.welterex.jyotish.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.lang.reflect.Modifier
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Fixed birth data; only the name varies between rows.
     */
    private fun kundli(name: String) = KundliEntity(
        name = name, localDateTime = "1990-04-12T06:45", zoneId = "Asia/Kolkata",
        latitude = 23.0225, longitude = 72.5714, placeName = "Ahmedabad",
    )

    @Test
    fun storesAndReadsBackKundliSettingAndMyTithi() = runBlocking {
        // The shared database from AppDatabase.get may already hold rows, so the checks look for
        // their own rows by id or value instead of counting.
        val db = AppDatabase.get(context)
        val id = db.kundli().insert(kundli("Asha"))
        db.settings().put(SettingEntity("greeting", "Jai Shri Krishna"))
        val tithiId = db.myTithi().insert(MyTithiEntity(name = "Mother's shraddh", tithi = 23, month = 6))

        assertEquals("Asha", db.kundli().get(id)!!.name)
        assertTrue(SettingEntity("greeting", "Jai Shri Krishna") in db.settings().all())
        // observeAll is a flow; first takes the list it currently holds.
        assertEquals("Mother's shraddh", db.myTithi().observeAll().first().single { it.id == tithiId }.name)
        db.myTithi().delete(tithiId)
        assertTrue(db.myTithi().all().none { it.id == tithiId })
    }

    @Test
    fun versionOneFileMigratesToSixWithItsRows() = runBlocking {
        // The database directory is created first so that SQLite can create the file in it.
        val file = context.getDatabasePath("v1.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `kundli` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `gender` TEXT NOT NULL, `localDateTime` TEXT NOT NULL, `zoneId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `placeName` TEXT NOT NULL, `favourite` INTEGER NOT NULL, `notes` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
            v1.execSQL("CREATE TABLE `setting` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
            v1.execSQL("INSERT INTO kundli VALUES (5, 'Ravi', 'Male', '1985-11-02T21:10', 'Asia/Kolkata', 19.07, 72.88, 'Mumbai', 1, 'old note', 1, 2)")
            v1.execSQL("INSERT INTO setting VALUES ('language', 'HINDI')")
            // Setting the schema version to 1 is what makes Room treat this file as version 1 and
            // migrate it.
            v1.version = 1
        }
        // No migrations are added on this builder, so the upgrade depends on what AppDatabase
        // itself declares.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "v1.db").build()

        val k = db.kundli().get(5)!!
        // The stored values survive, and the new timePrecision, role and city columns read EXACT,
        // OTHER and an empty string.
        assertEquals(listOf("Ravi", "old note", "EXACT", "OTHER", ""), listOf(k.name, k.notes, k.timePrecision, k.role, k.city))
        assertEquals(Language.HINDI, SettingsRepository(db.settings()).current().language)
        db.myTithi().insert(MyTithiEntity(name = "Ekadashi", tithi = 11, month = 1))
        // The invites table exists after migration and starts empty.
        assertEquals(0, db.invites().all().size)
        db.close()
    }

    @Test
    fun settingsSaveAndLoadEveryField() = runBlocking {
        // Every field gets a value other than its default, so a field missing from toMap or fromMap fails.
        val d = AppSettings()
        // Static fields are skipped, leaving the instance properties; the argument list follows
        // their order, so it must match the constructor's parameter order.
        val fields = AppSettings::class.java.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }
        val args = fields.map { f ->
            f.isAccessible = true
            // Each default is swapped for a different value: a flipped Boolean, 42, a string
            // naming the field, or another enum constant. Any other type stops the test with the
            // field's name.
            when (val v = f.get(d)) {
                is Boolean -> !v
                is Long -> 42L
                is String -> "v-${f.name}"
                is Enum<*> -> v.javaClass.enumConstants.last { it != v }
                else -> error(f.name)
            }
        }
        // Matching the parameter count to the field count skips the synthetic default-arguments
        // constructor, which has extra parameters.
        val s = AppSettings::class.java.constructors.first { it.parameterCount == fields.size }
            .newInstance(*args.toTypedArray()) as AppSettings
        val repo = SettingsRepository(AppDatabase.get(context).settings())
        repo.save(s)
        assertEquals(s, repo.current())
        // The settings flow must emit the same saved value that current returns.
        assertEquals(s, repo.flow.first())
    }
}
