package org.welterex.jyotish.ui

import androidx.compose.runtime.Composable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import org.welterex.engine.PanchangRules
import org.welterex.engine.Place
import org.welterex.engine.SpecialDay
import org.welterex.engine.VratRules
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.ui.screens.rangeText

private val dMon = DateTimeFormatter.ofPattern("d MMM")
private val tm = DateTimeFormatter.ofPattern("HH:mm")

/** Rule ids of the yoga-type special days. */
val YOGA_IDS = setOf(
    "guru_pushya", "ravi_pushya", "pushya",
    "sarvartha_siddhi", "amrit_siddhi", "ravi_yoga", "dwipushkar", "tripushkar",
)

/** Weekday name plus a short "8 Jul" date, for a detail line. */
private fun dm(t: TemporalAccessor, lang: Language = I18n.lang): String {
    val dow = dayName(DayOfWeek.from(t), lang)
    return "$dow ${dMon.format(t)}"
}

/** Convert a [VratRules.Info] to a [PanchangRules.Info] with the same fields. */
fun VratRules.Info.asInfo() = PanchangRules.Info(id, name, meaning, rule, source, verified)

/** The line under a special-day row: tradition dates and parana, moonrise, a time window with overlaps, or the note. */
fun specialDetail(s: SpecialDay, d: LocalDate, local: Boolean = false): String {
    // Shared text stays in English unless the caller asks for the local language, so the same day
    // can render differently for sharing and on screen.
    val lang = if (local) I18n.lang else Language.ENGLISH
    return when {
        // Ekadashi and both-tradition rows assume the smarta date is set and fail on null; the
        // vaishnava date is also required whenever differs is true.
        s.ruleId == "ekadashi" -> buildList {
            add(
                if (s.differs) trfIn(lang, "Smarta {0} \u00b7 Vaishnava {1}", dm(s.smarta!!, lang), dm(s.vaishnava!!, lang))
                else trfIn(lang, "Smarta and Vaishnava {0}", dm(s.smarta!!, lang)),
            )
            // The Smarta parana carries a tradition suffix only when the traditions differ; when
            // they agree it stands for both.
            s.paranaSmarta?.let { add(trfIn(lang, "Parana {0} {1}\u2013{2}", dm(it.start, lang), it.start.format(tm), it.end.format(tm)) + if (s.differs) " (${tr("Smarta", lang)})" else "") }
            // The Vaishnava parana is shown only when the traditions differ, so an agreeing day
            // gets a single parana line.
            if (s.differs) s.paranaVaishnava?.let { add(trfIn(lang, "Parana {0} {1}\u2013{2}", dm(it.start, lang), it.start.format(tm), it.end.format(tm)) + " (${tr("Vaishnava", lang)})") }
            if (s.note.isNotEmpty()) add(s.note)
        }.joinToString("\n")
        s.ruleId == "janmashtami_both" ->
            if (s.differs)
                trfIn(lang, "Smarta {0} \u00b7 Vaishnava {1}", dm(s.smarta!!, lang), dm(s.vaishnava!!, lang))
            else
                trfIn(lang, "Both traditions {0}", dm(s.smarta!!, lang))
        s.moonrise != null -> trfIn(lang, "Moonrise {0}", s.moonrise!!.format(tm)) + if (s.note.isNotEmpty()) " \u00b7 ${s.note}" else ""
        // Only yoga days and pradosh show a time window; other rules with start and end fall
        // through to the note.
        s.start != null && s.end != null && (s.ruleId in YOGA_IDS || s.ruleId == "pradosh") -> {
            val win = rangeText(s.start!!, s.end!!, d)
            val overlaps = listOfNotNull(
                if (s.bhadraOverlap) tr("Bhadra overlaps", lang) else null,
                if (s.panchakOverlap) tr("Panchak overlaps", lang) else null,
            ).joinToString(", ")
            // Overlap flags follow the window after a separator; with neither flag set the window
            // stands alone.
            win + if (overlaps.isNotEmpty()) " \u00b7 $overlaps" else ""
        }
        else -> s.note
    }
}

/**
 * One special-day row, plus a [StatusTag] when the day differs by tradition. When the rule is
 * verified for the given place in the day's year, the rule's info is shown as verified.
 */
@Composable
fun SpecialRow(day: SpecialDay, date: LocalDate, showDate: Boolean = false, place: Place? = null) {
    // Verification for this place in the day's year.
    val placeVerified = place?.takeIf {
        // Verification is checked for the day's own year, not the displayed date, so a row near a
        // year boundary uses its own year.
        AppContainer.vratRules.verifiedOn(day.ruleId, day.date.year, it)
    }
    val baseInfo = AppContainer.vratRules.info(day.ruleId).asInfo()
    val infoForDialog = if (placeVerified != null) baseInfo.copy(verified = true) else baseInfo
    WhyRow(
        day.name,
        if (showDate) dm(day.date) else "",
        infoForDialog,
        conditional = if (day.ruleId in setOf("dwipushkar", "tripushkar")) null else false,
        detail = specialDetail(day, date, local = true),
    )
    // Janmashtami always gets the tag, even when both traditions agree; ekadashi only when they
    // differ.
    if ((day.ruleId == "ekadashi" && day.differs) || day.ruleId == "janmashtami_both")
        StatusTag(
            Status.TRADITION,
            trf(
                "Smarta {0}, Vaishnava {1}.",
                day.smarta ?: day.date,
                day.vaishnava ?: day.date,
            ),
        )
}
