/*
 * Builds the muhurta finder screen. The user picks a purpose, whose chart the date should serve
 * (nobody, one saved kundli or a couple) and a span of months, then starts a search in a coroutine
 * and sees the matching days listed. The input choices live in rememberSaveable state, so they
 * survive recreation. Working, progress and results live in plain remembered State holders, which
 * are passed as objects to runMuhurta so that call can read and write them after this composition
 * has moved on. A change to any input clears the results, and each found day is drawn by
 * MuhurtaRow as a card that expands on tap.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import org.welterex.engine.MuhurtaDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.design.EmptyState
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/** The date-finder: "when can I…?" — over the chosen months, with the reasons. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun MuhurtaScreen(
  onBack: () -> Unit,
  onOpenDate: (LocalDate) -> Unit,
  personId: Long = -1L,
) {
  // Settings start as null until the flow emits, and the Scaffold body returns early until then,
  // so nothing below runs without a place and ayanamsa.
  val settings by remember { AppContainer.settings.flow }.collectAsState(initial = null)
  // The State object is kept as well as its delegated value because runMuhurta takes the holder
  // itself, while the UI reads the current list through kundlis.
  val kundlisState = remember { AppContainer.db.kundli().observeWithBirth() }.collectAsState(initial = emptyList())
  val kundlis by kundlisState
  val rules = AppContainer.muhurtaRules

  val scope = rememberCoroutineScope()
  // The default purpose is the first entry of rules.purposes, so that list must not be empty, or
  // first() throws.
  val purposeIdState = rememberSaveable { mutableStateOf(rules.purposes.first().id) }
  var purposeId by purposeIdState
  // A positive personId opens the screen in person mode with that id already picked, and anything
  // else opens generic mode.
  var mode by rememberSaveable { mutableStateOf(if (personId > 0L) Mode.PERSON else Mode.GENERIC) }
  var chosenPersonId by rememberSaveable { mutableStateOf(personId) }
  // -1 stands for "no partner picked", and the button check rejects it unless a saved kundli
  // carries that id.
  var partnerId by rememberSaveable { mutableStateOf(-1L) }
  var months by rememberSaveable { mutableIntStateOf(3) }
  // Unlike the inputs, the error text is only remembered, so it is lost when the screen is
  // recreated.
  var error by remember { mutableStateOf<String?>(null) }

  // These three holders are plain remember, so a search in progress and its results are not
  // restored after recreation.
  val workingState = remember { mutableStateOf(false) }
  var working by workingState
  val progressState = remember { mutableIntStateOf(0) }
  var progress by progressState
  val resultsState = remember { mutableStateOf<List<MuhurtaDay>?>(null) }
  var results by resultsState

  Scaffold(topBar = { VaeTopBar(title = { Text(lbl("Find muhurta")) }, navigationIcon = {
        IconButton(onClick = onBack) { Icon(VaeIcons.back, tr("Back")) }
      }) }) { pad ->
    val current = settings ?: return@Scaffold
    val place = current.place()
    val purpose = rules.purpose(purposeId)
    // Today is taken in the chosen place's time zone, not the device's, so near midnight the range
    // can start a day apart from the phone's calendar.
    val today = LocalDate.now(place.zone)
    // Counts the calendar days up to the same day-of-month months later; from 15 March with 3
    // months, plusMonths gives 15 June, so 31 + 30 + 31 = 92 days, while 31 January plus 1 month
    // clamps to the end of February.
    val totalDays = (today.plusMonths(months.toLong()).toEpochDay() - today.toEpochDay()).toInt()

    // Old results no longer match once any input changes.
    LaunchedEffect(purposeId, mode, chosenPersonId, partnerId, months, place) { clearResults(resultsState) }

    Column(
      Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.S12),
      verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
      // The rule book in use names itself.
      Text(
        rules.label, color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold,
      )

      Section(lbl("What for?")) {
        // Each Section composes its own open flag, so this menu's state is separate from the
        // person pickers below.
        var open by remember { mutableStateOf(false) }
        Box {
          OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
            Text(purpose.name)
          }
          DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Picking "vivah" always switches to couple mode, and leaving it from couple mode
            // falls back to generic, while person mode survives a purpose change.
            rules.purposes.forEach { p ->
              DropdownMenuItem(
                text = { Text(p.name) },
                onClick = {
                  purposeId = p.id; open = false
                  // Two-person matching is meaningful only for marriage.
                  if (p.id == "vivah") mode = Mode.COUPLE
                  else if (mode == Mode.COUPLE) mode = Mode.GENERIC
                },
              )
            }
          }
        }
        if (purpose.note.isNotEmpty()) {
          Text(purpose.note, style = MaterialTheme.typography.bodySmall)
        }

        // Who does this date serve?
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
          // Chips appear in Mode's declaration order, and the couple chip is hidden unless the
          // purpose is "vivah", which matches the purpose menu's mode switch.
          Mode.entries.forEach { m ->
            // Couple mode is only meaningful for marriage.
            if (m == Mode.COUPLE && purposeId != "vivah") return@forEach
            FilterChip(
              selected = mode == m, onClick = { mode = m }, label = { Text(lbl(m.label)) },
            )
          }
        }
        if (mode != Mode.GENERIC) {
          // Person mode and the first partner share chosenPersonId, so switching between these
          // modes keeps the first pick.
          val a = tr(if (mode == Mode.COUPLE) "Partner 1" else "Person")
          PersonPicker(a, kundlis, chosenPersonId) { chosenPersonId = it }
          if (mode == Mode.COUPLE) {
            PersonPicker(tr("Partner 2"), kundlis, partnerId) { partnerId = it }
          }
          // This message is only advice; the button's own check is what stops a search with no
          // saved kundli.
          if (kundlis.isEmpty()) {
            Text(
              tr("Save a kundli first to use this mode."),
              color = MaterialTheme.colorScheme.error,
            )
          }
          if (mode == Mode.COUPLE) {
            Text(
              tr("Checks only that the date suits both (tarabalam and chandrabalam). No guna milan."),
              style = MaterialTheme.typography.bodySmall,
            )
          }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8), verticalAlignment = Alignment.Top) {
          // Only these four spans are offered: 12 is labelled as a year, 1 as a single month, and
          // 3 and 6 go through the plural template.
          listOf(1, 3, 6, 12).forEach {
            FilterChip(
              selected = months == it, onClick = { months = it },
              label = { Text(if (it == 12) lbl("1 year") else if (it == 1) lbl("1 month") else lblf("{0} months", it)) },
            )
          }
        }
        Text(
          trf("From today for {0} month(s) \u00b7 {1} \u00b7 ayanamsa {2}", months, place.name, current.ayanamsa.label),
          style = MaterialTheme.typography.bodySmall,
        )

        // While working, the label counts 1-based from progress, and the button stays disabled, so
        // a second search cannot start until working is false again.
        Button(
          onClick = {
            error = null
            val people = when (mode) {
              Mode.GENERIC -> emptyList()
              Mode.PERSON -> listOf(chosenPersonId)
              Mode.COUPLE -> listOf(chosenPersonId, partnerId)
            }
            // Every chosen person must be a saved kundli.
            for (pid in people) {
              // The first chosen id without a saved kundli sets the error and returns before
              // working is set; generic mode has no ids, so it always passes.
              if (kundlis.none { it.id == pid }) {
                error = tr(if (mode == Mode.COUPLE) "Choose both partners first." else "Choose a person first.")
                return@Button
              }
            }
            working = true; results = null
            // The range runs from today through the day before today plus months. The person list
            // is empty in generic mode, has one id in person mode and has two in couple mode.
            scope.launch {
              // today and totalDays are the values from this composition, so the span searched is
              // the one shown in the summary line above.
              runMuhurta(people, today, totalDays, place, current, rules, kundlisState, purposeIdState,
                progressState, resultsState, workingState)
            }
          },
          modifier = Modifier.fillMaxWidth(),
          enabled = !working,
        ) { Text(if (working) trf("Checking day {0} of {1}\u2026", progress + 1, totalDays) else tr("Find dates")) }

        // In generic mode this check can never fail, so the text only shows after a failed person
        // or couple check.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
      }

      // The Vastu notes section appears only for these two purpose ids.
      if (setOf("vastu_shanti", "griha_pravesh").contains(purposeId)) {
        Section(lbl("Vastu guidance (yours to write)")) {
          // Each edit starts its own coroutine to store the text, so one keystroke leads to one
          // settings write.
          VastuField(current.vastuGuidance) { text ->
            scope.launch { AppContainer.settings.setVastuGuidance(text) }
          }
        }
      }

      // A null result means no search has run since the last input change, and nothing is drawn;
      // an empty list draws the empty state instead.
      results?.let { found ->
        Section(lblf("{0} date(s) for {1}", found.size, purpose.name)) {
          if (found.isEmpty()) {
            // An empty result is shown as such, not as an error.
            EmptyState(
              icon = VaeIcons.muhurta,
              title = lbl("No muhurta found"),
              body = tr("No date in this period meets every rule. Try a longer period or generic mode."),
            )
          }
          // On an empty list this draws nothing, so only the empty state and the footer show.
          found.forEach { day -> MuhurtaRow(day, onOpenDate) }
          Text(
            rules.label, color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
          )
          Text(
            tr("Lagna shuddhi is not checked; your pandit chooses the lagna within a window."),
            style = MaterialTheme.typography.labelSmall,
          )
        }
      }
    }
  }
}

/**
 * A person picker; shows "choose" until a saved kundli is picked.
 */
