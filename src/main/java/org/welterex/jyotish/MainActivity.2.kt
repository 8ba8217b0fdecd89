package org.welterex.jyotish

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.community.Community
import org.welterex.jyotish.community.ActivateScreen
import org.welterex.jyotish.data.ChartsMigration
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.ui.design.AttributionStrip
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.OnboardingScreen
import org.welterex.jyotish.update.Messages
import org.welterex.jyotish.update.MessageDialog
import org.welterex.jyotish.update.UpdateChecker
import org.welterex.jyotish.update.UpdateDialog

@Composable
fun AppNav(startRoute: String? = null, inviteRef: String? = null, onInviteUsed: () -> Unit = {}) {
    // Nothing is shown until the persisted settings have loaded.
    val settings = remember { AppContainer.settings.flow }.collectAsState(initial = null).value ?: return
    // A deep-linked start route, opened once the app is past onboarding.
    var afterTour by remember { mutableStateOf(startRoute) }
    // Keyed on startRoute so a later deep link replaces the pending route; the remembered initial
    // value alone would ignore it.
    LaunchedEffect(startRoute) { if (startRoute != null) afterTour = startRoute }
    if (!settings.onboarded) { OnboardingScreen({}); return }
    // Registration gate: until registered, show the activate screen.
    // Tri-state: null = loading, so the gate does not flash before the
    // registration() read resolves.
    var registered by remember { mutableStateOf<Boolean?>(null) }
    // Read once when this point is first reached; after that the flag only changes through
    // onRegistered below.
    LaunchedEffect(Unit) { registered = InviteRepo.registration() != null }
    // Invitation deep link: a "code:" link carries the code itself, otherwise
    // the code is resolved from the "id:" link. Keyed on the current link so a
    // new one re-fires this.
    var inviteCode by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(inviteRef) {
        // A null link clears any earlier code, so the activate screen is not prefilled with a
        // stale one.
        inviteCode = inviteRef?.let {
            if (it.startsWith("code:")) it.removePrefix("code:")
            else Community.codeFromLink(it.removePrefix("id:"))
        }
    }
    // Nothing is drawn while the registration read is still null; past this line the value is
    // non-null.
    val locked = registered ?: return
    if (!locked) {
        ActivateScreen(prefillCode = inviteCode, locked = true, onRegistered = {
            registered = true; onInviteUsed()
        })
        return
    }
    // Account is live and we're past the gate: run the charts migration once.
    LaunchedEffect(Unit) { ChartsMigration.run() }
    val controller = rememberNavController()
    // Open the deep-linked start route once the app is past onboarding.
    LaunchedEffect(afterTour) { afterTour?.let { controller.navigate(it); afterTour = null } }
    // An invitation arrived: without a community account, open the activate
    // screen with the code, then drop the token.
    LaunchedEffect(inviteCode) {
        // Also returns early while a "code:" or "id:" link is still being resolved.
        val c = inviteCode ?: return@LaunchedEffect
        // Uri.encode keeps a code containing '&', '=' or '?' as a single query value.
        if (Community.account() == null) controller.navigate("activate?code=${Uri.encode(c)}")
        // Called whether or not an account exists, so the token is used up either way.
        onInviteUsed()
    }
    // Prompt for an available update when a check is due.
    val ctx = LocalContext.current
    val update = remember { mutableStateOf<UpdateManifest.Release?>(null) }
    val vaeMessage = remember { mutableStateOf<UpdateManifest.Message?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        (UpdateChecker.checkIfDue(ctx) as? UpdateChecker.Outcome.Available)?.let { update.value = it.release }
        // Push anything a prior session queued, then refresh the messages.
        Community.syncPending()
        Community.fetchMessages(true)
        // The message to show on this launch, if any.
        vaeMessage.value = Messages.forLaunch(UpdateChecker.installedVersionCode(ctx))
    }
    update.value?.let { r -> UpdateDialog(r) { update.value = null } }
    // An update prompt takes priority; a message dialog waits until the update dialog is
    // dismissed.
    if (update.value == null) {
        vaeMessage.value?.let { m ->
            MessageDialog(m) {
                vaeMessage.value = null
                // Launched in the remembered scope so markSeen still runs after the dialog leaves
                // composition.
                scope.launch { markMessageSeen(m) }
            }
        }
    }
    // Feature tabs (rail/bottom nav targets): route, label, icon.
    val tabs = listOf(
        Triple("today", "Today", VaeIcons.Today),
        Triple("charts", "Charts", VaeIcons.Kundali),
        Triple("panchangTab", "Panchang", VaeIcons.Panchang),
        Triple("tools", "Tools", VaeIcons.MoreTab)
    )
    val tabRoutes = tabs.map { it.first }
    val onSearch = { controller.navigate("search") }
    val onSettings = { controller.navigate("settings") }
    // Null until the graph has a destination; null is not in tabRoutes, so no bar or rail shows
    // then.
    val entry = controller.currentBackStackEntryAsState().value
    val current = entry?.destination?.route
    // Adaptive: navigation rail on wide screens (>= 600dp), bottom bar otherwise.
    val wide = LocalConfiguration.current.screenWidthDp >= 600

    fun go(route: String) = navGo(controller, route)

    // Uses the same navigate options as go(), so bottom-bar and rail tabs share saved state.
    val item: @Composable RowScope.(String, String, ImageVector) -> Unit = {
        route, label, icon ->
        NavigationBarItem(selected = current == route, onClick = {
            controller.navigate(route) { popUpTo("today") { saveState = true }; launchSingleTop = true; restoreState = true }
        }, icon = { Icon(icon, null) }, label = { Text(lbl(label)) }, colors = NavigationBarItemDefaults.colors(selectedIconColor = MaterialTheme.colorScheme.primary, selectedTextColor = MaterialTheme.colorScheme.primary, indicatorColor = MaterialTheme.colorScheme.primaryContainer))
    }
    Row {
        // The rail shows only on tab routes; detail screens get the full width.
        if (wide && current in tabRoutes) {
            NavigationRail {
                tabs.forEach { (route, label, icon) ->
                    NavigationRailItem(selected = current == route, onClick = {
                        go(route)
                    }, icon = { Icon(icon, null) }, label = { Text(lbl(label)) }, colors = NavigationRailItemDefaults.colors(selectedIconColor = MaterialTheme.colorScheme.primary, selectedTextColor = MaterialTheme.colorScheme.primary, indicatorColor = MaterialTheme.colorScheme.primaryContainer))
                }
            }
        }
        Scaffold(modifier = Modifier.weight(1f), bottomBar = {
            val bar = !wide && current in tabRoutes
            // The attribution strip sits above the nav bar; without a bar it
            // pads itself inside the bottom inset.
            Column {
                // With a bar below, the bar handles the inset; padding here too would leave a gap.
                AttributionStrip(if (!bar) Modifier.navigationBarsPadding() else Modifier)
                if (bar) NavigationBar { tabs.forEach { (route, label, icon) -> item(route, label, icon) } }
            }
        }) { padding -> AppContent(controller, wide, onSettings, onSearch, padding) }
    }
}

// Open a tab without piling up back stack; each tab's state is saved and restored.
fun navGo(controller: NavHostController, route: String) {
    controller.navigate(route) {
        // Popping to "today" keeps it as the root, so Back from any tab lands on Today and
        // then leaves.
        popUpTo("today") { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
