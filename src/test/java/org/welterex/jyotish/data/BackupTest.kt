/*
 * Runs Backup.export and Backup.restore end to end over one content URI that Robolectric's
 * resolver maps to a cache file. The database is filled with one kundli, one My Tithi entry and
 * two settings, exported with a password, emptied and then restored. The summaries and restored
 * rows are compared, and finally a wrong password must raise IllegalArgumentException with a fixed
 * message.
 */
package org.welterex.jyotish.data

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.jyotish.AppContainer

@RunWith(AndroidJUnit4::class)
class BackupTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun backupRestoresIntoEmptyDatabaseAndRefusesWrongPassword() = runBlocking {
        val db = AppContainer.db
        withContext(Dispatchers.IO) { db.clearAllTables() }
        db.kundli().insert(KundliEntity(name = "Meera", localDateTime = "1992-01-30T04:20", zoneId = "Asia/Kolkata",
            latitude = 26.9124, longitude = 75.7873, placeName = "Jaipur", role = "FAMILY"))
        db.myTithi().insert(MyTithiEntity(name = "Guru purnima", tithi = 15, month = 4))
        db.settings().put(SettingEntity("panditName", "Shastri"))
        // This registration row is stored before export but is not among the settings after
        // restore.
        db.settings().put(SettingEntity("reg.name", "Owner"))
        // A document the user picks: the resolver streams it to and from a file.
        val file = File(context.cacheDir, "vae.backup")
        val uri = Uri.parse("content://documents/vae.backup")
        // Each supplier opens a new stream on the same file, so restore reads back what export
        // wrote.
        shadowOf(context.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }

        // Export and restore report the same summary of three counts, each 1, even though two
        // setting rows were stored.
        assertEquals(Backup.Summary(1, 1, 1), Backup.export(context, uri, "secret".toCharArray()))
        withContext(Dispatchers.IO) { db.clearAllTables() }
        assertEquals(Backup.Summary(1, 1, 1), Backup.restore(context, uri, "secret".toCharArray()))

        assertEquals(listOf("Meera|FAMILY|Jaipur"), db.kundli().all().map { "${it.name}|${it.role}|${it.placeName}" })
        assertEquals(listOf("Guru purnima"), db.myTithi().all().map { it.name })
        // Only panditName comes back; the reg.name row is not restored.
        assertEquals(listOf(SettingEntity("panditName", "Shastri")), db.settings().all())
        val e = assertThrows(IllegalArgumentException::class.java) {
            // restore is a suspend call, so it runs in runBlocking inside the plain lambda that
            // assertThrows takes.
            runBlocking { Backup.restore(context, uri, "wrong".toCharArray()) }
        }
        assertEquals("wrong password or damaged file", e.message)
    }
}