@Composable
private fun PersonPicker(
  label: String,
  kundlis: List<KundliEntity>,
  selected: Long,
  onPick: (Long) -> Unit,
) {
  // Each picker keeps its own open flag, so the two couple pickers open independently.
  var open by remember { mutableStateOf(false) }
  Box {
    OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
      // An id that matches no saved kundli, such as the starting -1 or a deleted chart, shows the
      // "choose" text.
      val chosen = kundlis.firstOrNull { it.id == selected }
      Text("$label: ${chosen?.name ?: lbl("choose")}")
    }
    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
      kundlis.forEach { k ->
        DropdownMenuItem(text = { Text(k.name) }, onClick = { onPick(k.id); open = false })
      }
    }
  }
}

/** Free text saved on every edit; follows outside changes until the user types. */
@Composable
private fun VastuField(value: String, onSave: (String) -> Unit) {
  // The field is seeded once from value, and after that it holds the user's text locally.
  var text by remember { mutableStateOf(value) }
  // Once the user types, dirty stays true for the life of this composable, so later outside
  // changes no longer overwrite the field.
  var dirty by remember { mutableStateOf(false) }
  // Keyed on value, so a new stored text is copied in only while the user has not edited.
  LaunchedEffect(value) { if (!dirty) text = value }
  OutlinedTextField(
    value = text, onValueChange = { text = it; dirty = true; onSave(it) },
    modifier = Modifier.fillMaxWidth(),
    label = { Text(lbl("Vastu guidance")) },
    placeholder = { Text(tr("Your own notes")) },
    minLines = 3,
  )
}

