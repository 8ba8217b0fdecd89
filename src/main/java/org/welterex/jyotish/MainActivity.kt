package org.welterex.jyotish

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.I18n
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.stringsFor
import org.welterex.jyotish.ui.theme.VaeTheme

class MainActivity : ComponentActivity() {
    // Route requested through the intent's "route" extra.
    private val route = mutableStateOf<String?>(null)

    // Pending invite from a deep link: "id:<token>" or "code:<code>"; cleared once consumed.
    private val invite = mutableStateOf<String?>(null)

    /**
     * A link that is absent or fails validation keeps any invite still pending.
     */
    private fun readInvite(i: Intent?) {
        val d = i?.data ?: return
        invite.value = when {
            // Codes outside 40 to 1200 characters are ignored.
            d.scheme == "vaejyotish" && d.host == "activate" -> d.getQueryParameter("code")
                ?.takeIf { it.length in 40..1200 }?.let { "code:$it" }
            d.scheme == "https" && d.host == "invites.example" -> {
                val p = d.pathSegments
                // Only paths of the form api/get/<16 lowercase hex chars> are accepted.
                p.takeIf { it.size == 3 && it[0] == "api" && it[1] == "get" }
                    ?.get(2)?.takeIf { it.matches(Regex("[0-9a-f]{16}")) }?.let { "id:$it" }
            }
            else -> null
        } ?: invite.value
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later intent reads see this one, not the launch intent.
        setIntent(intent)
        // The route changes only when the new intent carries one; otherwise the current route
        // stays.
        intent.getStringExtra("route")?.let { route.value = it }
        readInvite(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike onNewIntent, this sets the route even when the extra is absent.
        route.value = intent?.getStringExtra("route")
        readInvite(intent)
        enableEdgeToEdge()
        setContent {
            // Default settings are used until the stored settings are first emitted.
            val settings by remember { AppContainer.settings.flow }.collectAsState(initial = AppSettings())
            // Keep the global I18n language in sync with the settings.
            SideEffect { I18n.setLang(settings.language) }
            CompositionLocalProvider(LocalStrings provides stringsFor(settings.language)) {
                VaeTheme {
                    // The callback clears the invite so it is handled only once.
                    AppNav(route.value, invite.value, onInviteUsed = { invite.value = null })
                }
            }
        }
    }
}
