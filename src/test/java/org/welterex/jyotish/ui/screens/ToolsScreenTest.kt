/*
 * Hosts ToolsScreen with eleven made-up tiles split into two titled sections. It checks that every
 * tile's title and subtitle is present, and that tapping a tile runs that tile's own action.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent
import org.welterex.jyotish.ui.icons.VaeIcons

@RunWith(AndroidJUnit4::class)
class ToolsScreenTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun toolsTabShowsEveryTileAndATileOpensItsRoute() {
        val routes = listOf("special", "mytithi", "sankalp", "match", "rashichakra", "grahachar",
            "hindutime", "ghatipal", "wheel", "compass", "backup")
        var opened: String? = null
        // Each tile's action stores its own route in opened, so the final assert shows which tile
        // the click reached.
        val tiles = routes.map { r -> ToolEntry("Tool $r", "about $r", VaeIcons.compass) { opened = r } }
        // take(6) and drop(6) put the first six routes under First and the last five, ending with
        // backup, under Second.
        hostContent { ToolsScreen({}, {}, listOf("First" to tiles.take(6), "Second" to tiles.drop(6))) }
        rule.onNodeWithText("Second").assertExists()
        routes.forEach { rule.onNodeWithText("Tool $it").assertExists(); rule.onNodeWithText("about $it").assertExists() }
        rule.onNodeWithText("Tool backup").performScrollTo().performClick()
        assertEquals("backup", opened)
    }
}
