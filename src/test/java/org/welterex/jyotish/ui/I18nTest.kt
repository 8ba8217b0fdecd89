package org.welterex.jyotish.ui

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.welterex.jyotish.data.Language

/** The UI language switch: each table and the names answer in the chosen language. */
class I18nTest {
    /**
     * Back to English, so later tests do not inherit another language.
     */
    @After fun english() = I18n.setLang(Language.ENGLISH)

    @Test
    fun everyLanguageShowsItsOwnWords() {
        // One label each from the Kundli, Panchang, Home and Misc tables.
        val labels = listOf("Yes", "Place", "Info", "Send")
        val shown = Language.entries.associateWith { l ->
            I18n.setLang(l)
            // An unknown label comes back unchanged.
            assertEquals("No such label", tr("No such label"))
            // lbl matches tr in every language except Hinglish, where it keeps the English label.
            assertEquals(if (l == Language.HINGLISH) labels else labels.map { tr(it) }, labels.map { lbl(it) })
            labels.map { tr(it) } to nm("Mesha")
        }
        // Each label is different in all five languages.
        labels.indices.forEach { i -> assertEquals(5, shown.values.map { it.first[i] }.toSet().size) }
        assertEquals(listOf("Yes", "Place", "Info", "Send"), shown.getValue(Language.ENGLISH).first)
        // Rashi names in Language.entries order.
        assertEquals(
            listOf("Mesha", "मेष", "Mesha", "મેષ", "मेष"),
            Language.entries.map { shown.getValue(it).second },
        )
    }
}
