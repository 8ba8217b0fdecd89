/*
 * Builds the app's Compose theme from the user's settings and supplies shared top-bar and card
 * chrome. VaeTheme collects the settings flow and resolves dark mode and contrast into one role
 * palette through Tokens.palette and ui(). It publishes that palette and its flags through the
 * composition locals, then maps it into a Material ColorScheme, shapes and a typography whose font
 * follows the language and whose size follows the large-text flag. The bar and card composables
 * read those locals and MaterialTheme values, so they match the settings only when composed inside
 * VaeTheme; outside it they see the locals' defaults.
 */
package org.welterex.jyotish.ui.theme

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.R
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.Language

/**
 * App theme state, all driven by [Tokens.palette]:
 *   • theme mode — system / light / dark;
 *   • high contrast;
 *   • rashi style — "icon" switches chart cells to icon-only;
 * plus language → font and density → typography.
 */
internal val LocalUiColors = staticCompositionLocalOf { Tokens.light.ui() }
/**
 * Holds the resolved dark flag from VaeTheme, not the raw system setting; the false default
 * matches the light palette used as LocalUiColors' default.
 */
internal val LocalDarkTheme = staticCompositionLocalOf { false }
/**
 * VaeTheme provides settings.highContrast here unchanged.
 */
internal val LocalHighContrast = staticCompositionLocalOf { false }
/**
 * True only when settings.rashiStyle is exactly "icon"; any other value keeps the default cell
 * style.
 */
internal val LocalRashiIconOnly = staticCompositionLocalOf { false }

/** True when [VaeTopBar] draws only its actions because an enclosing header owns the bar. */
internal val LocalEmbedded = staticCompositionLocalOf { false }

/** Converts a [Tokens.Palette] of ARGB longs into Compose [UiColors]. */
fun Tokens.Palette.ui() = UiColors(
    bg = Color(bg), surface = Color(surface), surfaceAlt = Color(surfaceAlt),
    ink = Color(ink), muted = Color(muted), line = Color(line),
    accent = Color(accent), onAccent = Color(onAccent), accentSoft = Color(accentSoft),
    primary = Color(primary), onPrimary = Color(onPrimary),
    primaryContainer = Color(primaryContainer),
    warning = Color(warning), benefic = Color(benefic), malefic = Color(malefic),
    neutral = Color(neutral),
    aspect1 = Color(aspect1), aspect2 = Color(aspect2), aspect3 = Color(aspect3),
    grahas = grahas.map { Color(it) },
)

// Bundled Noto Sans per script. Bold and SemiBold both map to the bundled Bold file.
private val NotoSans = FontFamily(
    Font(R.font.noto_sans_regular, FontWeight.Normal),
    Font(R.font.noto_sans_bold, FontWeight.Bold),
    Font(R.font.noto_sans_bold, FontWeight.SemiBold),
)
/**
 * Gujarati script family, chosen by fontFor for Language.GUJARATI.
 */
private val NotoGujarati = FontFamily(
    Font(R.font.noto_sans_gujarati_regular, FontWeight.Normal),
    Font(R.font.noto_sans_gujarati_bold, FontWeight.Bold),
    Font(R.font.noto_sans_gujarati_bold, FontWeight.SemiBold),
)
/**
 * One Devanagari family serves both Hindi and Marathi.
 */
private val NotoDevanagari = FontFamily(
    Font(R.font.noto_sans_devanagari_regular, FontWeight.Normal),
    Font(R.font.noto_sans_devanagari_bold, FontWeight.Bold),
    Font(R.font.noto_sans_devanagari_bold, FontWeight.SemiBold),
)

/**
 * Every language other than Gujarati, Hindi and Marathi falls to the Latin NotoSans family.
 */
fun fontFor(l: Language): FontFamily = when (l) {
    Language.GUJARATI -> NotoGujarati
    Language.HINDI, Language.MARATHI -> NotoDevanagari
    else -> NotoSans
}

/**
 * The scale multiplies every size and line height, and compact only lowers bodyMedium from 16 to
 * 15. For example, compact with large text gives bodyMedium 15 × 1.3 = 19.5sp with a line height
 * of 19.5 × 1.35 = 26.325sp. The Medium styles ask for a weight with no declared face, so
 * Compose's weight matching picks which bundled face draws them.
 */
