/*
 * Tests the community screens against a CommunityServer started for each test. It covers the
 * invites list, reached by launching MainActivity with a route extra, and the sync of a setup left
 * pending. It also covers the founder dashboard's counts, its revoke dialog and its broadcast.
 * Each test seeds settings that point at the server and are already past the gate. Server users
 * are added with a token, and the seeded srv.token picks which of them the app acts as. stop
 * closes the hosted screen and any launched activity before stopping the server.
 */
package org.welterex.jyotish.ui.screens.community

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidkeystore.AndroidKeyStoreStandIn
import communityserver.CommunityServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.community.Community
import org.welterex.jyotish.community.FounderDashboardScreen
import org.welterex.jyotish.MainActivity
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.registration
import org.welterex.jyotish.seedSettings
import org.welterex.jyotish.update.Messages

@RunWith(AndroidJUnit4::class)
class CommunityScreensTest {
    // Coroutines resumed after a network call come back to the test clock on the main thread.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    private lateinit var server: CommunityServer

    @Before
    fun start() {
        AndroidKeyStoreStandIn.install()
        server = CommunityServer.start(0)
    }

    @After
    fun stop() {
        closeHost()
        main?.close()
        server.stop()
    }

    private fun show(content: @Composable () -> Unit) = hostContent(content)
    /**
     * Set only by the invites test; stop closes it when it is present.
     */
    private var main: ActivityScenario<MainActivity>? = null

    /** A fresh database holding [rows] and the stand-in's address. */
    private fun seed(vararg rows: Pair<String, String>) =
        seedSettings(*rows, "onboarded" to "true", Community.BASE_SETTING to server.base())

    /** Past the gate, with no update check. */
    private val registered = arrayOf(*registration, "updV2" to "1", "updateBaseUrl" to "")

    /**
     * Polls for up to ten seconds for a node whose text contains text.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }


    @Test
    fun invitesListTheServersLinksAndMakeANewOne() {
        // One user holding one link, so the list should start at 1 of 1 unused.
        server.addLink(server.addUser("Asha", "+919800000001", "t1", false))
        seed(*registered, "srv.token" to "t1", "srv.role" to "user", "srv.admin" to "false", "srv.codes" to "[]")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Starts the whole app instead of hosting one screen; the route extra is expected to open
        // the invites page.
        main = ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra("route", "invites"))
        waitFor("1 of 1 links unused")
        rule.onNodeWithText("Invite link 1", substring = true).assertExists()
        // The click is sent as the OnClick semantics action, which invokes the handler directly
        // rather than through a touch gesture.
        rule.onNodeWithText("Make a new link").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("2 of 2 links unused")
        rule.onNodeWithText("Invite link 2", substring = true).assertExists()
    }

    @Test
    fun pendingSetupOpensTheAccountOnTheServer() = runBlocking {
        // Left pending by a first run without a connection, after the local registration.
        seed(*registered, "srv.pending" to """{"name":"Asha","phone":"9800000001","code":"VAE2.x"}""")
        // A null result, together with the two checks below, shows that the pending entry became
        // an account and was then cleared.
        assertNull(Community.syncPending())
        assertNotNull(Community.account())
        assertNull(Community.pending())
    }

    @Test
    fun founderDashboardShowsUserCountAndRevokes() {
        // Only this user is added with true, and its token t1 is the one seeded below with the
        // founder role.
        server.addUser("Asha", "+919800000001", "t1", true)
        server.addUser("Ravi", "+919800000002", "t2", false)
        server.addUser("Mina", "+919800000003", "t3", false)
        seed(*registered, "srv.token" to "t1", "srv.role" to "founder", "srv.admin" to "true")
        show { FounderDashboardScreen(onBack = {}) }
        waitFor("Total users")
        // Total, active in 7 days, joined in 7 days and joined today: all three members.
        assertEquals(4, rule.onAllNodesWithText("3").fetchSemanticsNodes().size)

        // Index 1 picks the second Revoke button in the list; the dialog text awaited next expects
        // it to belong to the second user added.
        rule.onAllNodesWithText("Revoke")[1].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Revoke Ravi?")
        // Requiring a dialog ancestor tells the dialog's own Revoke button apart from the list
        // buttons with the same text.
        rule.onNode(hasText("Revoke") and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("revoked")
    }

    @Test
    fun founderBroadcastReachesMembersMessages() {
        server.addUser("Asha", "+919800000001", "t1", true)
        seed(*registered, "srv.token" to "t1", "srv.role" to "founder", "srv.admin" to "true")
        show { FounderDashboardScreen(onBack = {}) }
        waitFor("Total users")
        rule.onNodeWithText("Title").performTextInput("Guru Purnima")
        rule.onNodeWithText("Message").performTextInput("Satsang at 7 pm")
        rule.onNodeWithText("Send to everyone").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Sent.")
        runBlocking {
            // After the fetch, the local inbox must hold exactly one message, carrying the
            // broadcast's title.
            Community.fetchMessages(true)
            assertEquals(listOf("Guru Purnima"), Messages.inbox().map { it.title })
        }
    }
}
