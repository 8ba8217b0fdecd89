/*
 * Lets the user create or edit a birth chart and turns loosely typed or pasted birth details into
 * a stored KundliEntity. The three parsers at the top are pure functions: parseBirthDate and
 * parseBirthTime read one field each, and parsePastedBirth scans free text line by line.
 * BirthFormScreen keeps every field as raw text in remembered state and re-derives date, time,
 * zone, coordinates and a LocalTimeCheck on each recomposition. entity() validates those derived
 * values and builds the record, and save() writes it to the database on the IO dispatcher. A
 * non-blank utcOffset is stored with the chart and also counts as the answer when the zone rules
 * report a gap or an overlap.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.style.TextOverflow
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Month
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.LocalTimeCheck
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.data.City
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.PastedBirth
import org.welterex.jyotish.data.TimePrecision
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/** Offsets in use in India before 1955, label → offset. */
private val HISTORICAL_OFFSETS = listOf(
    "Indian Standard Time  +05:30" to "+05:30",
    "Bombay Time  +04:51" to "+04:51",
    "Calcutta Time  +05:53:20" to "+05:53:20",
    "Madras (Railway) Time  +05:21:10" to "+05:21:10",
)

/**
 * The when is exhaustive, so every new ChartRole needs a chip label here.
 */
private fun roleLabel(r: ChartRole): String = when (r) {
    ChartRole.SELF -> lbl("Your own kundli")
    ChartRole.FAMILY -> lbl("Family")
    ChartRole.CLIENT -> lbl("Client")
    ChartRole.OTHER -> lbl("It is one of my charts")
}

/** A date typed as 15-01-1990, 15/01/1990, 1990-01-15 or 15 Jan 1990; null when it is no calendar date. */
internal fun parseBirthDate(text: String): LocalDate? {
    // The anchored patterns below compare against the trimmed text, so leading or trailing spaces
    // never cause a miss.
    val t = text.trim()
    // Year-first form, with "-", "/" or "." as separators that may be mixed, e.g. "1990-01-15"
    // gives 1990, 1, 15.
    Regex("""^(\d{4})[-/.](\d{1,2})[-/.](\d{1,2})$""").find(t)?.let { m ->
        val (y, mo, d) = m.destructured
        // LocalDate.of throws on impossible dates such as day 31 in February, and runCatching
        // turns that into null. The function returns at once, which is correct because the
        // year-first and year-last shapes cannot both match.
        return runCatching { LocalDate.of(y.toInt(), mo.toInt(), d.toInt()) }.getOrNull()
    }
    // Day-first form, so "01/02/1990" is read as 1 February and never as January 2.
    Regex("""^(\d{1,2})[-/.](\d{1,2})[-/.](\d{4})$""").find(t)?.let { m ->
        val (d, mo, y) = m.destructured
        return runCatching { LocalDate.of(y.toInt(), mo.toInt(), d.toInt()) }.getOrNull()
    }
    // Month-name form, accepting "15 Jan 1990", "15 January, 1990" and "15 Jan. 1990".
    Regex("""^(\d{1,2})\s+([A-Za-z]{3,})\.?,?\s+(\d{4})$""").find(t)?.let { m ->
        val (d, name, y) = m.destructured
        // Only the first three letters are compared with the upper-case Month names, so "Janxyz"
        // still reads as January. A prefix that fits no month returns null.
        val month = Month.entries.firstOrNull { it.name.startsWith(name.take(3).uppercase()) } ?: return null
        return runCatching { LocalDate.of(y.toInt(), month, d.toInt()) }.getOrNull()
    }
    return null
}

