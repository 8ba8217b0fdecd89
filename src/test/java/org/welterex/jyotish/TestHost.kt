package org.welterex.jyotish

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

private var shown: ActivityScenario<ComponentActivity>? = null

/** Shows [content] in a plain ComponentActivity, which the app's manifest does not declare. */
fun hostContent(content: @Composable () -> Unit): ActivityScenario<ComponentActivity> {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    return ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
        .also { shown = it }
}

/** Closes the activity of the last hostContent: one left open (an endless animation) keeps Compose from going idle. */
fun closeHost() {
    shown?.close()
    shown = null
}