fun typography(family: FontFamily, scale: Float, compact: Boolean = false): Typography {
    // Tabular figures throughout; line height is 1.35× the scaled size.
    fun s(sz: Float, weight: FontWeight = FontWeight.Normal) = TextStyle(
        fontSize = (sz * scale).sp, fontWeight = weight,
        fontFamily = family, fontFeatureSettings = "tnum",
        lineHeight = (sz * scale * 1.35f).sp,
    )

    // The Large, Medium and Small variants of display and headline are identical (28 and 24), so
    // the size steps only begin at the title styles.
    return Typography(
        displayLarge = s(28f, FontWeight.SemiBold),
        displayMedium = s(28f, FontWeight.SemiBold),
        displaySmall = s(28f, FontWeight.SemiBold),
        headlineLarge = s(24f, FontWeight.SemiBold),
        headlineMedium = s(24f, FontWeight.SemiBold),
        headlineSmall = s(24f, FontWeight.SemiBold),
        titleLarge = s(22f, FontWeight.SemiBold),
        titleMedium = s(18f, FontWeight.SemiBold),
        titleSmall = s(17f, FontWeight.Medium),
        bodyLarge = s(17f),
        bodyMedium = s(if (compact) 15f else 16f),
        bodySmall = s(14f),
        labelLarge = s(14f, FontWeight.SemiBold),
        labelMedium = s(13f, FontWeight.Medium),
        labelSmall = s(12f),
    )
}

/** Material [ColorScheme] over the role palette [c], already resolved for mode and
 *  contrast. Errors use the malefic role. */
private fun scheme(c: UiColors, dark: Boolean): ColorScheme = if (dark) darkColorScheme(
    primary = c.primary, onPrimary = c.onPrimary, primaryContainer = c.primaryContainer,
    onPrimaryContainer = c.ink,
    secondary = c.accent, onSecondary = c.onAccent,
    secondaryContainer = c.primaryContainer, onSecondaryContainer = c.ink,
    tertiary = c.aspect3, onTertiary = c.bg,
    tertiaryContainer = c.surfaceAlt, onTertiaryContainer = c.ink,
    background = c.bg, onBackground = c.ink,
    surface = c.bg, onSurface = c.ink,
    surfaceVariant = c.surfaceAlt, onSurfaceVariant = c.muted,
    error = c.malefic, onError = c.bg,
    outline = c.muted.copy(alpha = 0.7f), outlineVariant = c.line,
    surfaceContainer = c.surface, surfaceContainerHigh = c.surface,
    surfaceContainerHighest = c.surfaceAlt, surfaceContainerLow = c.surface,
    surfaceContainerLowest = c.bg,
) else lightColorScheme(
    primary = c.primary, onPrimary = c.onPrimary, primaryContainer = c.primaryContainer,
    onPrimaryContainer = c.ink,
    secondary = c.accent, onSecondary = c.onAccent,
    secondaryContainer = c.primaryContainer, onSecondaryContainer = c.ink,
    tertiary = c.aspect3, onTertiary = c.surface,
    tertiaryContainer = c.surfaceAlt, onTertiaryContainer = c.ink,
    background = c.bg, onBackground = c.ink,
    surface = c.bg, onSurface = c.ink,
    surfaceVariant = c.surfaceAlt, onSurfaceVariant = c.muted,
    error = c.malefic, onError = c.surface,
    outline = c.line, outlineVariant = c.line,
    surfaceContainer = c.surface, surfaceContainerHigh = c.surface,
    surfaceContainerHighest = c.surfaceAlt, surfaceContainerLow = c.surface,
    surfaceContainerLowest = c.surface,
)

/**
 * Follows the settings store ([AppSettings.themeMode] system/light/dark) with
 * high contrast, rashi style, language, text size and density read live.
 */
