/*
 * Shows the user's saved clients, each with a city and an optional linked kundli, and lets the
 * user add or remove them and share text made for them. The client list is stored as one JSON
 * string in the app settings. On each recomposition the screen parses that string from the
 * settings flow. Every add or remove encodes a whole new list and saves it, and the flow's next
 * emission redraws the screen. Share buttons pass a suspend text producer to runBusy, which shows
 * a busy label, builds the text off the main thread, and then opens the system share chooser.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.design.EmptyState
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/**
 * Opens the system chooser with the text as a plain-text send intent, titled with the translated
 * "Share".
 */
private fun share(
    context: Context,
    s: String,
) {
    // Adds the fixed credit line after a blank line unless the trimmed text already ends with it,
    // so text that was signed once is not signed twice. Text that already ends with the credit is
    // passed through untrimmed.
    val signed = if (s.trimEnd().endsWith("App developed by Alex Example")) s else s.trimEnd() + "\n\nApp developed by Alex Example"
    context.startActivity(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, signed),
            tr("Share"),
        ),
    )
}

/**
 * Saves whatever list it is given as the complete new client list. It copies the current settings
 * so that only the clientsJson field changes.
 */
private fun saveClients(
    scope: CoroutineScope,
    list: List<Client>,
) = scope.launch {
    // The save runs in the launched coroutine, so the screen updates only when the settings flow
    // emits the saved value.
    AppContainer.settings.save(AppContainer.settings.current().copy(clientsJson = Client.encode(list)))
}