@Composable
private fun MuhurtaRow(day: MuhurtaDay, onOpenDate: (LocalDate) -> Unit) {
  // Keyed by the date string, so each day's card keeps its own expanded flag, which resets if the
  // key changes.
  var expanded by rememberSaveable(day.date.toString()) { mutableStateOf(false) }
  val rules = AppContainer.muhurtaRules
  // Gives a short weekday, day number, short month and four-digit year, such as "Sat 15 Mar"
  // followed by the year, formatted in the default locale.
  val fmt = DateTimeFormatter.ofPattern("EEE d MMM yyyy")
  VaeCard(
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = Tokens.S4)
      .heightIn(min = Tokens.Touch)
      .clickable { expanded = !expanded }
      .animateContentSize(),
  ) {
    Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
      Row(verticalAlignment = Alignment.Top) {
        Text(day.date.format(fmt), fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        // An empty highlight draws nothing, so only days with a highlight get the benefic-coloured
        // tag.
        if (day.highlight.isNotEmpty()) {
          Text(tr(day.highlight), color = Vae.colors.benefic, fontWeight = FontWeight.SemiBold)
        }
      }
      // Each time window is formatted relative to the day's date, and the windows are joined with
      // the default ", " separator.
      Text(day.windows.joinToString { rangeText(it.start, it.end, day.date) })
      if (expanded) {
        Text(lbl("Rules met"), style = MaterialTheme.typography.labelLarge)
        day.passed.forEach { Text("\u2713 $it", style = MaterialTheme.typography.bodySmall) }
        Text(lbl("Exclusions checked"), style = MaterialTheme.typography.labelLarge)
        day.checked.forEach {
          // An exclusion id missing from the rule book prints the raw id, followed by an empty
          // rule and empty parentheses.
          val entry = rules.exclusions[it]
          // Each exclusion shows its rule and source; a named entry replaces the raw id.
          Text(
            "\u2022 ${entry?.name ?: it}: " +
                "${entry?.rule ?: ""} (${entry?.source ?: ""})",
            style = MaterialTheme.typography.bodySmall,
          )
        }
        // Every rule set states its version.
        Text(
          trf("Rule set {0}", rules.version),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelSmall,
        )
        AwaitingTag(tr("awaiting almanac verification"))
        // Only the expanded card offers the jump to the date, which passes the day's LocalDate to
        // the caller.
        TextButton(onClick = { onOpenDate(day.date) }) { Text(lbl("Open this date")) }
      } else {
        Text(
          tr("Tap for rules met and exclusions checked"), color = MaterialTheme.colorScheme.primary,
          style = MaterialTheme.typography.labelSmall,
        )
      }
    }
  }
}
