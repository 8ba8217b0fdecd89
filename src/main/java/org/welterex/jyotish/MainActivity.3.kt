package org.welterex.jyotish

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import java.time.LocalDate
import org.welterex.jyotish.community.ActivateScreen
import org.welterex.jyotish.community.FounderDashboardScreen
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
import org.welterex.jyotish.ui.screens.PanchangScreen
import org.welterex.jyotish.ui.screens.SettingsScreen
import org.welterex.jyotish.ui.screens.ShareFormatScreen
import org.welterex.jyotish.ui.screens.SpecialDaysScreen
import org.welterex.jyotish.ui.screens.VerificationScreen
import org.welterex.jyotish.ui.screens.WidgetPreviewScreen
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.update.MessagesScreen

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
    // Padding with the outer values and then consuming them as window insets stops nested screens
    // from applying the same insets again. "today" is the first screen and the root of the back
    // stack.
    NavHost(
        controller,
        startDestination = "today",
        modifier = Modifier
            .padding(outer)
            .consumeWindowInsets(outer)
            .then(if (wide) Modifier.widthIn(max = Tokens.contentMax) else Modifier),
    ) {
        composable("today") {
            // The context and coroutine scope are read here, in composition, because the onLaunch
            // lambda runs later, outside composition, and needs them.
            val context = LocalContext.current
            val scope = rememberCoroutineScope()
            // Charts and Kundli both go through navGo to the "charts" route. The other actions
            // call navigate directly, so they push onto the back stack.
            HomeDashboard(
                HomeActions(
                    onPanchang   = { controller.navigate("panchang") },
                    onMonth      = { controller.navigate("month") },
                    onFestivals  = { controller.navigate("festivals") },
                    onMyTithi    = { controller.navigate("mytithi") },
                    onCharts     = { navGo(controller, "charts") },
                    onMatch      = { controller.navigate("match") },
                    onMuhurta    = { controller.navigate("muhurta") },
                    onHindTime   = { controller.navigate("hindutime") },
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
        // Back pops this screen. A picked result is pushed on top of search rather than replacing
        // it.
        composable("search") {
            // Routes from search are navigated exactly as given. They must match one of the
            // patterns registered in this host, including their query form.
            org.welterex.jyotish.ui.screens.SearchScreen(
                onBack = { controller.popBackStack() },
                onOpen = { route -> controller.navigate(route) },
            )
        }
        // A tapped festival date opens the panchang through the same date query argument as the
        // month grid.
        composable("festivals") {
            org.welterex.jyotish.ui.screens.tools.FestivalsScreen(
                onBack       = { controller.popBackStack() },
                onDateClick  = { date -> controller.navigate("panchang?date=$date") },
            )
        }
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
        composable("charts") {
            HomeScreen(
                onAddKundli = { controller.navigate("form") },
                onKundliClick = { id -> controller.navigate("kundli/$id") },
                onPrimaryAction = onPrimary,
                onSecondaryAction = onSecondary,
            )
        }
        // "home" shows the same screen as "charts", with identical callbacks. A change to one
        // should be mirrored in the other.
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
        // As a bottom-nav tab it passes no back action. The "month" route below shows the same
        // grid with a back action.
        composable("calendarTab") { MonthScreen(
            onBack = null,
            onDateClick = { date -> controller.navigate("panchang?date=$date") },
        ) }
        // The tab version passes no onBack, unlike the "clients" route. Both open the kundli with
        // export turned on.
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
            // An id of zero or below, including the -1 default, becomes a null editId, which means
            // a new person. On save the form is always popped. Only a new person then goes on to
            // its kundli. When editing, the pop returns to the screen that opened the form,
            // usually that kundli.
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
            // The id is a required path argument, so arguments exist here and the !! does not fail
            // on this route. autoExport is true only when the caller adds ?export=true, as both
            // client lists do.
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
            // Verification and About can each be reached from here. About also links to
            // verification, so that screen can sit on the stack more than once.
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
            // The trailing empty code matches the activate route's query pattern and leads to a
            // null prefill.
            InvitesScreen(onBack = { controller.popBackStack() }, onConnect = { controller.navigate("activate?code=") })
        }

        // Activate — optional ?code= pre-fills the code; code-less allowed.
        composable(
            "activate?code={code}",
            arguments = listOf(navArgument("code") { type = NavType.StringType; defaultValue = "" })
        ) { entry ->
            val code = entry.arguments?.getString("code")?.takeIf { it.isNotBlank() }
            // A blank or absent code becomes null, so the screen opens without a pre-filled code.
            // The invites screen always opens it that way, using "activate?code=".
            ActivateScreen(prefillCode = code, autoSubmit = false, onBack = { controller.popBackStack() },
                onDone = { controller.popBackStack() })
        }

        // Community — founder's community dashboard.
        composable("community") {
            // This screen takes only a back action. Leaving it pops to whatever opened it.
            FounderDashboardScreen(onBack = { controller.popBackStack() })
        }

        // Feedback
        composable("feedback") { FeedbackScreen(onBack = { controller.popBackStack() }) }

        // Home-screen widget preview
        composable("widgets") { WidgetPreviewScreen(onBack = { controller.popBackStack() }) }

        // About
        composable("about") {
            // About offers verification as well, so the same route is pushed from two places.
            AboutScreen(
                onBack = { controller.popBackStack() },
                onVerification = { controller.navigate("verification") },
            )
        }

        // Method verification
        composable("verification") {
            // This screen can be reached from both Settings and About, and back returns to
            // whichever opened it.
            VerificationScreen(onBack = { controller.popBackStack() })
        }

        // Panchang for any date (optional date arg)
        composable(
            "panchang?date={date}",
            arguments = listOf(navArgument("date") { type = NavType.StringType; defaultValue = "" })
        ) { entry ->
            val date = entry.arguments?.getString("date")?.let {
                // An empty date means no date was passed, and PanchangScreen gets null. Any other
                // value must be an ISO-8601 local date, because LocalDate.parse throws on anything
                // else while this entry composes.
                if (it.isNotEmpty()) LocalDate.parse(it) else null
            }
            // Share format, grahachar and special days are pushed above this panchang, so back
            // returns here with the same initial date.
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
            // This is the pushed version of the clients list, with a back action. Picking a client
            // opens the kundli with autoExport set.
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
            // A missing id stays at the -1 default, which takes the place of "no chart". It is
            // turned into null here, while MuhurtaScreen below receives the raw -1.
            ForYouScreen(onBack = { controller.popBackStack() }, profileId = id.takeIf { it > 0 })
        }

        // Graha-gochar
        composable("grahachar") { GrahacharScreen(onBack = { controller.popBackStack() }) }

        // Share format
        composable("shareformat") { ShareFormatScreen(onBack = { controller.popBackStack() }) }

        // Month grid
        composable("month") {
            // This is the pushed month grid. Tapping a date opens the panchang for it, which then
            // relies on the date string being ISO.
            MonthScreen(
                onBack = { controller.popBackStack() },
                onDateClick = { date -> controller.navigate("panchang?date=$date") },
            )
        }
    }
}
