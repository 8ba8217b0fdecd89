/*
 * Hosts WidgetPreviewScreen and reads the widget texts from the activity's Android view tree, not
 * from Compose semantics. It first waits for a Rahu Kaal line, then expands More widgets and waits
 * for the Hindu time line.
 */
package org.welterex.jyotish.ui.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.welterex.jyotish.closeHost
import org.welterex.jyotish.hostContent

@RunWith(AndroidJUnit4::class)
class WidgetPreviewScreenTest {
    @After fun tearDown() = closeHost()

    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Collects the text of every TextView under v, depth first in child order; views of any other
     * kind add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun previewShowsTheWidgetViews() {
        var root: View? = null
        // root is the decor view captured in onActivity, and both waits below read it through !!.
        hostContent { WidgetPreviewScreen {} }.onActivity { root = it.window.decorView }
        rule.waitUntil(60_000) { texts(root!!).any { it.startsWith("Rahu Kaal ") } }
        rule.onNodeWithText("▸ More widgets (7)").performScrollTo().performClick()
        rule.waitUntil(10_000) { texts(root!!).any { it.startsWith("Hindu time (ghati:pal)") } }
    }
}