@Composable
fun VaeTheme(content: @Composable () -> Unit) {
    // remember keeps the same flow instance across recompositions, so collectAsState is not
    // restarted with a new flow each time.
    val flow = remember { AppContainer.settings.flow }
    // Until the first emission, a default AppSettings() drives the theme, so the first frame can
    // show default mode, language and text size.
    val settings by flow.collectAsState(initial = AppSettings())
    // Resolve theme mode and contrast into one role palette; unknown modes fall back to dark.
    val systemDark = isSystemInDarkTheme()
    // Matching is exact and case-sensitive: only "light" forces light and "system" follows the
    // device. For example, "Light" or an empty string gives dark.
    val dark = when (settings.themeMode) { "light" -> false; "system" -> systemDark; else -> true }
    // Palette and conversion are recomputed on each recomposition of VaeTheme.
    val colors = Tokens.palette(dark, settings.highContrast).ui()
    val rashiIconOnly = settings.rashiStyle == "icon"

    // Light bar appearance (dark icons) in the light theme, light icons in the dark theme.
    val view = LocalView.current
    // Preview tooling runs in edit mode with no real Activity window, so window access is skipped
    // there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so bar icons follow every change of
        // the dark flag. If the view's context is not an Activity, the cast yields null and
        // nothing changes.
        SideEffect {
            (view.context as? Activity)?.window?.let { window ->
                val ins = WindowCompat.getInsetsController(window, view)
                ins.isAppearanceLightStatusBars = !dark
                ins.isAppearanceLightNavigationBars = !dark
            }
        }
    }

    val largeText = settings.largeText
    val baseFont = fontFor(settings.language)
    // Only the exact string "compact" turns on compact typography; any other density value uses
    // the normal sizes.
    val compactDensity = settings.density == "compact"

    // The locals are provided outside MaterialTheme so that content, VaeTopBar and VaeCard can
    // read both the role palette and the Material scheme.
    CompositionLocalProvider(
        LocalUiColors provides colors,
        LocalDarkTheme provides dark,
        LocalHighContrast provides settings.highContrast,
        LocalRashiIconOnly provides rashiIconOnly,
    ) {
        // extraSmall and small share the control radius, and large and extraLarge share the hero
        // radius.
        MaterialTheme(
            colorScheme = scheme(colors, dark),
            shapes = Shapes(
                extraSmall = RoundedCornerShape(Tokens.radiusControl),
                small = RoundedCornerShape(Tokens.radiusControl),
                medium = RoundedCornerShape(Tokens.radius),
                large = RoundedCornerShape(Tokens.radiusHero),
                extraLarge = RoundedCornerShape(Tokens.radiusHero),
            ),
            typography = typography(baseFont, if (largeText) 1.3f else 1f, compact = compactDensity),
            content = content,
        )
    }
}

/**
 * Tab-screen bar: a title column with an optional subtitle, then the caller's actions, then fixed
 * search and settings buttons. Because it renders through VaeTopBar, it also follows the embedded
 * behaviour.
 */
@Composable
fun TabTopBar(
    title: String,
    onSearch: () -> Unit,
    onSettings: () -> Unit,
    /** Optional contextual icon(s) rendered immediately before the search and settings
        buttons. Empty by default. */
    actions: @Composable RowScope.() -> Unit = {},
    /** Optional line under the title in `bodySmall` with the on-surface-variant colour.
        Null by default. */
    subtitle: String? = null,
) {
    // When LocalEmbedded is true, this title column is discarded, and only the caller's actions
    // plus search and settings appear.
    VaeTopBar(
        title = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(title, style = MaterialTheme.typography.headlineSmall)
                if (subtitle != null) {
                    // onSurfaceVariant maps to the palette's muted role, so the subtitle is dimmer
                    // than the title's ink.
                    Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        },
        actions = {
            actions()
            IconButton(onSearch) { Icon(Icons.Filled.Search, contentDescription = null) }
            IconButton(onSettings) { Icon(Icons.Filled.Settings, contentDescription = null) }
        },
    )
}

/**
 * Material top app bar in theme colours. When [LocalEmbedded] is set, only [actions]
 * are drawn, right-aligned in a full-width row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VaeTopBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The embedded branch ignores title and navigationIcon but still applies the caller's modifier
    // to the row.
    if (LocalEmbedded.current) {
        Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            actions()
        }
        // Returning here keeps the TopAppBar and its colours from being composed under an
        // enclosing header.
        return
    }

    // These are read from MaterialTheme, so inside VaeTheme they are the palette's bg, ink and
    // primary as mapped by scheme.
    val background = MaterialTheme.colorScheme.background
    val ink = MaterialTheme.colorScheme.onBackground
    val accent = MaterialTheme.colorScheme.primary
    // The container and scrolled colours are the same, so the bar keeps one tint when content
    // scrolls under it.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = background,
            scrolledContainerColor = background,
            navigationIconContentColor = ink,
            titleContentColor = ink,
            actionIconContentColor = accent,
        ),
    )
}

/** Shared card surface: palette surface and ink, with a hairline border in the light theme only. */
@Composable
fun VaeCard(
    modifier: Modifier = Modifier,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = Vae.colors.surface,
        contentColor = Vae.colors.ink,
    ),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The check uses the resolved LocalDarkTheme, not the system setting. Outside VaeTheme it
    // defaults to false, so a border is drawn.
    val border = if (LocalDarkTheme.current) null else BorderStroke(Tokens.hairline, Vae.colors.line)
    // A caller-supplied colors replaces both default container and content colours, but the border
    // still follows the theme rule above.
    Card(
        modifier = modifier,
        colors = colors,
        border = border,
        content = content,
    )
}
