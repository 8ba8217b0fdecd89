package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import java.time.LocalDate
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.theme.VaeTopBar

// Main Panchang screen: collects settings, keeps the selected date and dialog state,
// and lays out the top bar and scaffold body.
@Composable
fun PanchangScreen(
    onBack: () -> Unit,
    /** Pre-selected date; null when none was given. */
    start: LocalDate? = null,
    onEditShareFormat: () -> Unit = {},
    onGrahachar: () -> Unit = {},
    onSpecial: () -> Unit = {},
) {
    val s = LocalStrings.current
    // The settings flow is remembered so recomposition does not resubscribe; null is emitted until
    // the first value arrives, so the content must handle a missing settings object.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    val scope = rememberCoroutineScope()
    // Local copy lets the delegated state be read once per composition and passed down as a plain
    // value.
    val data = settings
    // Seeded once from start; later changes to start are ignored because remember has no key.
    var selectedDate by remember { mutableStateOf(start) }
    // Hoisted here so the content stays stateless and the flags survive its recomposition.
    var menuOpen by remember { mutableStateOf(false) }
    var showComputingDialog by remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            VaeTopBar(
                title = { Text(s.panchang) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // No description because the back arrow's meaning comes from its position
                        // in the bar.
                        Icon(VaeIcons.back, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { showComputingDialog = true }) {
                        Icon(VaeIcons.place, contentDescription = s.place)
                    }
                },
            )
        },
    ) { pad ->
        PanchangContent(
            data = data, scope = scope, selectedDate = selectedDate,
            onSelectedDate = { selectedDate = it }, menuOpen = menuOpen,
            onMenuOpen = { menuOpen = it }, showComputingDialog = showComputingDialog,
            onShowComputingDialogChange = { showComputingDialog = it }, modifier = Modifier.padding(pad),
            strings = s, onEditShareFormat = onEditShareFormat, onGrahachar = onGrahachar,
            onSpecial = onSpecial,
        )
    }
}
