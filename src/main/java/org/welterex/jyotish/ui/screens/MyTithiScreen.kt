package org.welterex.jyotish.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.MyTithiEntity
import org.welterex.jyotish.reminders.TithiReminders
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.screens.tools.Note
import org.welterex.jyotish.ui.screens.tools.Stepper
import org.welterex.jyotish.ui.screens.tools.pakshaOf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/** Saved family tithis with their next dates, the add form and the 7 am reminders. */
@Composable
fun MyTithiScreen(onBack: () -> Unit) {
    // Only the permission result below changes it afterwards, so a grant made outside this screen
    // shows here only once the composable is recreated.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null, and the body draws nothing until the first settings arrive, so no row is
    // computed with defaults.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
    val tithis by remember { AppContainer.db.myTithi().observeAll() }.collectAsState(initial = emptyList())
    var canNotify by remember { mutableStateOf(TithiReminders.canNotify(ctx)) }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        canNotify = granted
    }
    // Every change to the list re-arms the alarm for the earliest next date.
    LaunchedEffect(tithis, canNotify) { if (canNotify) scheduleTithiReminders(ctx) }

    val name = rememberSaveable { mutableStateOf("") }
    // Tithi index 0..29. Both tithi steppers wrap within that range.
    val tithi = rememberSaveable { mutableIntStateOf(0) }
    // -1 stands for every month. 0..11 index the lunar month names.
    val month = rememberSaveable { mutableIntStateOf(-1) }

    Scaffold(topBar = {
        VaeTopBar(
            ComposableSingletonsCalendarScreens.myTithiText,
            navigationIcon = { IconButton(onBack, content = ComposableSingletonsCalendarScreens.decorativeBackIcon) },
        )
    }) { pad ->
        val s = settings ?: return@Scaffold
        val place = s.place()
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12),
        ) {
            Section(lbl("Yearly reminders")) {
                Note(tr("Get a notification at 7 am on each saved tithi's day. Nothing leaves the phone."))
                // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that no
                // button is offered.
                if (!canNotify && Build.VERSION.SDK_INT >= 33) {
                    Button({ ask.launch(Manifest.permission.POST_NOTIFICATIONS) },
                        content = ComposableSingletonsCalendarScreens.turnOnRemindersText)
                }
            }
            Section(lbl("Add a tithi")) {
                OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(),
                    label = ComposableSingletonsCalendarScreens.nameText, singleLine = true)
                Stepper(
                    tithiText(tithi.intValue), lblf("Less {0}", tr("Tithi")), lblf("More {0}", tr("Tithi")),
                    { tithi.intValue = (tithi.intValue + 29) % 30 }, { tithi.intValue = (tithi.intValue + 1) % 30 },
                )
                // The month stepper below keeps values in -1..11. Up from 11 gives (11 + 2) % 13 -
                // 1 = -1, and down from -1 gives (-1 + 13) % 13 - 1 = 11.
                Note(tr("Lunar month (amanta)"))
                // -1 (every month) and the twelve months step round as one ring of thirteen.
                Stepper(
                    monthText(month.intValue), lblf("Less {0}", tr("Lunar month (amanta)")),
                    lblf("More {0}", tr("Lunar month (amanta)")),
                    { month.intValue = (month.intValue + 13) % 13 - 1 }, { month.intValue = (month.intValue + 2) % 13 - 1 },
                )
                // A saved row comes back through observeAll. That changes tithis, which also
                // re-runs the reminder effect above.
                Button(
                    { scope.launch { insertMyTithi(name, tithi, month) } },
                    Modifier.heightIn(min = Tokens.touch),
                    enabled = name.value.isNotBlank(),
                    content = ComposableSingletonsCalendarScreens.saveText,
                )
            }
            Section(lbl("My Tithi")) {
                if (tithis.isEmpty()) Text(tr("No saved tithis yet."), style = MaterialTheme.typography.bodyMedium)
                // Each row runs its own producer. It shows "working…" until its next date is
                // ready.
                tithis.forEach { t ->
                    // Keyed on the entry and the settings, so a new place or ayanamsa recomputes it.
                    val next by produceState(tr("working…"), t, s) { produceNextTithi(t, place, s) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(t.name, style = MaterialTheme.typography.titleMedium)
                            // Here a negative month prints the lower-case "every month". monthText
                            // prints the capitalised form.
                            Text(tithiText(t.tithi) + " · " + if (t.month < 0) tr("every month") else monthText(t.month),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(tr("Next") + ": " + next, style = MaterialTheme.typography.bodyMedium)
                        }
                        // A deleted entry leaves the list through the same flow and re-arms the
                        // reminders.
                        IconButton({ scope.launch { deleteMyTithi(t) } },
                            content = ComposableSingletonsCalendarScreens.deleteIcon)
                    }
                }
            }
            Note(trf("Dates follow the tithi at sunrise at {0}, amanta months; adhika months are skipped.", place.name))
        }
    }
}

private fun tithiText(t: Int) = nm(pakshaOf(t)) + " " + nm(PanchangCalc.tithiName(t))

/**
 * m must be -1 or 0..11. Any other negative also reads as every month.
 */
private fun monthText(m: Int) = if (m < 0) tr("Every month") else nm(PanchangCalc.monthNames[m])
