/*
 * Collects fixed design values: spacing, radii, elevation, touch and widget sizes in dp, text
 * sizes with line-height and large-text multipliers, and PDF typography and page geometry in
 * points. Colors live in Palette as ARGB Long values, with four palettes: Dark, Light and
 * high-contrast copies of each that override some fields. palette turns a dark flag and a
 * high-contrast flag into one of the four. The lower-case getters return the same values as the
 * upper-case properties.
 */
package org.welterex.jyotish.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Tokens {
    // Spacing scale
    val S4: Dp = 4.dp
    val S8: Dp = 8.dp
    val S12: Dp = 12.dp
    val S16: Dp = 16.dp
    val S24: Dp = 24.dp
    val S32: Dp = 32.dp

    // Geometry
    val Radius: Dp = 16.dp
    val RadiusHero: Dp = 20.dp
    val RadiusControl: Dp = 12.dp
    val ElevationNone: Dp = 0.dp
    val ElevationOne: Dp = 1.dp
    val Hairline: Dp = 1.dp
    val Touch: Dp = 48.dp

    // Fixed component/widget sizes
    val W1: Dp = 40.dp
    /**
     * W1 to W5 grow from 40 to 152 dp; WidgetShort and WidgetTall hold the same values as W3 and
     * W5 but are separate constants, so editing one of a pair leaves the other unchanged.
     */
    val W2: Dp = 64.dp
    val W3: Dp = 88.dp
    val W4: Dp = 128.dp
    val W5: Dp = 152.dp
    val ContentMax: Dp = 840.dp
    val PanelMax: Dp = 480.dp
    val WidgetShort: Dp = 88.dp
    val WidgetTall: Dp = 152.dp

    // Lower-case names used by most callers
    @get:JvmName("s4") val s4: Dp get() = S4
    /**
     * Each getter reads its upper-case twin on every access, so changing that value changes both
     * names. Without JvmName, s8 and S8 would both compile to a JVM getter named getS8 and clash.
     */
    @get:JvmName("s8") val s8: Dp get() = S8
    @get:JvmName("s12") val s12: Dp get() = S12
    @get:JvmName("s16") val s16: Dp get() = S16
    @get:JvmName("s32") val s32: Dp get() = S32
    @get:JvmName("radius") val radius: Dp get() = Radius
    @get:JvmName("radiusHero") val radiusHero: Dp get() = RadiusHero
    @get:JvmName("radiusControl") val radiusControl: Dp get() = RadiusControl
    @get:JvmName("hairline") val hairline: Dp get() = Hairline
    @get:JvmName("touch") val touch: Dp get() = Touch
    @get:JvmName("w1") val w1: Dp get() = W1
    @get:JvmName("w2") val w2: Dp get() = W2
    @get:JvmName("w3") val w3: Dp get() = W3
    @get:JvmName("w4") val w4: Dp get() = W4
    @get:JvmName("w5") val w5: Dp get() = W5
    @get:JvmName("contentMax") val contentMax: Dp get() = ContentMax
    @get:JvmName("panelMax") val panelMax: Dp get() = PanelMax

    // Typography sizes (sp)
    const val DISPLAY = 28f
    /**
     * These are plain Float values, not sp units; LABEL and BODY_COMPACT are both 15, and NOTE at
     * 14 sits between CAPTION and them.
     */
    const val HEADLINE = 24f
    const val TITLE = 22f
    const val SUBTITLE = 20f
    const val VALUE = 18f
    const val BODY = 16f
    const val LABEL = 15f
    const val BODY_COMPACT = 15f
    const val CAPTION = 13f
    const val NOTE = 14f

    // Typography — line height multiplier
    const val LINE_HEIGHT = 1.35f

    // Large-text multiplier
    const val LARGE_TEXT = 1.30f

    // PDF-export typography and A4 page geometry (points)
    const val PDF_TITLE = 13f
    /**
     * PDF_W by PDF_H is 595 by 842 points, A4 at 72 points per inch; taking PDF_MARGIN of 36 off
     * each side would leave 523 by 770. Width and height are Int while the other PDF values are
     * Float.
     */
    const val PDF_BODY = 9.5f
    const val PDF_CAPTION = 7.5f
    const val PDF_DISPLAY = 20f
    const val PDF_W = 595
    const val PDF_H = 842
    const val PDF_MARGIN = 36f
    const val PDF_LINE = 0.6f

    /**
     * Colors are written as 0xAARRGGBB with alpha FF, fully opaque; such literals exceed Int's
     * range, so each field is Long. primaryContainer and warning carry defaults between required
     * fields, so later arguments must be passed by name, as every palette here does. grahas is
     * read by position in the order its comment gives; the type does not enforce nine entries.
     */
    data class Palette(
        val bg: Long,
        val surface: Long,
        val surfaceAlt: Long,
        val ink: Long,
        val muted: Long,
        val line: Long,
        val accent: Long,
        val onAccent: Long,
        val accentSoft: Long,
        val primary: Long,
        val onPrimary: Long,
        val primaryContainer: Long = 0xFF352641,
        val warning: Long = 0xFFA96820,
        val benefic: Long,
        val malefic: Long,
        val neutral: Long,
        val aspect1: Long,
        val aspect2: Long,
        val aspect3: Long,
        val grahas: List<Long>, // 9: Su Mo Ma Me Ju Ve Sa Ra Ke
    )

    val Dark = Palette(
        bg = 0xFF121015,
        surface = 0xFF1D1921,
        surfaceAlt = 0xFF27212D,
        ink = 0xFFF6F0E8,
        muted = 0xFFBEB4C2,
        line = 0xFF3B3440,
        accent = 0xFFE2B45F,
        onAccent = 0xFF1D1921,
        accentSoft = 0xFF3A2E1C,
        primary = 0xFFBFA3E5,
        onPrimary = 0xFF1D1921,
        primaryContainer = 0xFF352641,
        warning = 0xFFE0A14D,
        benefic = 0xFF75C69C,
        malefic = 0xFFEF8989,
        neutral = 0xFFBEB4C2,
        aspect1 = 0xFF9FB4FF,
        aspect2 = 0xFF6FE0CF,
        aspect3 = 0xFFE6B0F2,
        grahas = listOf(
            0xFFFFA552, // Sun
            0xFFB2D8F7, // Moon
            0xFFFF7B7B, // Mars
            0xFF6BD895, // Mercury
            0xFFF7DA55, // Jupiter
            0xFFF7A6D9, // Venus
            0xFF93A9FF, // Saturn
            0xFFCDBBA2, // Rahu
            0xFFC4AB92, // Ketu
        ),
    )

    /**
     * Light passes warning at its default and overrides primaryContainer, whereas Dark passes
     * primaryContainer at its default and overrides warning.
     */
    val Light = Palette(
        bg = 0xFFF7F4EE,
        surface = 0xFFFFFFFF,
        surfaceAlt = 0xFFF2EEF6,
        ink = 0xFF211D23,
        muted = 0xFF6B646F,
        line = 0xFFE4DDD5,
        accent = 0xFFC8872B,
        onAccent = 0xFFFFFFFF,
        accentSoft = 0xFFF8EBD6,
        primary = 0xFF45266B,
        onPrimary = 0xFFFFFFFF,
        primaryContainer = 0xFFEBE2F5,
        warning = 0xFFA96820,
        benefic = 0xFF34765B,
        malefic = 0xFFB44D4D,
        neutral = 0xFF6B646F,
        aspect1 = 0xFF3949AB,
        aspect2 = 0xFF00796B,
        aspect3 = 0xFF8E24AA,
        grahas = listOf(
            0xFFA94C00, // Sun
            0xFF2D6699, // Moon
            0xFFC0272D, // Mars
            0xFF1A733B, // Mercury
            0xFF7A6000, // Jupiter
            0xFFA82C78, // Venus
            0xFF1F3A93, // Saturn
            0xFF6A5743, // Rahu
            0xFF77593D, // Ketu
        ),
    )

    // High-contrast variants
    val DarkHigh = Dark.copy(
        bg = 0xFF000000,
        surface = 0xFF15121A,
        surfaceAlt = 0xFF221D29,
        ink = 0xFFFFFFFF,
        muted = 0xFFF0E8FF,
        line = 0xFF9C8CC4,
        accent = 0xFFFFCB66,
        benefic = 0xFFA2F0B9,
        malefic = 0xFFFFC2BC,
        neutral = 0xFFF0E8FF,
        aspect1 = 0xFFC9D3FF,
        aspect2 = 0xFF9DF2E6,
        aspect3 = 0xFFF3D2FA,
        grahas = listOf(
            0xFFFFC18A, 0xFFD3E9FB, 0xFFFFADAD, 0xFFA0EDBB,
            0xFFFFEB8A, 0xFFFCCBEA, 0xFFC1CEFF, 0xFFE6D8C5, 0xFFDECBB7,
        ),
    )

    /**
     * LightHigh keeps surface, onAccent, primary, onPrimary, primaryContainer and warning from
     * Light, and the dark high-contrast copy keeps onAccent, accentSoft, primary, onPrimary,
     * primaryContainer and warning from Dark, so edits to those base fields carry over.
     */
    val LightHigh = Light.copy(
        bg = 0xFFFFFFFF,
        surfaceAlt = 0xFFF2ECFB,
        ink = 0xFF0D0620,
        muted = 0xFF2E2347,
        line = 0xFF6E6290,
        accent = 0xFF5E3C00,
        accentSoft = 0xFFFFE6B0,
        benefic = 0xFF0B5323,
        malefic = 0xFF8C1D17,
        neutral = 0xFF2E2347,
        aspect1 = 0xFF1A237E,
        aspect2 = 0xFF004D40,
        aspect3 = 0xFF6A1B9A,
        grahas = listOf(
            0xFF7A3600, // Sun
            0xFF1A4870, // Moon
            0xFF8E1A1F, // Mars
            0xFF0F5428, // Mercury
            0xFF574400, // Jupiter
            0xFF7C1F58, // Venus
            0xFF142867, // Saturn
            0xFF4B3D2F, // Rahu
            0xFF54402B, // Ketu
        ),
    )

    /**
     * These return only the standard palettes; the high-contrast ones come through palette or
     * their own names.
     */
    @get:JvmName("light") val light: Palette get() = Light
    @get:JvmName("dark") val dark: Palette get() = Dark

    /**
     * The combined case is tested first; if the dark branch came first, a dark high-contrast
     * request would get Dark. For example, dark false with high true yields LightHigh, and both
     * false falls to Light.
     */
    fun palette(dark: Boolean, high: Boolean): Palette = when {
        dark && high -> DarkHigh
        dark -> Dark
        high -> LightHigh
        else -> Light
    }
}