private fun runBusy(
    scope: CoroutineScope,
    busy: MutableState<String?>,
    context: Context,
    label: String,
    work: suspend () -> String,
) {
    // Sets the label before launching so that "Preparing…" shows at once. Only one label is held,
    // so a second job replaces the first job's label, and whichever job finishes first clears it.
    busy.value = label
    scope.launch {
        // Builds the text on the Default dispatcher. The work is wrapped in ClientsRunTextAction
        // and passed as the block.
        val s = withContext(Dispatchers.Default, ClientsRunTextAction(work))
        // Clears the busy label before sharing. The share call then runs back in the screen's
        // scope, where starting an activity from the UI is done.
        busy.value = null
        share(context, s)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ClientsScreen(
    onBack: (() -> Unit)? = null,
    onKundliClick: (Long) -> Unit = {},
) {
    // Stays null until the settings flow first emits. Until then the Scaffold content returns
    // early and only the top bar is drawn.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    // Keeps the State object as well as its delegated value, because the muhurat action is given
    // the State itself rather than a snapshot of the list.
    val kundlisState = remember { AppContainer.db.kundli().observeWithBirth() }.collectAsState(initial = emptyList())
    val kundlis by kundlisState
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Form state for the add section. A kundliId of -1 means that no kundli is linked.
    var name by remember { mutableStateOf("") }
    var city by remember { mutableStateOf<City?>(null) }
    var kundliId by remember { mutableStateOf(-1L) }
    var showCityPicker by remember { mutableStateOf(false) }
    // Kept as a MutableState instead of a delegate so that runBusy can write to it.
    val busy = remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            VaeTopBar(title = { Text(lbl("Clients")) }, navigationIcon = {
                if (onBack != null) IconButton(onClick = onBack) { Icon(VaeIcons.back, lbl("Back")) }
            })
        },
    ) { padding ->
        val s = settings ?: return@Scaffold
        // Card indices below point into this parsed list, which removal relies on.
        val list = Client.parse(s.clientsJson)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(Tokens.S12),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            Text(
                tr("One tap makes a client's panchang page or muhurat list for their city, using your pandit details. You choose the app to send it with."),
                style = MaterialTheme.typography.bodySmall,
            )

            busy.value?.let {
                Text(trf("Preparing {0}…", it), color = MaterialTheme.colorScheme.primary)
            }

            // Only the empty message is shown for an empty list; the add section below still
            // appears.
            if (list.isEmpty()) {
                EmptyState(
                    VaeIcons.clients,
                    lbl("No clients yet"),
                    tr("No clients yet. Add one below."),
                )
            }
            list.forEachIndexed { idx, c ->
                VaeCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(c.name, style = MaterialTheme.typography.titleSmall)
                                val place = c.place
                                // A client whose linked kundli was deleted keeps its id but finds
                                // no match here, so the kundli suffix is left off.
                                val linked = kundlis.firstOrNull { it.id == c.kundliId }
                                Text(
                                    (place?.name ?: tr("city missing")) + (linked?.let { " · " + trf("kundli: {0}", it.name) } ?: ""),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            // Removes by position. For a three-client list with idx 1, the saved
                            // list is entries 0 and 2, so clients with the same name are not
                            // affected.
                            IconButton(onClick = { saveClients(scope, list.filterIndexed { i, _ -> i != idx }) }) { Icon(VaeIcons.delete, lbl("Remove client")) }
                        }
                        // Export the linked kundli, if it still exists.
                        if (c.kundliId >= 0 && kundlis.any { it.id == c.kundliId }) {
                            // Passes the client's kundli id to the caller's handler.
                            Button(onClick = { onKundliClick(c.kundliId) }) { Text(lbl("Client PDF")) }
                        }
                        // A client with no decodable place ends its card here with no share
                        // buttons; the line above shows "city missing".
                        val place = c.place ?: return@VaeCard
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(Tokens.S8),
                        ) {
                            // The label becomes, for example, "Asha's page" in the busy text while
                            // the today text is built for this client's place and settings.
                            OutlinedButton(onClick = {
                                runBusy(scope, busy, context, trf("{0}'s page", c.name), ClientsTodayShareAction(place, s))
                            }) { Text(lbl("Today's page")) }

                            // Each card has its own flag for whether its purpose menu is open.
                            var menu by remember { mutableStateOf(false) }
                            Box {
                                OutlinedButton(onClick = { menu = true }) { Text(lbl("Muhurat list")) }
                                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                                    // Offers one menu item per configured muhurta purpose. Picking
                                    // one closes the menu and then starts that list.
                                    AppContainer.muhurtaRules.purposes.forEach { p ->
                                        DropdownMenuItem(
                                            text = { Text(p.name) },
                                            onClick = {
                                                menu = false
                                                runBusy(scope, busy, context, trf("{0} list for {1}", p.name, c.name),
                                                    ClientsMuhurtaShareAction(place, p, s, kundlisState, c))
                                            },
                                        )
                                    }
                                }
                            }

                            // The personal button appears only while the linked kundli still
                            // exists in the database.
                            val personal = kundlis.find { it.id == c.kundliId }
                            if (personal != null) {
                                OutlinedButton(onClick = {
                                    runBusy(scope, busy, context, trf("Today for {0}", personal.name),
                                        ClientsForYouShareAction(place, s, personal))
                                }) { Text(lblf("Today for {0}", personal.name)) }
                            }
                        }
                    }
                }
            }

            Section(lbl("Add a client")) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(lbl("Name")) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Sets only the flag; the picker dialog itself is drawn at the end of the Scaffold
                // content.
                OutlinedButton(
                    onClick = { showCityPicker = true },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(lblf("City: {0}", city?.name ?: lbl("choose"))) }

                // Optional link to one of your own kundlis → personal lists honor its
                // tarabalam and chandrabalam.
                var kmenu by remember { mutableStateOf(false) }
                Box {
                    OutlinedButton(onClick = { kmenu = true }, modifier = Modifier.fillMaxWidth()) {
                        val linked = kundlis.find { it.id == kundliId }
                        Text(lblf("Kundli (optional): {0}", linked?.name ?: lbl("none")))
                    }
                    DropdownMenu(expanded = kmenu, onDismissRequest = { kmenu = false }) {
                        // "None" resets the link back to -1.
                        DropdownMenuItem(text = { Text(lbl("None")) }, onClick = { kundliId = -1L; kmenu = false })
                        kundlis.forEach { k ->
                            DropdownMenuItem(text = { Text(k.name) }, onClick = { kundliId = k.id; kmenu = false })
                        }
                    }
                }

                // The non-null assertion on city relies on the button being enabled only when a
                // city is chosen and the name is not blank. The name is trimmed before saving, and
                // the form is cleared right away while the save finishes in the background.
                Button(
                    onClick = {
                        saveClients(scope, list + Client(name.trim(), city!!.encode(), kundliId))
                        name = ""; city = null; kundliId = -1L
                    },
                    enabled = name.isNotBlank() && city != null,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(lbl("Save client")) }
                // Explains that personal muhurat lists use the linked kundli, while vivah lists
                // stay generic.
                Text(
                    tr("Personal muhurat lists use the linked kundli's tarabalam and chandrabalam; vivah lists stay generic (date validity needs both partners — use the Muhurta screen)."),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        // Shown while the flag is set. Picking a city closes the dialog and fills the form's city,
        // and dismissing closes it without a change.
        if (showCityPicker) {
            CityPickerDialog(
                onDismiss = { showCityPicker = false },
                onPick = { showCityPicker = false; city = it },
            )
        }
    }
}
