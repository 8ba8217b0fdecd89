/*
 * Shows each widget class listed in VaeWidget.all as it would look on the launcher. A background
 * coroutine creates each class, asks it for its WidgetContent and pairs that content with a short
 * name. The screen starts with an empty list and recomposes once the list arrives. Three names are
 * shown first under their own titles, and every other entry sits behind a toggle. WidgetPreview
 * draws each entry by embedding the views VaeWidget builds inside a Compose AndroidView.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.widget.VaeWidget
import org.welterex.jyotish.widget.WidgetContent

/**
 * Preview of every widget in [VaeWidget].
 */
@Composable
fun WidgetPreviewScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Widget content is computed off the main thread; a failing widget shows its error instead.
    val items by produceState(emptyList<Pair<String, WidgetContent>>()) {
        // Until this finishes, the list is empty, so the screen shows only the hint text and a
        // "More widgets (0)" button.
        value = withContext(Dispatchers.Default) {
            // Each class is created by reflection, so it needs a constructor that takes no
            // arguments.
            VaeWidget.all.map { cls ->
                val w = cls.getDeclaredConstructor().newInstance()
                // A class named PanchangWidget gets the key "Panchang", which is what the featured
                // list matches against.
                val name = cls.simpleName.removeSuffix("Widget")
                // The error entry shows the exception's message, or its class name when the
                // message is null.
                name to runCatching { w.content(context) }.getOrElse { WidgetContent(lbl("Error"), it.message ?: it.javaClass.simpleName) }
            }
        }
    }
    Scaffold(
        topBar = { VaeTopBar({ Text(lbl("Widget preview")) }, navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } }) },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.S16), verticalArrangement = Arrangement.spacedBy(Tokens.S12)) {
            Text(lbl("Long-press your home screen → Widgets → VAE Jyotish to add these."), style = MaterialTheme.typography.bodySmall)

            // Featured widgets are shown first; the rest stay behind a "More widgets" toggle.
            val featured = listOf("Panchang" to lbl("Today Panchang"), "Choghadiya" to lbl("Choghadiya and Hora"), "ForYou" to lbl("Personal Today and Dasha"))
            // A featured key with no matching entry is skipped. The title shown comes from the
            // featured list, not from the class name.
            for ((key, title) in featured) items.find { it.first == key }?.let { (_, c) -> WidgetPreview(context, title, c) }

            // Keeps the order of VaeWidget.all. For example, with five classes of which three are
            // featured, the button reads "More widgets (2)".
            val more = items.filter { (key) -> featured.none { it.first == key } }
            var showMore by rememberSaveable { mutableStateOf(false) }
            TextButton(onClick = { showMore = !showMore }) {
                Text((if (showMore) "▾ " else "▸ ") + lblf("More widgets ({0})", more.size))
            }
            if (showMore) for ((name, c) in more) WidgetPreview(context, name, c)
        }
    }
}

/** One widget, rendered with the same views that [VaeWidget] builds for the launcher. */
@Composable
private fun WidgetPreview(context: Context, name: String, c: WidgetContent) {
    Text(name, style = MaterialTheme.typography.labelLarge)
    // Content with only a first line gets the short height.
    val tall = c.line2.isNotEmpty() || c.line3.isNotEmpty()
    // The factory makes one empty FrameLayout. The update block clears that frame before adding
    // freshly built views, so repeated updates replace the old views instead of stacking them.
    AndroidView(
        modifier = Modifier.fillMaxWidth().height(if (tall) Tokens.WidgetTall else Tokens.WidgetShort),
        factory = { ctx -> FrameLayout(ctx) },
        update = { frame ->
            frame.removeAllViews()
            frame.addView(VaeWidget.views(context, c).apply(context, frame))
        },
    )
}
