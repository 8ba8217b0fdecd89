/*
 * Drives ActivateScreen against a CommunityServer started for each test. It steps the form through
 * each input it rejects in turn, then the code taken from the server's invite link, then a VAE2
 * code with a made-up signature. The closing asserts check that none of these attempts registered
 * anything. start installs the keystore provider before the server comes up, and stop closes the
 * hosted screen before stopping the server.
 */
package org.welterex.jyotish.ui.screens.community

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidkeystore.AndroidKeyStoreStandIn
import communityserver.CommunityServer
import java.time.LocalDate
import java.util.Base64
import kotlinx.coroutines.runBlocking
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
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.seedSettings
import org.welterex.jyotish.invite.InviteRepo

@RunWith(AndroidJUnit4::class)
class ActivateScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var server: CommunityServer

    @Before
    fun start() {
        AndroidKeyStoreStandIn.install()
        // Port 0 lets the server take any free port; seed reads the chosen address through
        // server.base().
        server = CommunityServer.start(0)
    }

    @After
    fun stop() {
        closeHost()
        server.stop()
    }

    private fun show(content: @Composable () -> Unit) = hostContent(content)

    /** A fresh database holding [rows] and the stand-in's address. */
    private fun seed(vararg rows: Pair<String, String>) =
        seedSettings(*rows, "onboarded" to "true", Community.BASE_SETTING to server.base())

    /**
     * Polls for up to ten seconds for any node whose text contains text, so a prefix such as Not
     * activated: is enough to match.
     */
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
        show { ActivateScreen(prefillCode = linkCode, locked = true, onRegistered = { done = true }) }
        rule.onNodeWithText(linkCode!!).assertExists()

        // With every field still empty, the form is expected to report the missing name.
        tap("Activate"); waitFor("Please enter a name.")
        rule.onNodeWithText("Your name").performTextInput("Asha")
        // Five digits are expected to fail the phone check; the next input appends five more, so
        // the field then holds 1234567890.
        rule.onNodeWithText("Phone number").performTextInput("12345")
        tap("Activate"); waitFor("Please enter a valid phone number.")
        rule.onNodeWithText("Phone number").performTextInput("67890")
        tap("Activate"); waitFor("Please tick the consent line to continue.")
        // The consent line must be the only toggleable node, since onNode fails when more than one
        // node matches.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        tap("Activate"); waitFor("Not activated: ")

        // A master code in the publisher's format with a made-up signature.
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // The payload is v2, a 16-character hex field, the epoch day 30 days from now, M and 70
        // bytes of ones, joined by bars, base64url-encoded without padding and prefixed VAE2.
        val forged = "VAE2." + b64.encodeToString(
            "v2|0123456789abcdef|${LocalDate.now().plusDays(30).toEpochDay()}|M|${b64.encodeToString(ByteArray(70) { 1 })}".toByteArray())
        // The code field is found by its current text, the link code, and replaced rather than
        // appended to.
        rule.onNode(hasText(linkCode)).performScrollTo().performTextReplacement(forged)
        tap("Activate"); waitFor("Not activated: invite not signed by the app's publisher")

        assertFalse(done)
        runBlocking {
            assertNull(InviteRepo.registration())
            assertNull(Community.pending())
            // Only keys starting with reg. or srv. are checked, so the seeded onboarded flag and
            // server address may remain.
            assertEquals(emptyList<String>(), AppContainer.db.settings().all().map { it.key }.filter { it.startsWith("reg.") || it.startsWith("srv.") })
        }
    }
}
