package org.welterex.jyotish

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.robolectric.Shadows.shadowOf
import org.welterex.jyotish.data.SettingEntity

/**
 * Only the last hosted activity is kept, for closeHost.
 */
private var shown: ActivityScenario<ComponentActivity>? = null

/** Shows [content] in a plain ComponentActivity, which the app's manifest does not declare. */
fun hostContent(content: @Composable () -> Unit): ActivityScenario<ComponentActivity> {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    // Without this, ActivityScenario cannot resolve ComponentActivity under Robolectric.
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    // The scenario is kept so closeHost can close it.
    return ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
        .also { shown = it }
}

/** Closes the activity of the last hostContent: one left open (an endless animation) keeps Compose from going idle. */
fun closeHost() {
    shown?.close()
    // Cleared so a second call does nothing.
    shown = null
}

/** Empties the app's database, then stores the settings [rows]. */
fun seedSettings(vararg rows: Pair<String, String>) = runBlocking {
    // Room rejects clearAllTables on the main thread, hence IO.
    withContext(Dispatchers.IO) { AppContainer.db.clearAllTables() }
    for ((k, v) in rows) AppContainer.db.settings().put(SettingEntity(k, v))
}

/** Past the gate: the registration rows as InviteRepo.register leaves them. */
val registration = arrayOf("reg.name" to "Asha", "reg.codeId" to "test-0000000000000000")
