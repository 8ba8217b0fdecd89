/*
 * Holds the app's palette as one immutable set of named colors, with each graha's color found by
 * its enum position.
 */
package org.welterex.jyotish.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import org.welterex.engine.Graha

/**
 * Marks instances as unchanging, so Compose can skip recomposing readers when an equal palette is
 * passed.
 */
@Immutable
data class UiColors(
    // Surfaces
    val bg: Color,
    val surface: Color,
    val surfaceAlt: Color,
    // Text
    val ink: Color,
    val muted: Color,
    val line: Color,
    // Roles
    val accent: Color,
    val onAccent: Color,
    val accentSoft: Color,
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val warning: Color,
    // Drishti / dignity colors
    val benefic: Color,
    val malefic: Color,
    val neutral: Color,
    val aspect1: Color,
    val aspect2: Color,
    val aspect3: Color,
    // Per-graha color indexed by Graha.ordinal
    val grahas: List<Color>,
) {
    /**
     * The grahas list must follow Graha's declaration order and cover every ordinal, or this
     * throws IndexOutOfBoundsException.
     */
    fun graha(g: Graha): Color = grahas[g.ordinal]
}
