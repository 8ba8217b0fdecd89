/*
 * Maps jyotish and panchang terms to short definitions and attaches them to composables. Glossary
 * holds an ordered term table and a lookup that matches a label by its prefix or by a word after a
 * space. The termHelp modifier resolves a label to a definition, either directly or through the
 * key of its entry in the I18n table for the current language, and caches the result per label and
 * language. When a definition is found, the modifier adds a long-press that opens a dialog with
 * the label and definition; otherwise it returns the modifier unchanged.
 */
package org.welterex.jyotish.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Plain-language definitions for the Sanskrit terms the app shows.
 */
object Glossary {

    /**
     * linkedMapOf keeps insertion order, and lookup walks the entries in that order, so the
     * position of a key decides which one wins when several match. All keys are lowercase, which
     * lookup relies on.
     */
    val terms: Map<String, String> = linkedMapOf(
        "tithi" to "The lunar day: each 12° the Moon gains on the Sun. 30 tithis make a lunar month. (Chandra ka din.)",
        "paksha" to "Half of the lunar month: Shukla (waxing, towards Purnima) or Krishna (waning, towards Amavasya).",
        "nakshatra" to "One of 27 star-segments of 13°20′ the Moon passes through; each has 4 padas. (Chandra ka padav.)",
        "yoga" to "In the panchang: one of 27 values from the sum of the Sun's and Moon's longitudes. In a kundli: a named combination.",
        "karana" to "Half a tithi; 11 karanas repeat through the month. Vishti karana is also called Bhadra.",
        "vaar" to "Weekday, counted from sunrise to the next sunrise.",
        "sunrise" to "Centre of the Sun's disc on the horizon, with standard refraction (the usual Indian panchang convention).",
        "moonrise" to "Centre of the Moon's disc on the horizon, with refraction.",
        "rahu kaal" to "One eighth of the daytime, set by weekday, traditionally avoided for new work.",
        "yamaganda" to "One eighth of the daytime, set by weekday, traditionally avoided for new work.",
        "gulika" to "One eighth of the daytime ruled by Gulika (son of Shani), set by weekday.",
        "abhijit" to "The 8th of 15 daytime muhurtas, around midday; good for most work except on Wednesday.",
        "choghadiya" to "The day and night each split into 8 parts named Amrit, Shubh, Labh, Char (good) and Rog, Kaal, Udveg (avoid).",
        "hora" to "Planetary hour: the day and night each split into 12 parts ruled by the grahas in a fixed order.",
        "lagna" to "The sign rising in the east at a moment; at birth it is the first house of the kundli. (Udit rashi.)",
        "rashi" to "One of the 12 signs of 30° each, from Mesha to Meena.",
        "ayanamsa" to "The gap between the tropical and sidereal zodiacs; Lahiri (Chitrapaksha) is India's official one.",
        "vikram samvat" to "Era counted from 57 BCE; Chaitra-start in the North, Kartak-start (after Diwali) in Gujarat.",
        "shaka samvat" to "Era counted from 78 CE; also India's National Calendar year.",
        "amanta" to "Month naming where the month ends on Amavasya (Gujarat, Maharashtra, South India).",
        "purnimanta" to "Month naming where the month ends on Purnima (most of North India).",
        "adhika" to "An extra lunar month inserted when the Sun stays in one sign for a whole lunar month.",
        "ritu" to "Season: six of two months each (Vasant, Grishma, Varsha, Sharad, Hemant, Shishir).",
        "ayana" to "Half-year: Uttarayana (Sun moving north) or Dakshinayana (moving south).",
        "samvatsara" to "Name of the year in the 60-year Jupiter cycle.",
        "kali year" to "Years counted from the start of Kali Yuga (3102 BCE).",
        "varjyam" to "A daily window tied to the Moon's nakshatra, avoided for new work.",
        "amrit kaal" to "A daily auspicious window tied to the Moon's nakshatra.",
        "panchak" to "Moon in the last five nakshatras (Dhanishta pada 3 to Revati); some activities are avoided.",
        "bhadra" to "Vishti karana; avoided for auspicious starts while its abode is on earth.",
        "gand mool" to "Moon at a junction of water and fire signs (Ashwini, Ashlesha, Magha, Jyeshtha, Mula, Revati).",
        "tarabalam" to "Strength of the day's Moon star for you, counted from your birth star (9-fold cycle).",
        "chandrabalam" to "Strength of the day's Moon sign for you, counted from your birth Moon sign.",
        "dasha" to "Planetary periods; Vimshottari runs 120 years in nine periods. (Grah dasha.)",
        "ashtakavarga" to "Points (bindus) each sign receives from the grahas and the Lagna; SAV is the total.",
        "vargottama" to "A graha in the same sign in D1 and D9.",
        "retrograde" to "A graha that appears to move backwards from Earth (vakri), shown as R.",
        "combust" to "A graha too close to the Sun to be seen (asta), shown as c.",
        "utc offset" to "The clock difference from Greenwich used for this time (+05:30 for IST).",
        "hindu time" to "Time since sunrise in ghati and pal: 1 ghati = 24 minutes, 1 pal = 24 seconds.",
        "muhurta" to "A 48-minute division of day or night; also a chosen good window for starting something.",
    )

    /** Definition for the first term the label starts with or contains after a
     *  space - first match wins, so put specific keys before the ones they contain. */
    fun lookup(label: String): String? {
        // Lowercasing the label lets mixed-case labels match the lowercase keys. A key with an
        // uppercase letter would never match.
        val l = label.lowercase()
        // "Shukla Paksha" becomes "shukla paksha", which does not start with "paksha" but contains
        // " paksha", so it matches. A key inside a word does not match, but a prefix does, so
        // "Yogakaraka" matches "yoga". An empty label matches nothing and gives null.
        return terms.entries.firstOrNull { (k, _) -> l.startsWith(k) || l.contains(" $k") }?.value
    }
}

/**
 * Long-press any jyotish/panchang term to read what it means.
 *
 * Usage:  Text("Bhrigu Bindu", modifier = Modifier.termHelp("Bhrigu Bindu"))
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.termHelp(label: String): Modifier {
    val lang = I18n.lang
    // The result is recomputed only when label or lang changes. If the label is not itself a known
    // term, the table for the current language is searched for an entry whose value equals the
    // label, and that entry's key is looked up instead. This lets a translated label find its
    // definition.
    val entry = remember(label, lang) { Glossary.lookup(label) ?: I18n.table(I18n.lang)?.entries?.firstOrNull { it.value == label }?.key?.let { Glossary.lookup(it) } }
        ?: return this
    // This state is remembered without keys, so the dialog stays open across recompositions until
    // it is dismissed.
    var open by remember { mutableStateOf(false) }
    // The dialog is part of composition only while open is true; both dismissing it and pressing
    // the button set open back to false.
    if (open) {
        AlertDialog(onDismissRequest = { open = false },
            confirmButton = { TextButton(onClick = { open = false }) { Text(tr("OK")) } },
            title = { Text(label) }, text = { Text(entry) })
    }
    val longPressLabel = tr("What does this mean?")
    // The empty onClick means a tap does nothing, and only a long-press opens the dialog.
    // onLongClickLabel describes the long-press action for accessibility services.
    return combinedClickable(onClick = {}, onLongClick = { open = true }, onLongClickLabel = longPressLabel)
}
