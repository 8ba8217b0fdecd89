@file:JvmName("I18nKt")

package org.welterex.jyotish.ui

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.data.Language

/** Translate an English label. English returns the input; an untranslated string passes through. */
fun tr(en: String, lang: Language = I18n.lang): String {
    // An empty string is never looked up, so it always comes back empty.
    if (lang == Language.ENGLISH || en.isEmpty()) return en
    // Label table first, then proper names, then the English input itself, so a missing entry
    // shows English rather than failing.
    return I18n.table(lang)?.get(en) ?: I18n.names(lang)?.get(en) ?: en
}

/** Like [tr], but Hinglish returns the English label. */
fun lbl(en: String, lang: Language = I18n.lang): String {
    // Hinglish keeps static labels in English.
    return if (lang == Language.HINGLISH) en else tr(en, lang)
}

/**
 * Like trf, but Hinglish keeps the English template.
 */
fun lblf(template: String, vararg args: Any?): String = fill(lbl(template), args)

/**
 * Translated-template helper: looks up [template] in the current language's table, then
 * fills positional placeholders {0}, {1}, ... Prefer this over `String.format` for any
 * string that will reach the UI — a literal `%` in a Hindi template would otherwise be
 * corrupted by `java.util.Formatter`.
 *
 * Example:  trf("Rahu: {0}", rows[0].nakshatra, rows[0].raasi)
 */
fun trf(template: String, vararg args: Any?): String {
    var s = tr(template)
    // A null argument fills in as "null". A placeholder with no matching argument stays literal,
    // and text an argument inserts that contains a later "{n}" gets replaced too.
    for (i in args.indices) s = s.replace("{$i}", args[i].toString())
    return s
}

/** trf against an explicit language. */
fun trfIn(lang: Language, template: String, vararg args: Any?): String {
    var s = tr(template, lang)
    for (i in args.indices) s = s.replace("{$i}", args[i].toString())
    return s
}

/** Replaces positional placeholders {0}, {1}, ... in [t] with [args]. */
private fun fill(t: String, args: Array<out Any?>): String {
    var s = t
    for (i in args.indices) s = s.replace("{$i}", args[i].toString())
    return s
}

/** Translate a proper name (raasi / nakshatra / tithi). English / Hinglish return the name itself. */
fun nm(name: String, lang: Language = I18n.lang): String = I18n.names(lang)?.get(name) ?: name

/** Hindu vaar names → localized, given a Java DayOfWeek. */
fun dayName(d: DayOfWeek, lang: Language = I18n.lang): String {
    // DayOfWeek runs MONDAY=1..SUNDAY=7, so % 7 maps Sunday to 0 and Monday to 1, for example.
    val canonical = PanchangCalc.vaarNames[d.value % 7]   // SUNDAY..SATURDAY
    return when (lang) {
        Language.ENGLISH  -> d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        // Drops one trailing "a" only; removeSuffix leaves names without it unchanged.
        Language.HINGLISH -> canonical.removeSuffix("a")
        else              -> nm(canonical, lang)   // Localizes in HI/GU/MR.
    }
}
