package org.welterex.jyotish.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

/**
 * Compose-internal object that backs the lambda singletons for
 * the messages screen. Carries the title, the back icon and the "OK" button label.
 */
internal object ComposableSingletonsMessages {
    /**
     * RowScope receiver lets this lambda sit directly as a button's content slot; the label text
     * goes through lbl.
     */
    internal val textButtonOkLabel: @Composable RowScope.() -> Unit = {
        Text(lbl("OK"))
    }

    internal val messagesTitle: @Composable () -> Unit = {
        Text(lbl("Messages"))
    }

    /**
     * Null content description leaves the back icon unannounced by accessibility services, so the
     * surrounding button must carry its meaning.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(VaeIcons.back, contentDescription = null)
    }
}
