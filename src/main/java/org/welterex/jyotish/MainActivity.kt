/*
 * Hosts the single activity and its Compose navigation. Incoming intents are parsed into a route
 * and an invite reference held in snapshot state, which AppNav reads. AppNav passes through gates
 * in order: settings must load, onboarding must be done and registration must be confirmed. Only
 * then are the nav controller, the update and message dialogs and the adaptive tab chrome built.
 * AppContent registers every route pattern, and callers build route strings by hand, so patterns
 * and query names must match each navigate call. navGo gives tab switches one back-stack policy
 * rooted at "today".
 */
package org.welterex.jyotish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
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
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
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
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import java.time.LocalDate
import kotlinx.coroutines.launch
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.community.ActivateScreen
import org.welterex.jyotish.community.Community
import org.welterex.jyotish.community.FounderDashboardScreen
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartsMigration
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.design.AttributionStrip
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.AboutScreen
import org.welterex.jyotish.ui.screens.BackupScreen
import org.welterex.jyotish.ui.screens.BirthFormScreen
import org.welterex.jyotish.ui.screens.BirthTimeScreen
import org.welterex.jyotish.ui.screens.ClientsScreen
import org.welterex.jyotish.ui.screens.FeedbackScreen
import org.welterex.jyotish.ui.screens.ForYouScreen
import org.welterex.jyotish.ui.screens.GrahacharScreen
import org.welterex.jyotish.ui.screens.HomeActions
import org.welterex.jyotish.ui.screens.HomeDashboard
import org.welterex.jyotish.ui.screens.HomeScreen
import org.welterex.jyotish.ui.screens.InvitesScreen
import org.welterex.jyotish.ui.screens.KundliScreen
import org.welterex.jyotish.ui.screens.MatchScreen
import org.welterex.jyotish.ui.screens.MonthScreen
import org.welterex.jyotish.ui.screens.MuhurtaScreen
import org.welterex.jyotish.ui.screens.MyTithiScreen
import org.welterex.jyotish.ui.screens.OnboardingScreen
import org.welterex.jyotish.ui.screens.PanchangHub
import org.welterex.jyotish.ui.screens.PanchangScreen
import org.welterex.jyotish.ui.screens.SettingsScreen
import org.welterex.jyotish.ui.screens.ShareFormatScreen
import org.welterex.jyotish.ui.screens.SpecialDaysScreen
import org.welterex.jyotish.ui.screens.ToolEntry
import org.welterex.jyotish.ui.screens.ToolsScreen
import org.welterex.jyotish.ui.screens.VerificationScreen
import org.welterex.jyotish.ui.screens.WidgetPreviewScreen
import org.welterex.jyotish.ui.stringsFor
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTheme
import org.welterex.jyotish.update.MessageDialog
import org.welterex.jyotish.update.Messages
import org.welterex.jyotish.update.MessagesScreen
import org.welterex.jyotish.update.UpdateChecker
import org.welterex.jyotish.update.UpdateDialog

/**
 * Intent handling and composition share the three state fields below. Because they are snapshot
 * state, writes made in onNewIntent recompose the content set in onCreate without recreating it.
 */
class MainActivity : ComponentActivity() {
    // Route requested through the intent's "route" extra.
    private val route = mutableStateOf<String?>(null)

    // Counts new intents that carry a route, so a route equal to the previous one still opens.
    private val routeRequests = mutableStateOf(0)

    // Pending invite from a deep link: "id:<token>" or "code:<code>"; cleared once consumed.
    private val invite = mutableStateOf<String?>(null)