/** A clock time typed as 08:30, 8:30:15, 8.30 pm; null when it is no clock time. */
internal fun parseBirthTime(text: String): LocalTime? {
    // Hour takes one or two digits, minutes exactly two, seconds are optional, and am/pm may carry
    // dots, e.g. "8.30 p.m." or "08:30:15".
    val m = Regex("""^(\d{1,2})[:.](\d{2})(?:[:.](\d{2}))?\s*([aApP][.]?[mM][.]?)?$""").find(text.trim()) ?: return null
    // Groups that did not match come back as empty strings, which is why sec and ampm are tested
    // with isEmpty below.
    val (h, min, sec, ampm) = m.destructured
    var hour = h.toInt()
    if (ampm.isNotEmpty()) {
        // With am/pm the hour must be 1 to 12, so "13:00 pm" and "0:30 am" give null.
        if (hour !in 1..12) return null
        val pm = ampm.first().lowercaseChar() == 'p'
        // Converts to 24-hour time: 12 am becomes 0, 12 pm stays 12, and 8 pm becomes 8 + 12 = 20.
        hour = hour % 12 + if (pm) 12 else 0
    }
    // Without am/pm the hour is not checked above, so "24:00" or a minute of "75" make
    // LocalTime.of throw, and the caller gets null.
    return runCatching { LocalTime.of(hour, min.toInt(), sec.ifEmpty { "0" }.toInt()) }.getOrNull()
}

/** Birth details found in pasted text ("Name: …", a date, a time, "Place: …"); null when none is found. */
internal fun parsePastedBirth(text: String): PastedBirth? {
    // Each field stays null until some line supplies it.
    var name: String? = null
    var date: LocalDate? = null
    var time: LocalTime? = null
    var place: String? = null
    // These are the same three date shapes as parseBirthDate, but unanchored, so a date can be
    // found inside a longer line.
    val dateIn = Regex("""\d{4}[-/.]\d{1,2}[-/.]\d{1,2}|\d{1,2}[-/.]\d{1,2}[-/.]\d{4}|\d{1,2}\s+[A-Za-z]{3,}\.?,?\s+\d{4}""")
    // The leading \b stops a time from starting in the middle of a longer number.
    val timeIn = Regex("""\b\d{1,2}[:.]\d{2}(?:[:.]\d{2})?(?:\s*[aApP][.]?[mM][.]?)?""")
    // Blank lines are skipped and every line is trimmed before the key test.
    for (line in text.lines().map { it.trim() }.filter { it.isNotEmpty() }) {
        // The key is the text before the first colon, lower-cased. A line without a colon gets an
        // empty key and value, so it can only supply a date or a time.
        val key = line.substringBefore(':', "").trim().lowercase()
        val value = line.substringAfter(':', "").trim()
        when {
            // A later "Name:" or place line overwrites an earlier one, while the date and the time
            // keep the first value found. Any key containing "place" counts, e.g. "Birth place",
            // as does exactly "city".
            key == "name" && value.isNotEmpty() -> name = value
            (key.contains("place") || key == "city") && value.isNotEmpty() -> place = value
        }
        // An invalid date such as 31-02-1990 leaves date null, so later lines are still tried.
        // Dates are blanked out before the time search because "15.01.1990" would otherwise read
        // as the time 15:01.
        if (date == null) date = dateIn.find(line)?.let { parseBirthDate(it.value) }
        // The time is looked for after the date, so "1990-01-15 08:30" yields both.
        if (time == null) time = timeIn.find(line.replace(dateIn, " "))?.let { parseBirthTime(it.value) }
    }
    // Null only when nothing at all was found. Text holding just "Place: Pune" still yields a
    // PastedBirth with three null fields.
    if (name == null && date == null && time == null && place == null) return null
    return PastedBirth(name, date, time, place)
}

