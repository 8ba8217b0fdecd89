package org.welterex.jyotish.ui.screens.community

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidkeystore.AndroidKeyStoreStandIn
import communityserver.CommunityServer
import java.time.LocalDate
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.community.ActivateScreen
import org.welterex.jyotish.community.Community
import org.welterex.jyotish.community.CommunityInvites
import org.welterex.jyotish.community.FounderDashboardScreen
import org.welterex.jyotish.data.SettingEntity
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.invite.InviteRepo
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
    fun stop() = server.stop()

    /** A fresh database holding [rows] and the stand-in's address. */
    private fun seed(vararg rows: Pair<String, String>) = runBlocking {
        AppContainer.init(ApplicationProvider.getApplicationContext<Context>())
        withContext(Dispatchers.IO) { AppContainer.db.clearAllTables() }
        for ((k, v) in rows.toList() + ("onboarded" to "true") + (Community.BASE_SETTING to server.base()))
            AppContainer.db.settings().put(SettingEntity(k, v))
    }

    /** Past the gate: the registration rows as InviteRepo.register leaves them (data.md §5.5). */
    private val registered = arrayOf("reg.name" to "Asha", "reg.codeId" to "test-0000000000000000", "updV2" to "1", "updateBaseUrl" to "")

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun gateShowsEachWrongInputAndRefusesForgedCodes() {
        seed()
        // A link resolved on the stand-in carries its unsigned VAE4 code into the form.
        val linkCode = runBlocking { Community.codeFromLink(server.addLink(server.addUser("Ravi", "+919800000002", "t2", false))) }
        assertNotNull(linkCode)
        var done = false
        hostContent { ActivateScreen(prefillCode = linkCode, locked = true, onRegistered = { done = true }) }
        rule.onNodeWithText(linkCode!!).assertExists()

        tap("Activate"); waitFor("Please enter a name.")
        rule.onNodeWithText("Your name").performTextInput("Asha")
        rule.onNodeWithText("Phone number").performTextInput("12345")
        tap("Activate"); waitFor("Please enter a valid phone number.")
        rule.onNodeWithText("Phone number").performTextInput("67890")
        tap("Activate"); waitFor("Please tick the consent line to continue.")
        rule.onNode(isToggleable()).performScrollTo().performClick()
        tap("Activate"); waitFor("Not activated: ")

        // A master code in the publisher's format with a made-up signature.
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val forged = "VAE2." + b64.encodeToString(
            "v2|0123456789abcdef|${LocalDate.now().plusDays(30).toEpochDay()}|M|${b64.encodeToString(ByteArray(70) { 1 })}".toByteArray())
        rule.onNode(hasText(linkCode)).performScrollTo().performTextReplacement(forged)
        tap("Activate"); waitFor("Not activated: invite not signed by the app's publisher")

        assertFalse(done)
        runBlocking {
            assertNull(InviteRepo.registration())
            assertNull(Community.pending())
            assertEquals(emptyList<String>(), AppContainer.db.settings().all().map { it.key }.filter { it.startsWith("reg.") || it.startsWith("srv.") })
        }
    }

    @Test
    fun invitesListTheServersLinksAndMakeANewOne() {
        server.addLink(server.addUser("Asha", "+919800000001", "t1", false))
        seed(*registered, "srv.token" to "t1", "srv.role" to "user", "srv.admin" to "false", "srv.codes" to "[]")
        hostContent { CommunityInvites(onConnect = {}) }
        waitFor("1 of 1 links unused")
        rule.onNodeWithText("Invite link 1", substring = true).assertExists()
        rule.onNodeWithText("Make a new link").performClick()
        waitFor("2 of 2 links unused")
        rule.onNodeWithText("Invite link 2", substring = true).assertExists()
    }

    @Test
    fun pendingSetupOpensTheAccountOnTheServer() = runBlocking {
        // Left pending by a first run without a connection, after the local registration.
        seed(*registered, "srv.pending" to """{"name":"Asha","phone":"9800000001","code":"VAE2.x"}""")
        assertNull(Community.syncPending())
        assertNotNull(Community.account())
        assertNull(Community.pending())
    }

    @Test
    fun founderDashboardShowsUserCountAndRevokes() {
        server.addUser("Asha", "+919800000001", "t1", true)
        server.addUser("Ravi", "+919800000002", "t2", false)
        server.addUser("Mina", "+919800000003", "t3", false)
        seed(*registered, "srv.token" to "t1", "srv.role" to "founder", "srv.admin" to "true")
        hostContent { FounderDashboardScreen(onBack = {}) }
        waitFor("Total users")
        // Total, active in 7 days, joined in 7 days and joined today: all three members.
        assertEquals(4, rule.onAllNodesWithText("3").fetchSemanticsNodes().size)

        rule.onAllNodesWithText("Revoke")[1].performScrollTo().performClick()
        waitFor("Revoke Ravi?")
        rule.onNode(hasText("Revoke") and hasAnyAncestor(isDialog())).performClick()
        waitFor("revoked")
    }

    @Test
    fun founderBroadcastReachesMembersMessages() {
        server.addUser("Asha", "+919800000001", "t1", true)
        seed(*registered, "srv.token" to "t1", "srv.role" to "founder", "srv.admin" to "true")
        hostContent { FounderDashboardScreen(onBack = {}) }
        waitFor("Total users")
        rule.onNodeWithText("Title").performTextInput("Guru Purnima")
        rule.onNodeWithText("Message").performTextInput("Satsang at 7 pm")
        rule.onNodeWithText("Send to everyone").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Sent.")
        runBlocking {
            Community.fetchMessages(true)
            assertEquals(listOf("Guru Purnima"), Messages.inbox().map { it.title })
        }
    }
}
