package org.welterex.jyotish

import android.app.Application
import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.welterex.engine.Ephemeris
import org.welterex.jyotish.ui.I18n

/**
 * Application entry: sets up the container and ephemeris, then keeps the UI language
 * in sync with the stored settings.
 */
class WelteRex : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContainer.init(this)
        initEphemeris(this)
        // Collection never ends; each settings emission updates the UI language for the process
        // lifetime.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            AppContainer.settings.flow.collect { s -> I18n.setLang(s.language) }
        }
    }

    companion object {
        @Volatile private var ready = false
        /** Copy bundled ephemeris data and hand it to the engine. Idempotent. */
        @Synchronized fun initEphemeris(context: Context) {
            if (ready) return
            val dir = File(context.filesDir, "ephe").apply { mkdirs() }
            context.assets.list("ephe")?.forEach { name ->
                val out = File(dir, name)
                // A file is recopied only when missing or its size differs from the bundled asset;
                // same-size changes are not detected.
                val size = context.assets.openFd("ephe/$name").use { it.length }
                // Matching sizes skip the copy, keeping repeated launches cheap.
                if (!out.exists() || out.length() != size) {
                    context.assets.open("ephe/$name").use { i -> out.outputStream().use { o -> i.copyTo(o) } }
                }
            }
            // The engine receives the directory only after every asset has been copied.
            Ephemeris.init(dir.absolutePath)
            // Set last, so a failed copy leaves the flag false and a later call retries.
            ready = true
        }
    }
}
