/*
 * Holds the current UI language as Compose observable state, so composables that read lang
 * recompose when setLang changes it. For each non-English language it merges four string maps into
 * one table, built lazily on first use and then kept. table gives null for English and names gives
 * null for English and Hinglish; tr then returns its input unchanged.
 */
package org.welterex.jyotish.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.i18n.GuNames
import org.welterex.jyotish.ui.i18n.HiNames
import org.welterex.jyotish.ui.i18n.MrNames
import org.welterex.jyotish.ui.i18n.getHiHome
import org.welterex.jyotish.ui.i18n.getGuHome
import org.welterex.jyotish.ui.i18n.getMrHome
import org.welterex.jyotish.ui.i18n.getHnHome
import org.welterex.jyotish.ui.i18n.getHiKundli
import org.welterex.jyotish.ui.i18n.getGuKundli
import org.welterex.jyotish.ui.i18n.getMrKundli
import org.welterex.jyotish.ui.i18n.getHnKundli
import org.welterex.jyotish.ui.i18n.getHiPanchang
import org.welterex.jyotish.ui.i18n.getGuPanchang
import org.welterex.jyotish.ui.i18n.getMrPanchang
import org.welterex.jyotish.ui.i18n.getHnPanchang
import org.welterex.jyotish.ui.i18n.getHiMisc
import org.welterex.jyotish.ui.i18n.getGuMisc
import org.welterex.jyotish.ui.i18n.getMrMisc
import org.welterex.jyotish.ui.i18n.getHnMisc

/** Live language state. */
object I18n {
    var lang: Language by mutableStateOf(Language.ENGLISH)

    /**
     * The JvmName avoids a JVM signature clash with the property's generated setter, which is also
     * named setLang.
     */
    @JvmName("setLanguage") fun setLang(l: Language) { lang = l }

    private val hiText: Map<String, String> by lazy {
        // On duplicate keys, Map plus keeps the right-hand value, so a Misc entry overrides the
        // same key from Home, Panchang or Kundli.
        getHiKundli() + getHiPanchang() + getHiHome() + getHiMisc()
    }
    private val guText: Map<String, String> by lazy {
        getGuKundli() + getGuPanchang() + getGuHome() + getGuMisc()
    }
    private val mrText: Map<String, String> by lazy {
        getMrKundli() + getMrPanchang() + getMrHome() + getMrMisc()
    }
    private val hnText: Map<String, String> by lazy {
        getHnKundli() + getHnPanchang() + getHnHome() + getHnMisc()
    }

    /**
     * This when has no else, so adding a Language constant fails to compile until it gets a branch
     * here.
     */
    fun table(l: Language): Map<String, String>? = when (l) {
        Language.HINDI -> hiText
        Language.GUJARATI -> guText
        Language.MARATHI -> mrText
        Language.HINGLISH -> hnText
        Language.ENGLISH -> null
    }

    /**
     * The else branch means a newly added language silently gets no name table.
     */
    fun names(l: Language): Map<String, String>? = when (l) {
        Language.HINDI -> HiNames.map
        Language.GUJARATI -> GuNames.map
        Language.MARATHI -> MrNames.map
        else -> null   // English and Hinglish keep names as they are.
    }
}
