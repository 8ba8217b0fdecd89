/*
 * Launches MainActivity on a database seeded through seedSettings and drives it by on-screen text
 * with the Compose test rule. The seed decides where startup lands. Empty settings lead to
 * onboarding and then the invitation gate. The onboarded flag, the registration rows and updV2
 * lead straight to the Today screen. Each launched scenario is kept so tearDown can close it.
 */
package org.welterex.jyotish

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.invite.InviteRepo

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Stays null when a test never launches the activity, which tearDown allows for.
     */
    private var shown: ActivityScenario<MainActivity>? = null

    @After fun tearDown() { shown?.close() }

    /** A fresh database, past onboarding and the gate when [registered]. */
    private fun seed(registered: Boolean) =
        if (registered) seedSettings("onboarded" to "true", *registration, "updV2" to "1") else seedSettings()

    private fun start(route: String? = null) {
        // The optional route extra asks the activity to open that screen at launch.
        shown = ActivityScenario.launch(Intent(app, MainActivity::class.java).apply { route?.let { putExtra("route", it) } })
    }

    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Invokes the click through its semantics action instead of a touch gesture.
     */
    private fun click(text: String) = rule.onNode(hasText(text)).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Requiring isSelectable picks the navigation tab over any other node with the same label.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable()).performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun firstStartShowsOnboardingThenTheGate() {
        seed(registered = false)
        start()
        waitFor("Step 1 of 2")
        click("Next")
        click("Start")
        waitFor("This app is shared by invitation.")
        // Getting through onboarding must leave no registration behind.
        assertNull(runBlocking { InviteRepo.registration() })
    }

    @Test
    fun registeredStartLandsOnTodayAndTheTabsOpenTheirScreens() {
        seed(registered = true)
        start()
        waitFor("Coming up")
        // Each tab is confirmed by a line that only its screen shows.
        tab("Panchang"); waitFor("View complete Panchang")
        tab("Tools"); waitFor("Family tithis with yearly reminders")
        tab("Charts"); waitFor("No charts yet")
        tab("Today"); waitFor("Coming up")
    }

    @Test
    fun routeExtraOpensItsScreenAndBackReturnsToToday() {
        seed(registered = true)
        start("panchang")
        waitFor("Running now")
        // Back from the routed screen must lead to Today.
        shown!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Coming up")
        // The same route a second time, as a singleTop activity receives it, opens it again.
        shown!!.onActivity {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(it, Intent(app, MainActivity::class.java).putExtra("route", "panchang"))
        }
        waitFor("Running now")
    }
}
