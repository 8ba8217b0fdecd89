/*
 * Renders DrishtiChart with a hand-made aspect table in which only the Sun aspects anything, fully
 * and only on house 7. It then long-presses two houses and checks the text each press shows. The
 * chart is 300 dp wide, and the touch points are fractions of that width.
 */
package org.welterex.jyotish.ui.chart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.engine.Graha
import org.welterex.engine.SphutaDrishti
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent

/** The North Indian chart with the drishti overlay: a long-pressed house lists who aspects it. */
@RunWith(AndroidJUnit4::class)
class DrishtiChartTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun longPressListsTheAspectingGrahas() {
        // One strength per house: index 6, the seventh house, is 100 and every other house is 0.
        val sunOn7th = DoubleArray(12).also { it[6] = 100.0 }
        val aspects = SphutaDrishti.Aspects(mapOf(Graha.SUN to sunOn7th), mapOf(Graha.SUN to emptyMap()))
        // Only the first cell holds a label, the Sun's short name.
        val cells = List(12) { ChartCell(it, if (it == 0) listOf(ChartLabel("SUN", "Su")) else emptyList()) }
        hostContent {
            // The fixed width puts the fractional touch offsets inside known houses.
            Box(Modifier.width(300.dp).testTag("chart")) { DrishtiChart(cells, aspects, mapOf(Graha.SUN to 1), true) }
        }
        // House 7 is the bottom diamond, house 2 the top-left triangle.
        rule.onNodeWithTag("chart").performTouchInput { longClick(Offset(width * 0.5f, width * 0.77f)) }
        // The 100 in the seventh-house slot is shown as 100%.
        rule.onNodeWithText("Aspected by Surya 100%").assertExists()
        rule.onNodeWithTag("chart").performTouchInput { longClick(Offset(width * 0.25f, width * 0.085f)) }
        rule.onNodeWithText("No graha aspects this house.").assertExists()
    }
}
