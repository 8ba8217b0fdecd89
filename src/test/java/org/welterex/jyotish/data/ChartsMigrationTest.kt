/*
 * Checks that ChartsMigration.run turns clients kept as JSON in the settings into kundli rows, and
 * that a second run changes nothing. One client points at the active profile's existing kundli and
 * the other has no kundli. After migration the rows carry the roles and notes shown, the new row
 * takes its place name from the encoded city, and the clients JSON is left empty.
 */
package org.welterex.jyotish.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.AppContainer

@RunWith(AndroidJUnit4::class)
class ChartsMigrationTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun movesOldClientsIntoChartsOnce() = runBlocking {
        val db = AppContainer.db
        withContext(Dispatchers.IO) { db.clearAllTables() }
        val self = db.kundli().insert(KundliEntity(name = "Anil", localDateTime = "1980-05-01T10:00", zoneId = "Asia/Kolkata",
            latitude = 18.52, longitude = 73.86, placeName = "Pune"))
        // The encoded City is the string stored in each client's city field; the unlinked client's
        // new row must take its place name.
        val pune = City("Pune", "Maharashtra", "India", 18.52, 73.86, "Asia/Kolkata", 0).encode()
        AppContainer.settings.save(AppSettings(activeProfileId = self,
            clientsJson = """[{"name":"Anil S","city":"$pune","kundliId":$self},{"name":"Kiran","city":"$pune"}]"""))

        ChartsMigration.run()
        // The repeated run must not add or change rows, which the exact list below would catch.
        ChartsMigration.run()

        assertEquals(
            listOf("Anil|SELF|Client name: Anil S", "Kiran|CLIENT|Birth details not added yet (client from before 0.7)."),
            db.kundli().all().map { "${it.name}|${it.role}|${it.notes}" }.sorted(),
        )
        assertEquals("Pune", db.kundli().all().single { it.name == "Kiran" }.placeName)
        assertEquals("[]", AppContainer.settings.current().clientsJson)
    }
}
