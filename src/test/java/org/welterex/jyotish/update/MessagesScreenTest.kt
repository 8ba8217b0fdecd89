/*
 * Stores one update message in a cleared database and checks that MessagesScreen lists its title
 * and body. It then hosts MessageDialog and checks that pressing OK marks the message seen, so
 * Messages.forLaunch(1) stops returning it.
 */
package org.welterex.jyotish.update

import android.app.Application
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.markMessageSeen

@RunWith(AndroidJUnit4::class)
class MessagesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        AppContainer.init(ApplicationProvider.getApplicationContext<Application>())
        // Clearing every table keeps messages from earlier tests out of the list and out of
        // forLaunch.
        runBlocking(Dispatchers.IO) { AppContainer.db.clearAllTables() }
    }

    @Test
    fun theMessagesScreenListsAStoredMessageAndOkMarksItSeen() {
        val m = UpdateManifest.Message("m2", "Panchang fix", "Sunrise times corrected.", null, null, 0, true)
        runBlocking { Messages.store(m) }
        hostContent { MessagesScreen {} }.use {
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Sunrise times corrected.")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Panchang fix").assertExists()
        }
        // Before the dialog is shown, the stored message is still offered for launch.
        assertNotNull(runBlocking { Messages.forLaunch(1) })
        hostContent {
            val scope = rememberCoroutineScope()
            // OK launches markMessageSeen in the composition's scope, so the write can finish
            // after the click returns.
            MessageDialog(m) { scope.launch { markMessageSeen(m) } }
        }.use {
            rule.onNodeWithText("OK").performClick()
            // Queries the database on each poll until the message is no longer offered.
            rule.waitUntil(10_000) { runBlocking { Messages.forLaunch(1) } == null }
        }
    }
}