/**
 * Create or edit a birth chart. Editing loads the stored kundli; saving inserts or updates it
 * and reports the id through [onSaved].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BirthFormScreen(editId: Long?, onBack: () -> Unit, initialRole: String, onSaved: (Long) -> Unit) {
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // The chart being edited, or null for a new one. It decides the title and the button labels,
    // and it is the base that entity() copies, so the id and columns not on this form survive an
    // edit.
    var loaded by remember { mutableStateOf<KundliEntity?>(null) }

    var name by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    var dateText by remember { mutableStateOf("") }
    var timeText by remember { mutableStateOf("") }
    // Seconds are typed apart from the HH:mm field. Blank keeps whatever seconds the time text
    // itself carried.
    var secText by remember { mutableStateOf("") }
    var query by remember { mutableStateOf("") }
    var city by remember { mutableStateOf<City?>(null) }
    // When true, latitude, longitude and zone come from the typed fields instead of the picked
    // city.
    var manual by remember { mutableStateOf(false) }
    var latText by remember { mutableStateOf("") }
    var lonText by remember { mutableStateOf("") }
    var zoneText by remember { mutableStateOf("") }
    var placeName by remember { mutableStateOf("") }
    // An offset id such as "+05:30". Blank means the zone rules apply, and a value here resolves a
    // daylight-saving gap or overlap.
    var utcOffset by remember { mutableStateOf("") }
    // Free text that only reaches utcOffset when it parses as a ZoneOffset.
    var otherOffset by remember { mutableStateOf("") }
    var precision by remember { mutableStateOf(TimePrecision.EXACT) }
    // initialRole is matched against the enum names, and any unknown value falls back to OTHER.
    var role by remember { mutableStateOf(ChartRole.entries.find { it.name == initialRole } ?: ChartRole.OTHER) }
    var phone by remember { mutableStateOf("") }
    var clientCity by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var pasteNote by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Error highlights appear only once the user has tried to save. "Save another" resets this
    // flag.
    var tried by remember { mutableStateOf(false) }

    // Keyed on editId, so it runs once per chart. A null editId returns early and leaves the new
    // form empty.
    LaunchedEffect(editId) {
        val k = editId?.let { AppContainer.db.kundli().get(it) } ?: return@LaunchedEffect
        loaded = k
        name = k.name; gender = k.gender; notes = k.notes; phone = k.phone; clientCity = k.city
        role = k.chartRole; precision = k.precision; utcOffset = k.utcOffset
        // Charts without birth data only refill the personal fields above.
        if (k.hasBirth) {
            // localDateTime holds the ISO text that entity() writes with local.toString(), and
            // parse reads it back.
            val dt = LocalDateTime.parse(k.localDateTime)
            dateText = dt.toLocalDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
            timeText = dt.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"))
            // The seconds field is filled only when non-zero, e.g. 08:30:15 shows "08:30" and
            // "15".
            secText = if (dt.second != 0) dt.second.toString() else ""
            // A stored chart keeps its coordinates, so it opens in manual entry with them filled.
            manual = true
            // A stored chart keeps its own coordinates and zone id, so reopening it does not
            // depend on the city list.
            latText = k.latitude.toString(); lonText = k.longitude.toString(); zoneText = k.zoneId
            placeName = k.placeName; query = k.placeName
        }
    }

    // Empty while manual entry is on, or while the picked city's label equals the query, so the
    // list hides after a pick. Editing the query also clears city, which brings the list back.
    // Otherwise the list comes from searchCities for the current query.
    val results = remember(query, city, manual) {
        if (city != null && query == city?.label || manual) emptyList()
        else searchCities(mutableStateOf(query))
    }
    // Re-parsed on every recomposition, and null whenever the text is no date.
    val date = parseBirthDate(dateText)
    // A non-blank seconds field replaces the seconds of the parsed time. A value outside 0 to 59,
    // such as "75", makes time null, and the time field then shows the error.
    val time = parseBirthTime(timeText)?.let { t ->
        if (secText.isBlank()) t else secText.trim().toIntOrNull()?.takeIf { it in 0..59 }?.let { t.withSecond(it) }
    }
    // ZoneId.of accepts region ids like "Asia/Kolkata" and fixed offsets like "+05:30". A blank or
    // unknown id throws, and zone becomes null.
    val zone = runCatching { ZoneId.of(if (manual) zoneText.trim() else city?.zoneId ?: "") }.getOrNull()
    // Latitude outside -90 to 90, or text that is not a number, counts as missing, and the same
    // holds for longitude outside -180 to 180 below.
    val lat = if (manual) latText.trim().toDoubleOrNull()?.takeIf { it in -90.0..90.0 } else city?.latitude
    val lon = if (manual) lonText.trim().toDoubleOrNull()?.takeIf { it in -180.0..180.0 } else city?.longitude
    val local = if (date != null && time != null) LocalDateTime.of(date, time) else null
    // Null until date, time and zone all parse. Its Gap, Overlap or Normal result drives both the
    // validation and the DstChoice prompt.
    val check = if (local != null && zone != null) LocalTimeCheck.of(local, zone) else null

    // Sets tried and error as side effects. Returns null at the first failing rule, checked in
    // this order: name, any missing date, time, zone or coordinate, then an unresolved gap, then
    // an unresolved overlap.
    fun entity(): KundliEntity? {
        tried = true
        error = when {
            name.isBlank() -> tr("Please enter a name.")
            local == null || zone == null || lat == null || lon == null -> s.error
            utcOffset.isBlank() && check is LocalTimeCheck.Gap -> tr("This time did not exist")
            utcOffset.isBlank() && check is LocalTimeCheck.Overlap -> tr("This time happened twice")
            else -> null
        }
        if (error != null) return null
        // An unnamed manual place falls back to its coordinates, e.g. 18.52043, 73.85674 becomes
        // "18.5204, 73.8567". Outside manual mode a non-null lat can only come from city, so
        // city!! holds.
        val place = if (manual) placeName.ifBlank { "%.4f, %.4f".format(lat, lon) } else city!!.label
        // A new chart starts from a blank entity. save() treats an id of 0 as a new record.
        val base = loaded ?: KundliEntity(name = "", localDateTime = "", zoneId = "", latitude = 0.0, longitude = 0.0, placeName = "")
        // Enums are stored by name, and updatedAt is stamped with the current time on every save.
        return base.copy(
            name = name.trim(), gender = gender, localDateTime = local.toString(), zoneId = zone!!.id,
            latitude = lat!!, longitude = lon!!, placeName = place, notes = notes.trim(),
            updatedAt = System.currentTimeMillis(), utcOffset = utcOffset, timePrecision = precision.name,
            role = role.name, phone = phone.trim(), city = clientCity.trim(),
        )
    }

    // another is true for "Save another", which keeps the form open instead of leaving through
    // onSaved.
    fun save(another: Boolean) {
        val k = entity() ?: return
        // Validation runs on the caller's thread before launch, so a failing entity() starts no
        // coroutine.
        scope.launch {
            val dao = AppContainer.db.kundli()
            val id = withContext(Dispatchers.IO) {
                // An existing id is updated and reused. Otherwise insert returns the new row's id.
                if (k.id != 0L) { dao.update(k); k.id } else dao.insert(k)
            }
            if (!another) onSaved(id)
            else {
                // Only the per-person fields are cleared. The place, coordinates, zone, precision,
                // role and gender carry over to the next chart.
                name = ""; dateText = ""; timeText = ""; secText = ""; notes = ""; phone = ""; clientCity = ""
                utcOffset = ""; tried = false
            }
        }
    }

    // The title shows the edited chart's name, or the new-chart label when nothing is loaded.
    Scaffold(topBar = {
        VaeTopBar(
            { Text(loaded?.name ?: s.newKundli, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = { IconButton(onBack) { Icon(VaeIcons.back, lbl("Back")) } },
        )
    }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.S16),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
        ) {
            Text(lbl("Birth details"), style = MaterialTheme.typography.titleMedium)
            // Reads the clipboard only on tap and reports the outcome in pasteNote.
            OutlinedButton(onClick = {
                val text = clipboard.getText()?.text
                val p = if (text.isNullOrBlank()) null else parsePastedBirth(text)
                pasteNote = when {
                    text.isNullOrBlank() -> tr("Nothing on the clipboard.")
                    p == null -> tr("No birth details found in the copied text.")
                    else -> {
                        // Each value found overwrites its field, and filled collects the labels of
                        // those fields for the message.
                        val filled = buildList {
                            p.name?.let { name = it; add(s.name) }
                            p.date?.let { dateText = it.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); add(s.dateOfBirth) }
                            p.time?.let {
                                timeText = it.format(DateTimeFormatter.ofPattern("HH:mm"))
                                secText = if (it.second != 0) it.second.toString() else ""
                                add(s.timeOfBirth)
                            }
                            // A pasted place only fills the search query and clears city and
                            // manual, so the user must still pick a match from the list.
                            p.place?.let { query = it; city = null; manual = false; add(s.placeOfBirth) }
                        }
                        trf("Filled: {0}. Check them, then pick the place from the list.", filled.joinToString())
                    }
                }
            }) { Text(lbl("Paste birth details")) }
            pasteNote?.let { Text(it, style = MaterialTheme.typography.bodySmall) }

            // Uses the same check and wording as entity()'s first rule, but only after a save
            // attempt.
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text(s.name) },
                singleLine = true, isError = tried && name.isBlank(),
                supportingText = if (tried && name.isBlank()) { { Text(tr("Please enter a name.")) } } else null)
            // Tapping the selected chip clears gender to "", so either value or none can be
            // stored.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                listOf("Male", "Female").forEach { g ->
                    FilterChip(gender == g, { gender = if (gender == g) "" else g }, label = { Text(lbl(g)) })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                // Marked as an error only after a save attempt and only while the text does not
                // parse.
                OutlinedTextField(dateText, { dateText = it }, Modifier.weight(1.4f), label = { Text(s.dateOfBirth) },
                    placeholder = { Text("DD-MM-YYYY") }, singleLine = true, isError = tried && date == null)
                OutlinedTextField(timeText, { timeText = it }, Modifier.weight(1f), label = { Text(s.timeOfBirth) },
                    placeholder = { Text("HH:MM") }, singleLine = true, isError = tried && time == null)
                // Has no error state of its own. Bad seconds show up as an error on the time
                // field.
                OutlinedTextField(secText, { secText = it }, Modifier.weight(0.8f), label = { Text(s.seconds) },
                    singleLine = true)
            }
            // Echoes the parsed values, so the user can see how an entry like "01/02/1990" was
            // read.
            if (date != null && time != null)
                Text(trf("{0} · {1} (24h, local clock time at birth place)", date, time),
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

            Text(lbl("How exact is the birth time?"), style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                TimePrecision.entries.forEach { p ->
                    FilterChip(precision == p, { precision = p }, label = { Text(tr(p.label)) })
                }
            }
            // The note appears for any precision flagged as uncertain.
            if (precision.uncertain)
                Text(tr("Lagna, D40, D45, D60 and Bhav Chalit will be marked uncertain, and D60 hidden by default."),
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

            HorizontalDivider()
            // Typing clears the picked city, which fails validation until a city is chosen again.
            OutlinedTextField(query, { query = it; city = null }, Modifier.fillMaxWidth(),
                label = { Text(s.placeOfBirth) }, placeholder = { Text(s.searchPlace) }, singleLine = true,
                isError = tried && !manual && city == null)
            // A click sets both city and query to the same label, and that empties results through
            // the remember key.
            results.forEach { c ->
                Text(c.label, Modifier.fillMaxWidth().clickable { city = c; query = c.label }.padding(vertical = Tokens.S8))
            }
            Text(s.enterManuallyHint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Unticking leaves the typed values in place. They are only read while manual is
                // true.
                Checkbox(manual, { on ->
                    manual = on
                    // Manual entry starts from the picked city, so only what differs needs typing.
                    if (on) city?.let { latText = it.latitude.toString(); lonText = it.longitude.toString(); zoneText = it.zoneId; placeName = it.label }
                })
                Text(s.enterManually)
            }
            if (manual) {
                OutlinedTextField(placeName, { placeName = it }, Modifier.fillMaxWidth(), label = { Text(lbl("Place")) }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                    OutlinedTextField(latText, { latText = it }, Modifier.weight(1f), label = { Text(s.latitude) },
                        singleLine = true, isError = tried && lat == null)
                    OutlinedTextField(lonText, { lonText = it }, Modifier.weight(1f), label = { Text(s.longitude) },
                        singleLine = true, isError = tried && lon == null)
                }
                // A region id keeps historical rule changes, while a fixed offset ignores them.
                OutlinedTextField(zoneText, { zoneText = it }, Modifier.fillMaxWidth(), label = { Text(s.timezone) },
                    supportingText = { Text(tr("e.g. Asia/Kolkata (handles old war-time rules) or a fixed offset like +05:30")) },
                    singleLine = true, isError = tried && zone == null)
            }

            // The chosen offset goes into utcOffset, which satisfies entity()'s gap or overlap
            // rule.
            when (check) {
                is LocalTimeCheck.Gap -> DstChoice(tr("This time did not exist"),
                    trf("Clocks jumped forward at this hour, so {0} never happened on the clock. Which instant was meant?", time),
                    listOf(check.before, check.after), utcOffset) { utcOffset = it }
                is LocalTimeCheck.Overlap -> DstChoice(tr("This time happened twice"),
                    trf("Clocks were turned back, so {0} occurred twice. Which occurrence?", time),
                    listOf(check.earlier, check.later), utcOffset) { utcOffset = it }
                else -> {}
            }

            Text(lbl("Historical local time"), style = MaterialTheme.typography.labelLarge)
            Text(tr("Historical local time may differ from today's zone rules. Enter the offset used on the birth record."),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Shows the offset the zone rules give, so the user can compare it with the birth
            // record.
            if (check is LocalTimeCheck.Normal)
                Text(trf("Zone rules would give {0} for this date.", check.offset.id), style = MaterialTheme.typography.bodySmall)
            Text(tr("Common in India before 1955:"), style = MaterialTheme.typography.bodySmall)
            // A chip shows as selected when utcOffset equals its offset text exactly.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                HISTORICAL_OFFSETS.forEach { (label, off) ->
                    FilterChip(utcOffset == off, { utcOffset = off }, label = { Text(lbl(label)) })
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                OutlinedTextField(otherOffset, { otherOffset = it }, Modifier.weight(1f),
                    label = { Text(lbl("Other offset, e.g. +05:53:28")) }, singleLine = true)
                // Text that does not parse is ignored silently. A valid entry is stored as its
                // normalized id, e.g. "+5" becomes "+05:00".
                TextButton(onClick = {
                    runCatching { ZoneOffset.of(otherOffset.trim()) }.getOrNull()?.let { utcOffset = it.id }
                }) { Text(lbl("Use this offset")) }
            }
            // Clearing the offset restores the zone rules, which can bring back the gap or overlap
            // error.
            if (utcOffset.isNotBlank()) Row(verticalAlignment = Alignment.CenterVertically) {
                Text("UTC $utcOffset", Modifier.weight(1f))
                TextButton(onClick = { utcOffset = "" }) { Text(lbl("Use zone rules")) }
            }

            HorizontalDivider()
            Text(lbl("This chart is for"), style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                ChartRole.entries.forEach { r ->
                    FilterChip(role == r, { role = r }, label = { Text(roleLabel(r)) })
                }
            }
            Text(lbl("Client details (optional, stay on this phone)"), style = MaterialTheme.typography.labelLarge)
            OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), label = { Text(lbl("Phone")) }, singleLine = true)
            OutlinedTextField(clientCity, { clientCity = it }, Modifier.fillMaxWidth(), label = { Text(lbl("City")) },
                placeholder = { Text(tr("same as birth place")) }, singleLine = true,
                supportingText = if (clientCity.isNotBlank()) { { Text(trf("City now: {0}", clientCity)) } } else null)
            OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), label = { Text(lbl("Notes")) }, minLines = 2)

            // Shows the error from the last save attempt.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
                Button(onClick = { save(false) }) { Text(if (loaded == null) s.makeKundli else s.saveChanges) }
                // Offered only for new charts, because "Save another" clears the form instead of
                // leaving it.
                if (loaded == null) OutlinedButton(onClick = { save(true) }) { Text(lbl("Save another")) }
            }
        }
    }
}

/** Daylight-saving gap or overlap: the two offsets to choose between. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DstChoice(title: String, body: String, offsets: List<ZoneOffset>, chosen: String, onPick: (String) -> Unit) {
    // Lays out a title, an explanation and one chip per candidate offset.
    Column(verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
        Text(title, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.error)
        Text(body, style = MaterialTheme.typography.bodySmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.S8)) {
            // A chip is selected when the chosen text equals its offset id, and picking one
            // reports that id, e.g. "+05:30".
            offsets.forEach { o -> FilterChip(chosen == o.id, { onPick(o.id) }, label = { Text("UTC ${o.id}") }) }
        }
    }
}