    /**
     * Accepts two link shapes. When the intent has no data it returns early, and when the data
     * matches neither shape the trailing elvis falls back to invite.value, so a pending invite
     * survives unrelated intents.
     */
    private fun readInvite(i: Intent?) {
        val d = i?.data ?: return
        invite.value = when {
            // A custom-scheme activate link gives "code:" plus its code query parameter, but only
            // when that value is 40 to 1200 characters long; a shorter, longer or missing value
            // yields null.
            d.scheme == "vaejyotish" && d.host == "activate" -> d.getQueryParameter("code")
                ?.takeIf { it.length in 40..1200 }?.let { "code:$it" }
            // The path must have exactly three segments, "api", "get" and a 16-character lowercase
            // hex id. Example: [api, get, 0123456789abcdef] gives "id:0123456789abcdef"; an
            // uppercase id or a fourth segment gives null, so the earlier invite is kept.
            d.scheme == "https" && d.host == "invites.example" -> {
                val p = d.pathSegments
                p.takeIf { it.size == 3 && it[0] == "api" && it[1] == "get" }
                    ?.get(2)?.takeIf { it.matches(Regex("[0-9a-f]{16}")) }?.let { "id:$it" }
            }
            else -> null
        } ?: invite.value
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes later getIntent calls see this intent, including the one in onCreate if the
        // activity is recreated, instead of the intent that first launched it.
        setIntent(intent)
        // route is written before the counter changes. AppNav keys its effect on both values, so a
        // repeat of the same route string still triggers navigation. An intent without the extra
        // leaves both fields untouched.
        intent.getStringExtra("route")?.let { route.value = it; routeRequests.value++ }
        readInvite(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the launching intent is read here and routeRequests stays 0; AppNav picks the route
        // up as the remembered initial value on first composition.
        route.value = intent?.getStringExtra("route")
        readInvite(intent)
        // Content is drawn behind the system bars, which is why the Scaffold padding and
        // navigationBarsPadding in AppNav handle the insets.
        enableEdgeToEdge()
        setContent {
            // The flow is remembered so that recomposition does not re-subscribe. Until it first
            // emits, the language comes from a default AppSettings, whereas AppNav shows nothing
            // until it gets a real value.
            val settings by remember { AppContainer.settings.flow }.collectAsState(initial = AppSettings())
            // Keep the global I18n language in sync with the settings.
            SideEffect { I18n.setLang(settings.language) }
            // Screens read their strings from LocalStrings, so a language change in settings
            // recomposes everything under this provider with the new table.
            CompositionLocalProvider(LocalStrings provides stringsFor(settings.language)) {
                VaeTheme {
                    // Reading the three state values here subscribes this scope, so each
                    // onNewIntent write recomposes AppNav with new arguments. onInviteUsed clears
                    // the invite so the same link is not acted on twice.
                    AppNav(route.value, invite.value, onInviteUsed = { invite.value = null }, routeRequest = routeRequests.value)
                }
            }
        }
    }
}

/**
 * Each early return below ends composition at that gate. State and effects declared after a gate
 * only start once that gate is passed, so moving a LaunchedEffect above or below a gate changes
 * when it runs.
 */
@Composable
fun AppNav(startRoute: String? = null, inviteRef: String? = null, onInviteUsed: () -> Unit = {}, routeRequest: Int = 0) {
    // Nothing is shown until the persisted settings have loaded.
    val settings = remember { AppContainer.settings.flow }.collectAsState(initial = null).value ?: return
    // A deep-linked start route, opened once the app is past onboarding.
    var afterTour by remember { mutableStateOf(startRoute) }
    // Keyed on startRoute and routeRequest so a later deep link, even to the same route, replaces
    // the pending route; the remembered initial value alone would ignore it.
    LaunchedEffect(startRoute, routeRequest) { if (startRoute != null) afterTour = startRoute }
    // OnboardingScreen is given an empty callback. AppNav leaves this branch only when
    // settings.onboarded changes in the settings flow, which recomposes it.
    if (!settings.onboarded) { OnboardingScreen({}); return }
    // Registration gate: until registered, show the activate screen.
    // Tri-state: null = loading, so the gate does not flash before the
    // registration() read resolves.
    var registered by remember { mutableStateOf<Boolean?>(null) }
    // Because it comes after the onboarding gate, the registration read starts only once
    // onboarding is done. The Unit key runs it once per entry into composition; a registration
    // made later arrives through onRegistered instead.
    LaunchedEffect(Unit) { registered = InviteRepo.registration() != null }
    // Invitation deep link: a "code:" link carries the code itself, otherwise
    // the code is resolved from the "id:" link. Keyed on the current link so a
    // new one re-fires this.
    var inviteCode by remember { mutableStateOf<String?>(null) }
    // Because it sits above the registration gate, the code is resolved even while the app is
    // locked, so ActivateScreen can prefill it. Example: "code:ABC" gives "ABC" directly; "id:"
    // plus an id passes the bare id to Community.codeFromLink; a null reference sets inviteCode
    // back to null.
    LaunchedEffect(inviteRef) {
        inviteCode = inviteRef?.let {
            if (it.startsWith("code:")) it.removePrefix("code:")
            else Community.codeFromLink(it.removePrefix("id:"))
        }
    }
    // While registered is null nothing below is composed, so the activate screen does not flash.
    // After that, locked holds registered's value, so false means not registered.
    val locked = registered ?: return
    if (!locked) {
        // onRegistered sets registered so the rest of AppNav composes, and clears the pending
        // invite. The cleared inviteRef re-runs the effect above, which returns inviteCode to
        // null.
        ActivateScreen(prefillCode = inviteCode, locked = true, onRegistered = {
            registered = true; onInviteUsed()
        })
        return
    }
    // Account is live and we're past the gate: run the charts migration once.
    LaunchedEffect(Unit) { ChartsMigration.run() }
    // Created only after the gates and just below the migration effect. That effect runs on each
    // entry into composition, not once per install. rememberNavController keeps the back stack
    // across configuration changes.
    val controller = rememberNavController()
    // Open the deep-linked start route once the app is past onboarding.
    LaunchedEffect(afterTour) { afterTour?.let { controller.navigate(it); afterTour = null } }
    // An invitation arrived: without a community account, open the activate
    // screen with the code, then drop the token.
    LaunchedEffect(inviteCode) {
        // Returns at once on null. This is also the path taken after onInviteUsed clears the link
        // and inviteCode has gone back to null.
        val c = inviteCode ?: return@LaunchedEffect
        // Uri.encode stops characters such as & or = in the code from splitting the query, so the
        // activate destination gets the whole code. When a community account already exists
        // nothing opens, and the invite is only consumed.
        if (Community.account() == null) controller.navigate("activate?code=${Uri.encode(c)}")
        onInviteUsed()
    }
    // Prompt for an available update when a check is due.
    val ctx = LocalContext.current
    // Both dialog states are remembered here and filled by the single launch effect below, so
    // dismissing a dialog does not re-run the checks.
    val update = remember { mutableStateOf<UpdateManifest.Release?>(null) }
    val vaeMessage = remember { mutableStateOf<UpdateManifest.Message?>(null) }
    val scope = rememberCoroutineScope()
    // The steps run in sequence in one coroutine: the update check, then syncPending, then
    // fetchMessages(true). Messages.forLaunch runs last, so it picks from the fetched messages
    // using the installed version code.
    LaunchedEffect(Unit) {
        (UpdateChecker.checkIfDue(ctx) as? UpdateChecker.Outcome.Available)?.let { update.value = it.release }
        // Push anything a prior session queued, then refresh the messages.
        Community.syncPending()
        Community.fetchMessages(true)
        // The message to show on this launch, if any.
        vaeMessage.value = Messages.forLaunch(UpdateChecker.installedVersionCode(ctx))
    }
    // The update dialog comes first. The message dialog below is composed only while update.value
    // is null, so a message waits until the update dialog is dismissed.
    update.value?.let { r -> UpdateDialog(r) { update.value = null } }
    if (update.value == null) {
        vaeMessage.value?.let { m ->
            MessageDialog(m) {
                vaeMessage.value = null
                // Runs in the scope remembered by AppNav, so it is not cancelled when the dialog
                // leaves composition after vaeMessage is cleared.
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
    // These strings must equal routes registered in AppContent. Membership in tabRoutes decides
    // whether the rail or the bottom bar is shown at all.
    val tabRoutes = tabs.map { it.first }
    val onSearch = { controller.navigate("search") }
    val onSettings = { controller.navigate("settings") }
    // currentBackStackEntryAsState recomposes AppNav on every navigation, so current and the
    // selected tab stay in step with the back stack.
    val entry = controller.currentBackStackEntryAsState().value
    // Holds the destination's route pattern, such as "panchang?date={date}", not the filled URL.
    // Only the plain tab routes can therefore match tabRoutes.
    val current = entry?.destination?.route
    // Adaptive: navigation rail on wide screens (>= 600dp), bottom bar otherwise.
    val wide = LocalConfiguration.current.screenWidthDp >= 600

    // Used by the rail items; the bottom-bar item lambda below repeats the same navigate options
    // inline.
    fun go(route: String) = navGo(controller, route)

    // The receiver is RowScope because NavigationBarItem can only be called inside NavigationBar's
    // row. Each call passes one tab's route, label and icon.
    val item: @Composable RowScope.(String, String, ImageVector) -> Unit = {
        route, label, icon ->
        NavigationBarItem(selected = current == route, onClick = {
            controller.navigate(route) { popUpTo("today") { saveState = true }; launchSingleTop = true; restoreState = true }
        }, icon = { Icon(icon, null) }, label = { Text(lbl(label)) }, colors = NavigationBarItemDefaults.colors(selectedIconColor = MaterialTheme.colorScheme.primary, selectedTextColor = MaterialTheme.colorScheme.primary, indicatorColor = MaterialTheme.colorScheme.primaryContainer))
    }
    // The Row puts the rail, when shown, to the left of the Scaffold. Example: at 800dp wide on
    // "tools" the rail appears and the bar does not; at 400dp the bar appears instead.
    Row {
        // Detail routes such as kundli/{id} are not in tabRoutes, so they hide the rail as well as
        // the bar.
        if (wide && current in tabRoutes) {
            NavigationRail {
                tabs.forEach { (route, label, icon) ->
                    NavigationRailItem(selected = current == route, onClick = {
                        go(route)
                    }, icon = { Icon(icon, null) }, label = { Text(lbl(label)) }, colors = NavigationRailItemDefaults.colors(selectedIconColor = MaterialTheme.colorScheme.primary, selectedTextColor = MaterialTheme.colorScheme.primary, indicatorColor = MaterialTheme.colorScheme.primaryContainer))
                }
            }
        }
        // weight(1f) gives the Scaffold all the width left beside the rail. The bottom slot is
        // always composed for the attribution strip, even on wide screens and detail routes.
        Scaffold(modifier = Modifier.weight(1f), bottomBar = {
            val bar = !wide && current in tabRoutes
            // The attribution strip sits above the nav bar; without a bar it
            // pads itself inside the bottom inset.
            Column {
                // When the bar is present it handles the navigation-bar inset, so the strip pads
                // itself only when it is the bottom-most element.
                AttributionStrip(if (!bar) Modifier.navigationBarsPadding() else Modifier)
                if (bar) NavigationBar { tabs.forEach { (route, label, icon) -> item(route, label, icon) } }
            }
        }) { padding -> AppContent(controller, wide, onSettings, onSearch, padding) }
    }
}

// Open a tab without piling up back stack; each tab's state is saved and restored.
fun navGo(controller: NavHostController, route: String) {
    // popUpTo("today") with saveState pops and saves every entry above today. restoreState brings
    // back the target tab's saved entries, and launchSingleTop prevents a second copy. Example:
    // today, charts, kundli/5, then tapping Panchang leaves today, panchangTab; tapping Charts
    // later restores charts and kundli/5.
    controller.navigate(route) {
        popUpTo("today") { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

// Navigation host: registers every route and the screen shown for it.
// On wide layouts the content width is capped at Tokens.contentMax.
@Composable
fun AppContent(
    controller: NavHostController,
    wide: Boolean,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    outer: PaddingValues,
) {
    // padding(outer) keeps content clear of the bottom bar and insets. consumeWindowInsets marks
    // those insets as used, so screens nested inside do not pad for them again.
    NavHost(
        controller,
        startDestination = "today",
        modifier = Modifier
            .padding(outer)
            .consumeWindowInsets(outer)
            .then(if (wide) Modifier.widthIn(max = Tokens.contentMax) else Modifier),
    ) {
        // Destinations are matched by pattern. Arguments in braces that have defaults may be left
        // out of a navigated URL, but those without one, such as kundli's id, must be present.
        composable("today") {
            val context = LocalContext.current
            // This scope belongs to the today destination's composition, so a share started by
            // onLaunch is cancelled if the user leaves today before it finishes.
            val scope = rememberCoroutineScope()
            // Charts and Kundli go through navGo because charts is a tab, so they reuse its saved
            // stack. Every other action pushes a new entry above today.
            HomeDashboard(
                HomeActions(
                    onPanchang   = { controller.navigate("panchang") },
                    onMonth      = { controller.navigate("month") },
                    onFestivals  = { controller.navigate("festivals") },
                    onMyTithi    = { controller.navigate("mytithi") },
                    onCharts     = { navGo(controller, "charts") },
                    onMatch      = { controller.navigate("match") },
                    onMuhurta    = { controller.navigate("muhurta") },
                    onHinduTime  = { controller.navigate("hindutime") },
                    onSpecialDays= { controller.navigate("special") },
                    onKundli     = { navGo(controller, "charts") },
                    onLaunch     = { launchFromScope(scope, context) },
                    onSettings   = { controller.navigate("settings") },
                    onAbout      = { controller.navigate("about") },
                    onForYou     = { controller.navigate("foryou") },
                    onCompass    = { controller.navigate("compass") },
                    onSankalp    = { controller.navigate("sankalp") },
                    onRashiChakra = { controller.navigate("rashichakra") },
                    onWheel       = { controller.navigate("wheel") },
                    onGhatiPal    = { controller.navigate("ghatipal") },
                    onDatePicked  = { controller.navigate("panchang?date=$it") },
                    onSearch      = { controller.navigate("search") },
                    // Jump straight to a saved person's kundli; open the form (self).
                    onKundliFor   = { id -> controller.navigate("kundli/$id") },
                    onOpenForm    = { controller.navigate("form?role=SELF") },
                )
            )
        }
        // SearchScreen navigates with the route string it returns, so each string must match a
        // pattern registered in this host.
        composable("search") {
            org.welterex.jyotish.ui.screens.SearchScreen(
                onBack = { controller.popBackStack() },
                onOpen = { route -> controller.navigate(route) },
            )
        }
        composable("festivals") {
            org.welterex.jyotish.ui.screens.tools.FestivalsScreen(
                onBack       = { controller.popBackStack() },
                onDateClick  = { date -> controller.navigate("panchang?date=$date") },
            )
        }
        // The tool screens from here to wheel take only onBack, which pops this entry and returns
        // to the screen that opened it.
        composable("hindutime") {
            org.welterex.jyotish.ui.screens.tools.HinduTimeScreen(onBack = { controller.popBackStack() })
        }
        composable("ghatipal") {
            org.welterex.jyotish.ui.screens.tools.GhatiPalScreen(onBack = { controller.popBackStack() })
        }
        composable("compass") {
            org.welterex.jyotish.ui.screens.tools.CompassScreen(onBack = { controller.popBackStack() })
        }
        composable("sankalp") {
            org.welterex.jyotish.ui.screens.tools.SankalpScreen(onBack = { controller.popBackStack() })
        }
        composable("rashichakra") {
            org.welterex.jyotish.ui.screens.tools.RashiChakraScreen(onBack = { controller.popBackStack() })
        }
        composable("wheel") {
            org.welterex.jyotish.ui.screens.tools.PanchangWheelScreen(onBack = { controller.popBackStack() })
        }
        composable("match") {
            MatchScreen(onBack = { controller.popBackStack() })
        }
        // onPrimary and onSecondary arrive from AppNav as onSettings and onSearch, so on this
        // screen the primary action opens settings and the secondary action opens search.
        composable("charts") {
            HomeScreen(
                onAddKundli = { controller.navigate("form") },
                onKundliClick = { id -> controller.navigate("kundli/$id") },
                onPrimaryAction = onPrimary,
                onSecondaryAction = onSecondary,
            )
        }
        // Wired the same way as charts, but this route is not a tab, so the rail and the bottom
        // bar stay hidden here.
        composable("home") {
            HomeScreen(
                onAddKundli = { controller.navigate("form") },
                onKundliClick = { id -> controller.navigate("kundli/$id") },
                onPrimaryAction = onPrimary,
                onSecondaryAction = onSecondary,
            )
        }
        // Bottom-nav tabs
        composable("panchangTab") { panchangTabScreen(onSecondary, onPrimary, controller, this, it) }
        // With onBack null this month screen gets no back action, unlike the "month" route further
        // down. The route is also not in tabs, so no bar is shown.
        composable("calendarTab") { MonthScreen(
            onBack = null,
            onDateClick = { date -> controller.navigate("panchang?date=$date") },
        ) }
        // A client tap adds export=true, which the kundli destination passes on as autoExport.
        composable("clientsTab") { ClientsScreen(
            onKundliClick = { id -> controller.navigate("kundli/$id?export=true") },
        ) }
        composable("tools") { toolsScreen(onSecondary, onPrimary, controller, this, it) }

        // Backup
        composable("backup") { BackupScreen(onBack = { controller.popBackStack() }) }

        // "My Tithi"
        composable("mytithi") { MyTithiScreen(onBack = { controller.popBackStack() }) }

        // Birth form — blank for a new person, existing person when editing.
        // role is an optional query argument with an empty default.
        composable(
            "form?id={id}&role={role}",
            arguments = listOf(
                navArgument("id") { type = NavType.LongType; defaultValue = -1L },
                navArgument("role") { type = NavType.StringType; defaultValue = "" },
            )
        ) { entry ->
            val editId = entry.arguments?.getLong("id")?.takeIf { it > 0L }
            // id defaults to -1 so that "form" and "form?role=SELF" both match. Any id not above
            // zero becomes null, which starts a blank form. Saving a new chart, say with id 12,
            // pops the form and opens kundli/12; saving an edit only pops back.
            BirthFormScreen(
                editId = editId,
                onBack = { controller.popBackStack() },
                initialRole = entry.arguments?.getString("role") ?: "",
                onSaved = { newId ->
                    controller.popBackStack()
                    if (editId == null) controller.navigate("kundli/$newId")
                },
            )
        }

        // Kundli view for a saved chart
        composable(
            "kundli/{id}?export={export}",
            arguments = listOf(
                navArgument("id") { type = NavType.LongType },
                navArgument("export") { type = NavType.BoolType; defaultValue = false },
            )
        ) { entry ->
            val id = entry.arguments!!.getLong("id")
            // id has no default, so every URL must include it, which is what makes arguments!!
            // hold. export defaults to false, so only URLs with ?export=true turn on autoExport.
            KundliScreen(
                kundliId = id,
                onBack = { controller.popBackStack() },
                onEdit = { cid -> controller.navigate("form?id=$cid") },
                onTimeSteps = { cid -> controller.navigate("timestep/$cid") },
                autoExport = entry.arguments!!.getBoolean("export"),
                onMoreForYou = { cid -> controller.navigate("foryou?id=$cid") },
                onMuhurtaFor = { cid -> controller.navigate("muhurta?id=$cid") },
            )
        }

        // Birth-time refinement for saved chart
        composable(
            "timestep/{id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType })
        ) { entry ->
            BirthTimeScreen(
                id = entry.arguments!!.getLong("id"),
                onBack = { controller.popBackStack() },
            )
        }

        // Settings
        composable("settings") {
            // Each entry pushes its screen on top of settings, so back from any of them returns
            // here.
            SettingsScreen(
                onBack = { controller.popBackStack() },
                onAbout = { controller.navigate("about") },
                onInvites = { controller.navigate("invites") },
                onWidgets = { controller.navigate("widgets") },
                onFeedback = { controller.navigate("feedback") },
                onMessages = { controller.navigate("messages") },
                onVerification = { controller.navigate("verification") },
                onCommunity = { controller.navigate("community") },
            )
        }

        // Invitations
        composable("invites") {
            // onConnect sends an empty code, which the activate destination turns into no prefill.
            InvitesScreen(onBack = { controller.popBackStack() }, onConnect = { controller.navigate("activate?code=") })
        }

        // Activate — optional ?code= pre-fills the code; code-less allowed.
        composable(
            "activate?code={code}",
            arguments = listOf(navArgument("code") { type = NavType.StringType; defaultValue = "" })
        ) { entry ->
            val code = entry.arguments?.getString("code")?.takeIf { it.isNotBlank() }
            // Unlike the gate in AppNav, this instance is opened from inside the app: autoSubmit
            // is off, and both back and completion pop the entry. A blank code reaches it as a
            // null prefill.
            ActivateScreen(prefillCode = code, autoSubmit = false, onBack = { controller.popBackStack() },
                onDone = { controller.popBackStack() })
        }

        // Community — founder's community dashboard.
        composable("community") {
            // Opened only from the settings screen's onCommunity action.
            FounderDashboardScreen(onBack = { controller.popBackStack() })
        }

        // Feedback
        composable("feedback") { FeedbackScreen(onBack = { controller.popBackStack() }) }

        // Home-screen widget preview
        composable("widgets") { WidgetPreviewScreen(onBack = { controller.popBackStack() }) }

        // About
        composable("about") {
            AboutScreen(
                onBack = { controller.popBackStack() },
                onVerification = { controller.navigate("verification") },
            )
        }

        // Method verification
        composable("verification") {
            VerificationScreen(onBack = { controller.popBackStack() })
        }

        // Panchang for any date (optional date arg)
        composable(
            "panchang?date={date}",
            arguments = listOf(navArgument("date") { type = NavType.StringType; defaultValue = "" })
        ) { entry ->
            val date = entry.arguments?.getString("date")?.let {
                // Empty means no date was given, and the screen gets null. Any other value must be
                // ISO year-month-day text, because LocalDate.parse throws DateTimeParseException
                // otherwise.
                if (it.isNotEmpty()) LocalDate.parse(it) else null
            }
            // Callers throughout the host reach this destination with "panchang?date=" plus a
            // date; a bare "panchang" uses the empty default.
            PanchangScreen(
                onBack = { controller.popBackStack() },
                initialDate = date,
                onShareFormat = { controller.navigate("shareformat") },
                onGrahachar = { controller.navigate("grahachar") },
                onSpecialDays = { controller.navigate("special") },
            )
        }

        // Messages
        composable("messages") { MessagesScreen(onBack = { controller.popBackStack() }) }

        // Special days
        composable("special") { SpecialDaysScreen(onBack = { controller.popBackStack() }) }

        // Clients list
        composable("clients") {
            // Same click target as clientsTab, but this version also has a back action.
            ClientsScreen(
                onBack = { controller.popBackStack() },
                onKundliClick = { id -> controller.navigate("kundli/$id?export=true") },
            )
        }

        // Muhurta, optionally for a saved chart
        composable(
            "muhurta?id={id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType; defaultValue = -1L })
        ) { entry ->
            MuhurtaScreen(
                onBack = { controller.popBackStack() },
                onOpenDate = { date -> controller.navigate("panchang?date=$date") },
                personId = entry.arguments!!.getLong("id"),
            )
        }

        // "For You", optionally for a saved chart
        composable(
            "foryou?id={id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType; defaultValue = -1L })
        ) { entry ->
            val id = entry.arguments!!.getLong("id")
            // id is -1 when none was given. takeIf turns that, and any other non-positive id, into
            // null for ForYouScreen. The muhurta route above passes the raw value, so
            // MuhurtaScreen receives -1.
            ForYouScreen(onBack = { controller.popBackStack() }, profileId = id.takeIf { it > 0 })
        }

        // Graha-gochar
        composable("grahachar") { GrahacharScreen(onBack = { controller.popBackStack() }) }

        // Share format
        composable("shareformat") { ShareFormatScreen(onBack = { controller.popBackStack() }) }

        // Month grid
        composable("month") {
            MonthScreen(
                onBack = { controller.popBackStack() },
                onDateClick = { date -> controller.navigate("panchang?date=$date") },
            )
        }
    }
}

/**
 * Returns at once; shareCurrentPanchang runs inside the given scope and stops if that scope is cancelled,
 * so pass a scope that lives as long as the work should.
 */
fun launchFromScope(scope: kotlinx.coroutines.CoroutineScope, context: android.content.Context) {
    scope.launch { shareCurrentPanchang(context) }
}

@Composable
fun panchangTabScreen(
    onBack: () -> Unit,
    onSettings: () -> Unit,
    controller: androidx.navigation.NavHostController,
    animatedScope: androidx.compose.animation.AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Maps hub callbacks onto routes. The selected date is appended as it is, so it must be the
    // ISO text that the panchang destination parses.
    PanchangHub(
        onBack = onBack,
        onSettings = onSettings,
        onDateSelected = { controller.navigate("panchang?date=" + it) },
        onShareFormat = { controller.navigate("shareformat") },
        onGrahachar = { controller.navigate("grahachar") },
        onSpecial = { controller.navigate("special") },
    )
}

@Composable
fun toolsScreen(
    onBack: () -> Unit,
    onSettings: () -> Unit,
    controller: androidx.navigation.NavHostController,
    animatedScope: androidx.compose.animation.AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // The category list is rebuilt on each composition. Each onClick route must be registered in
    // AppContent, and lbl is applied to category names, titles and subtitles alike.
    ToolsScreen(
        onBack = onBack,
        onSettings = onSettings,
        categories = listOf(
            lbl("Calendar and dharma") to listOf(
                ToolEntry(
                    title = lbl("Special Days"),
                    subtitle = lbl("Vrats, Ekadashi with parana, yogas"),
                    icon = VaeIcons.specialDays,
                    onClick = { controller.navigate("special") },
                ),
                ToolEntry(
                    title = lbl("My Tithi"),
                    subtitle = lbl("Family tithis with yearly reminders"),
                    icon = VaeIcons.myTithi,
                    onClick = { controller.navigate("mytithi") },
                ),
                ToolEntry(
                    title = lbl("Sankalp"),
                    subtitle = lbl("Samvat, ayana, ritu, masa and paksha for a sankalp"),
                    icon = VaeIcons.sankalp,
                    onClick = { controller.navigate("sankalp") },
                ),
            ),
            lbl("Astrology") to listOf(
                ToolEntry(
                    title = lbl("Match Making"),
                    subtitle = lbl("Ashtakoota breakdown (no verdict)"),
                    icon = VaeIcons.matchMaking,
                    onClick = { controller.navigate("match") },
                ),
                ToolEntry(
                    title = lbl("Rashi Chakra"),
                    subtitle = lbl("Grahas in the zodiac now"),
                    icon = VaeIcons.rashiChakra,
                    onClick = { controller.navigate("rashichakra") },
                ),
                ToolEntry(
                    title = lbl("Grahachar and eclipses"),
                    subtitle = lbl("Sign changes, retrograde, Sankranti, eclipses"),
                    icon = VaeIcons.transits,
                    onClick = { controller.navigate("grahachar") },
                ),
            ),
            lbl("Time and panchang") to listOf(
                ToolEntry(
                    title = lbl("Hindu Time"),
                    subtitle = lbl("Ghati, pal and vipal since sunrise"),
                    icon = VaeIcons.hinduTime,
                    onClick = { controller.navigate("hindutime") },
                ),
                ToolEntry(
                    title = lbl("Ghati-Pal Converter"),
                    subtitle = lbl("Clock time \u2194 ghati : pal"),
                    icon = VaeIcons.ghatiPal,
                    onClick = { controller.navigate("ghatipal") },
                ),
                ToolEntry(
                    title = lbl("Panchang Wheel"),
                    subtitle = lbl("The five limbs as a wheel"),
                    icon = VaeIcons.panchangWheel,
                    onClick = { controller.navigate("wheel") },
                ),
            ),
            lbl("Utilities") to listOf(
                ToolEntry(
                    title = lbl("Compass"),
                    subtitle = lbl("Directions and Disha Shool"),
                    icon = VaeIcons.compass,
                    onClick = { controller.navigate("compass") },
                ),
                ToolEntry(
                    title = lbl("Backup and restore"),
                    subtitle = lbl("One password-locked file"),
                    icon = VaeIcons.copy,
                    onClick = { controller.navigate("backup") },
                ),
            ),
        ),
    )
}

private fun setStringState(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

private fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setSecondStringState(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

private fun setReleaseState(state: androidx.compose.runtime.MutableState<UpdateManifest.Release?>, release: UpdateManifest.Release?) {
    state.value = release
}

private fun setMessageState(state: androidx.compose.runtime.MutableState<UpdateManifest.Message?>, message: UpdateManifest.Message?) {
    state.value = message
}

private fun currentEntry(state: androidx.compose.runtime.State<NavBackStackEntry?>): NavBackStackEntry? = state.value

@Composable
private fun appNavScope8(route: String?, startRoute: String, onBack: () -> Unit) {
    AppNav(route, startRoute, onBack)
}

@Composable
private fun appNavScope17(route: String?, startRoute: String, onBack: () -> Unit) {
    AppNav(route, startRoute, onBack)
}

@Composable
private fun appNavScope19(route: String?, startRoute: String, onBack: () -> Unit) {
    AppNav(route, startRoute, onBack)
}

@Composable
private fun appNavScope37(route: String?, startRoute: String, onBack: () -> Unit) {
    AppNav(route, startRoute, onBack)
}

@Composable
private fun appNavScope2(route: String?, startRoute: String, onBack: () -> Unit) {
    AppNav(route, startRoute, onBack)
}
