/*
 * Composes the app's NakshatraBadge inside a bare activity under Robolectric and checks that it
 * lays out at the size it was given. The activity is hosted through hostContent. closeHost after
 * each test shuts it, so a leftover activity cannot keep later Compose tests from going idle.
 */
package org.welterex.jyotish

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.ui.icons.NakshatraBadge

/** A piece of the app's own Compose UI composes under Robolectric. */
@RunWith(AndroidJUnit4::class)
class ComposeSmokeTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun nakshatraBadgeComposes() {
        // The test tag sits on the wrapping Box, so the measured 40 dp is the width the Box takes
        // around the badge.
        hostContent { Box(Modifier.testTag("badge")) { NakshatraBadge(3, Color.Red, 40.dp) } }
        rule.onNodeWithTag("badge").assertWidthIsEqualTo(40.dp)
    }
}
