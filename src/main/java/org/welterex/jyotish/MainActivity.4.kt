package org.welterex.jyotish

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.launch
import org.welterex.engine.UpdateManifest
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.PanchangHub
import org.welterex.jyotish.ui.screens.ToolEntry
import org.welterex.jyotish.ui.screens.ToolsScreen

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
    // Every callback only navigates by route string, and each string must match a destination
    // registered on the same controller, or navigate will throw.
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
    // Each category pairs a translated label with its tool entries, so keeping related tools in
    // one list keeps them under one heading.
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

/**
 * Writing a MutableState makes every composable that read it recompose, so call this from event
 * handlers or effects, not during composition.
 */
private fun setStringState(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

private fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setSecondStringState(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

/**
 * A null release clears the stored value, so readers must handle null.
 */
private fun setReleaseState(state: androidx.compose.runtime.MutableState<UpdateManifest.Release?>, release: UpdateManifest.Release?) {
    state.value = release
}

/**
 * Passing null clears any message currently held.
 */
private fun setMessageState(state: androidx.compose.runtime.MutableState<UpdateManifest.Message?>, message: UpdateManifest.Message?) {
    state.value = message
}

/**
 * Reading the value inside composition subscribes the caller to back stack changes. It is null
 * when nothing is on the back stack.
 */
private fun currentEntry(state: androidx.compose.runtime.State<NavBackStackEntry?>): NavBackStackEntry? = state.value

/**
 * Passes all three arguments to AppNav unchanged; route may be null.
 */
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
