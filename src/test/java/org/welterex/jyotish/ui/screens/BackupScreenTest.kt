/*
 * Drives BackupScreen through a refused password, a save and a restore. A too-short password must
 * be rejected. A valid password then saves one kundli to a picked document and restores it into an
 * emptied database. Picking is simulated by catching the activity the screen starts for a result
 * and answering it with a URI that Robolectric's resolver backs with a cache file.
 */
package org.welterex.jyotish.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent

@RunWith(AndroidJUnit4::class)
class BackupScreenTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun shortPasswordIsRefusedAndSaveThenRestoreBringsBackAKundli() {
        // Initialises the container with the test context before its database is used.
        AppContainer.init(context)
        val db = AppContainer.db
        runBlocking {
            withContext(Dispatchers.IO) { db.clearAllTables() }
            db.kundli().insert(KundliEntity(name = "Meera", localDateTime = "1992-01-30T04:20", zoneId = "Asia/Kolkata",
                latitude = 26.9124, longitude = 75.7873, placeName = "Jaipur", role = "FAMILY"))
        }
        // The document the user picks: the resolver streams it to and from a file.
        val file = File(context.cacheDir, "picked.vaebak")
        val uri = Uri.parse("content://documents/picked.vaebak")
        shadowOf(context.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        val scenario = hostContent { BackupScreen {} }
        // The first two text fields, in on-screen order, are taken as the password and its repeat.
        val (password, repeat) = rule.onAllNodes(hasSetTextAction()).let { it[0] to it[1] }
        // Clicks the button, answers the picker that the click launched with the URI, then waits
        // up to 60 seconds for the result text.
        fun pick(button: String, result: String) {
            rule.onNodeWithText(button).performScrollTo().performClick()
            scenario.onActivity {
                // The intent the screen started for a result; if the click launched none, this is
                // null and the test fails.
                val asked = shadowOf(it).nextStartedActivityForResult
                // Replying to that same intent is what routes the URI to the screen's pending
                // result callback.
                shadowOf(it).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
            rule.waitUntil(60_000) { rule.onAllNodes(hasText(result, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }

        password.performTextReplacement("short")
        rule.onNodeWithText("Save backup").performScrollTo().performClick()
        // With only a five-character password filled in, Save backup must show this error.
        rule.onNodeWithText("Use at least 8 characters.").assertExists()

        password.performTextReplacement("sesame-seed")
        repeat.performTextReplacement("sesame-seed")
        // The summary must report one kundli and no My Tithi entries, the only rows inserted.
        pick("Save backup", "Saved: 1 kundlis, 0 My Tithi entries")
        // Emptied so that the restore has to bring the kundli back as a new row.
        runBlocking { withContext(Dispatchers.IO) { db.clearAllTables() } }
        pick("Restore", "Restored: 1 new kundlis")
        assertEquals(listOf("Meera|Jaipur"), runBlocking { db.kundli().all() }.map { "${it.name}|${it.placeName}" })
    }
}
