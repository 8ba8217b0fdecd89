/*
 * Builds the text of a shareable panchang message from a template of `{token}` placeholders.
 * `buildShare` computes the day's panchang, tithi sequence, indicators and festivals, plus the
 * special-day data only when the template mentions its tokens. It passes all of this as
 * `ShareExtras` to `renderPanchangShare`. That function turns every token into a display string
 * and fills the header, body and footer through `fillTemplate`, which drops lines whose tokens all
 * came out blank. `SHARE_TOKENS` drives the token detection in `fillTemplate`, so a new token must
 * be added both to that list and to the render map.
 */
package org.welterex.jyotish.ui

import java.time.LocalDate
import java.time.YearMonth
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.welterex.engine.CalendarNames
import org.welterex.engine.Festival
import org.welterex.engine.FestivalCalc
import org.welterex.engine.Indicator
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.MuhurtaDay
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.engine.Signs
import org.welterex.engine.Span
import org.welterex.engine.SpecialCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.screens.hhmm
import org.welterex.jyotish.ui.screens.ordinal
import org.welterex.jyotish.ui.screens.rangeText

/** All fillable share tokens. */
val SHARE_TOKENS: List<String> = listOf(
    "{date}", "{sunrise}", "{sunset}",
    "{tithi_now}", "{tithi_change_time}", "{tithi_next}",
    "{nakshatra_now}", "{nakshatra_change}",
    "{yoga}", "{karana}",
    "{rahu_kaal}", "{gulika}", "{yamaganda}", "{abhijit}", "{choghadiya}",
    "{festival}", "{pandit_name}", "{pandit_phone}", "{org}", "{greeting}",
    "{lunar_date}", "{month_amanta}", "{month_purnimanta}",
    "{vikram_samvat}", "{vikram_samvat_gujarati}", "{shaka_samvat}", "{vaar}",
    "{indicators}", "{bhadra}", "{panchak}", "{sankranti}", "{eclipse}",
    "{vijaya}", "{godhuli}", "{nishita}", "{brahma_muhurta}",
    "{festivals}",
    "{for_name}", "{tara}", "{chandra}", "{good_times}", "{dasha}",
    "{muhurat_purpose}", "{muhurat_list}", "{muhurat_label}",
    "{special_today}", "{special_month}", "{next_guru_pushya}",
    "{ekadashi_name}", "{ekadashi_smarta}", "{ekadashi_vaishnava}",
    "{sankashti_moonrise}",
)

// ---------------------------------------------------------------------------
// Ready-made templates for the common messages. Lines whose fields are all
// blank drop out automatically, so these stay tidy whatever the location or
// the day.
// ---------------------------------------------------------------------------

/**
 * Tokens from SHARE_TOKENS whose values come from SpecialCalc rather than the
 * daily panchang; buildShare only computes them when the template uses one.
 */
private val SPECIAL_TOKENS = setOf(
    "{special_today}", "{special_month}", "{next_guru_pushya}",
    "{ekadashi_name}", "{ekadashi_smarta}", "{ekadashi_vaishnava}",
    "{sankashti_moonrise}",
)

/** Ready-made share templates the user can pick from. */
val SHARE_PRESETS: List<SharePreset> = listOf(
    SharePreset(
        name = "Daily short",
        header = "{greeting}",
        body = "{date} · {lunar_date}\n" +
            "Tithi {tithi_now} till {tithi_change_time} · {nakshatra_now} till {nakshatra_change}\n" +
            "Rahu Kaal {rahu_kaal} · Abhijit {abhijit}\n" +
            "{festivals}",
        footer = "{pandit_name} {pandit_phone}",
    ),
    SharePreset(
        name = "Full panchang page",
        header = "{greeting}",
        body = "Panchang for {date}\n" +
            "{vaar} · {lunar_date}\n" +
            "Month: {month_amanta} (amanta) / {month_purnimanta} (purnimanta)\n" +
            "Vikram Samvat {vikram_samvat} (Gujarati {vikram_samvat_gujarati}) · Shaka {shaka_samvat}\n" +
            "Sunrise {sunrise} | Sunset {sunset}\n" +
            "Tithi: {tithi_now} till {tithi_change_time}, then {tithi_next}\n" +
            "Nakshatra: {nakshatra_now} till {nakshatra_change}\n" +
            "Yoga: {yoga} | Karana: {karana}\n" +
            "Rahu Kaal {rahu_kaal} | Gulika {gulika} | Yamaganda {yamaganda}\n" +
            "Abhijit {abhijit} | Vijaya {vijaya} | Godhuli {godhuli}\n" +
            "Brahma muhurta {brahma_muhurta} | Nishita {nishita}\n" +
            "Bhadra: {bhadra}\n" +
            "Panchak: {panchak}\n" +
            "Sankranti: {sankranti}\n" +
            "Grahan: {eclipse}\n" +
            "Festivals: {festivals}\n" +
            "{indicators}",
        footer = "{pandit_name}, {org} {pandit_phone}",
    ),
    SharePreset(
        name = "Monthly muhurat list",
        header = "{greeting}",
        body = "{muhurat_purpose} muhurats\n" +
            "{muhurat_list}\n" +
            "{muhurat_label}",
        footer = "{pandit_name}, {org} {pandit_phone}",
    ),
    SharePreset(
        name = "Today for <name>",
        header = "{greeting}",
        body = "Today for {for_name} · {date}\n" +
            "Tarabalam: {tara}\n" +
            "Chandrabalam: {chandra}\n" +
            "Better times: {good_times}\n" +
            "Dasha: {dasha}\n" +
            "Rahu Kaal {rahu_kaal}",
        footer = "{pandit_name} {pandit_phone}",
    ),
    SharePreset(
        name = "Special days this month",
        header = "{greeting}",
        body = "Special days this month ({date})\n" +
            "{special_month}\n" +
            "Next Ekadashi: {ekadashi_name} — Smarta {ekadashi_smarta}, Vaishnava {ekadashi_vaishnava}\n" +
            "Next Guru/Ravi Pushya: {next_guru_pushya}\n" +
            "Next Sankashti: {sankashti_moonrise}",
        footer = "{pandit_name}, {org} {pandit_phone}",
    ),
)

/**
 * Render the share message for a day: fill the given template, or the user's
 * saved one when none is given, with the day's values.
 */
fun renderPanchangShare(
    s: AppSettings,
    p: Panchang,
    day: PanchangCalc.TithiDay,
    now: ZonedDateTime?,
    extras: ShareExtras = ShareExtras(),
    template: SharePreset? = null,
): String {
    // `d` is the panchang's own date, and it is passed to every time formatter below so that times
    // are shown relative to that day rather than to `now`.
    val d = p.date
    // Finds the choghadiya that contains `now` by searching the day list followed by the night
    // list, using a half-open test (start inclusive, end exclusive); a null `now` or no matching
    // period leaves `cgNow` null and `{choghadiya}` empty.
    val cgNow = now?.let { n -> (p.dayChoghadiya + p.nightChoghadiya).firstOrNull { n >= it.start && n < it.end } }
    val script = scriptFor(s.language)
    val fy = extras.forYou
    val placeName = p.place.name
    val vara = CalendarNames.vaar(p.weekday, script)
    val az = p.abhijit
    // The note is appended only when `good` is exactly false; a null or true value shows the bare
    // span.
    val abhijitText = spanText(d, az) + if (az.good == false) " (not used today)" else ""
    val cgText = cgNow?.let { cg -> "${cg.name} till ${timeText(d, cg.end)}" }.orEmpty()
    // Gives the distinct festival specials joined with ", ", then the kshaya tithis. For example,
    // specials [Ganesh Chaturthi] and kshaya [Panchami] yield "Ganesh Chaturthi; kshaya tithi:
    // Panchami". The "; " separator appears only when at least one special exists.
    val festivalText = day.sequence.mapNotNull { it.special }.distinct().joinToString(", ") +
            if (day.kshaya.isNotEmpty())
                (if (day.sequence.any { it.special != null }) "; " else "") +
                "kshaya tithi: " + day.kshaya.joinToString { it.name }
            else ""
    // Indicators listed together under {indicators}.
    val muhuratIds = setOf("panchak", "vinchhudo", "kamurta", "holashtak",
        "shraddha", "gandmool", "guru_asta", "shukra_asta")
    // Only indicators whose ruleId is in `muhuratIds` go into `{indicators}`, one per line; other
    // rule ids reach the message only through their own tokens below.
    val indicatorText = extras.indicators.filter { it.ruleId in muhuratIds }.joinToString("\n") { i -> "${i.name}: ${rangeText(i.start, i.end, d)}" }
    // Every For-You field falls back to an empty string when `forYou` or its day is null, so the
    // lines that use them drop out of the message.
    val forName = fy?.kundli?.name.orEmpty()
    val taraText = fy?.day?.taras?.joinToString("; ") { t -> "${t.taraName} (${if (t.good) "good" else "weak"}) ${rangeText(t.start, t.end, d)}" }.orEmpty()
    // Each entry reads like "4th from Moon in <sign> (good) <range>", with the sign name looked up
    // from `Signs.sanskrit` by the sign index.
    val chandraText = fy?.day?.chandras?.joinToString("; ") { c -> "${c.house}${ordinal(c.house)} from Moon in ${Signs.sanskrit[c.sign]} (${if (c.good) "good" else "weak"}) ${rangeText(c.start, c.end, d)}" }.orEmpty()
    // A non-null but empty list of good windows gives an explicit sentence instead of blank text,
    // so the line stays in the message.
    val goodText = fy?.day?.good?.let { g -> if (g.isEmpty()) "no fully good daytime window" else g.joinToString(", ") { w -> rangeText(w.start, w.end, d) } }.orEmpty()
    val dashaText = fy?.dasha?.joinToString(" › ") { it.lord }.orEmpty()
    val muhuratPurpose = extras.muhurat?.first.orEmpty()
    // With no muhurat search the list is blank; a search that found nothing gives a fixed
    // sentence; otherwise there is one bullet per date, showing its windows and any highlight in
    // parentheses.
    val muhuratList = extras.muhurat?.second?.let { found ->
        if (found.isEmpty()) "No date in this period meets every rule."
        else found.joinToString("\n") { m ->
            val h = if (m.highlight.isNotEmpty()) " (${m.highlight})" else ""
            "• ${m.date.format(DateTimeFormatter.ofPattern("EEE d MMM"))}: ${m.windows.joinToString { rangeText(it.start, it.end, m.date) }}$h"
        }
    }.orEmpty()
    // The rules label is shown only alongside a muhurat search result.
    val muhuratLabel = if (extras.muhurat != null) AppContainer.muhurtaRules.label else ""

    // The specials for today, joined with "; ", each with the first line of
    // its detail. Ravi Yoga and Sarvartha Siddhi are left out.
    val specialToday = extras.specialsToday
        .filter { it.ruleId != "ravi_yoga" && it.ruleId != "sarvartha_siddhi" }
        .joinToString("; ") { s ->
            val detail = specialDetail(s, d).lines().firstOrNull()?.takeIf { it.isNotEmpty() }
            // The detail is the first line of `specialDetail`, dropped when empty, so a special
            // with no detail appears as just its name.
            s.name + (if (detail != null) " ($detail)" else "")
        }
    // Same filter as specialToday, plus Pushya; one line per date.
    val specialMonth = extras.specialsMonth
        .filter { it.ruleId != "ravi_yoga" && it.ruleId != "sarvartha_siddhi" && it.ruleId != "pushya" }
        .groupBy { it.date }
        .entries.joinToString("\n") { (date, rules) ->
            "• ${date.format(DateTimeFormatter.ofPattern("EEE d MMM"))}: ${rules.joinToString { it.name }}"
        }
    // All the "upcoming" tokens come from this one object, and each becomes empty when it is null,
    // which happens when `buildShare` found none of those tokens in the template.
    val u = extras.upcoming
    val nextPushya = u?.pushyaYoga?.let { t ->
        val start = t.start!!
        val end = t.end!!
        "${t.name} ${start.format(DateTimeFormatter.ofPattern("EEE d MMM HH:mm"))}" +
            "–${end.format(DateTimeFormatter.ofPattern("HH:mm"))}"
    }.orEmpty()
    val nextEkadashiName = u?.ekadashi?.name.orEmpty()
    val nextEkadashiSmarta = u?.ekadashi?.smarta?.format(DateTimeFormatter.ofPattern("EEE d MMM")).orEmpty()
    val nextEkadashiVaishnava = u?.ekadashi?.vaishnava?.format(DateTimeFormatter.ofPattern("EEE d MMM")).orEmpty()
    // The moonrise part is added only when a moonrise time exists, giving for example "Tue 10 Jun,
    // moonrise 21:32".
    val nextSankashti = u?.sankashti?.let { k ->
        k.date.format(DateTimeFormatter.ofPattern("EEE d MMM")) +
            (k.moonrise?.let { ", moonrise ${it.format(DateTimeFormatter.ofPattern("HH:mm"))}" } ?: "")
    }.orEmpty()

    // Maps every token to its final text. `fillTemplate` replaces them in this map's insertion
    // order and treats a blank value as "no value" when deciding whether to drop a line.
    val map = mapOf(
        "{date}" to "${d.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy"))} ($placeName)",
        "{sunrise}" to timeText(d, p.sunrise),
        "{sunset}" to timeText(d, p.sunset),
        "{tithi_now}" to "${p.tithi.name} (${p.paksha})",
        "{tithi_change_time}" to timeText(d, p.tithi.end),
        "{tithi_next}" to p.tithi.next,
        "{nakshatra_now}" to p.nakshatra.name,
        "{nakshatra_change}" to timeText(d, p.nakshatra.end),
        "{yoga}" to p.yoga.name,
        "{karana}" to p.karana.name,
        "{rahu_kaal}" to spanText(d, p.rahuKaal),
        "{gulika}" to spanText(d, p.gulika),
        "{yamaganda}" to spanText(d, p.yamaganda),
        "{abhijit}" to abhijitText,
        "{choghadiya}" to cgText,
        "{festival}" to festivalText,
        "{pandit_name}" to s.panditName.trim(),
        "{pandit_phone}" to s.panditPhone.trim(),
        "{org}" to s.panditOrg.trim(),
        "{greeting}" to s.greeting.trim(),
        "{lunar_date}" to lunarDateLabel(p, s),
        "{month_amanta}" to CalendarNames.month(p.amantaIndex, script) + if (p.adhika) " (adhika)" else "",
        "{month_purnimanta}" to CalendarNames.month(p.purnimantaIndex, script),
        "{vikram_samvat}" to "${p.vikramSamvat}",
        "{vikram_samvat_gujarati}" to "${p.gujaratiVikram}",
        "{shaka_samvat}" to "${p.sakaSamvat}",
        "{vaar}" to vara,
        "{indicators}" to indicatorText,
        "{bhadra}" to indicatorText(extras, d, "bhadra"),
        "{panchak}" to indicatorText(extras, d, "panchak"),
        "{sankranti}" to indicatorText(extras, d, "sankranti"),
        "{eclipse}" to indicatorText(extras, d, "eclipse"),
        "{vijaya}" to indicatorText(extras, d, "vijaya"),
        "{godhuli}" to indicatorText(extras, d, "godhuli"),
        "{nishita}" to indicatorText(extras, d, "nishita"),
        "{brahma_muhurta}" to indicatorText(extras, d, "brahma"),
        "{festivals}" to extras.festivals.joinToString(", ") { it.name },
        "{for_name}" to forName,
        "{tara}" to taraText,
        "{chandra}" to chandraText,
        "{good_times}" to goodText,
        "{dasha}" to dashaText,
        "{muhurat_purpose}" to muhuratPurpose,
        "{muhurat_list}" to muhuratList,
        "{muhurat_label}" to muhuratLabel,
        "{special_today}" to specialToday,
        "{special_month}" to specialMonth,
        "{next_guru_pushya}" to nextPushya,
        "{ekadashi_name}" to nextEkadashiName,
        "{ekadashi_smarta}" to nextEkadashiSmarta,
        "{ekadashi_vaishnava}" to nextEkadashiVaishnava,
        "{sankashti_moonrise}" to nextSankashti,
    )

    // A passed-in preset overrides all three saved parts together; header, body and footer never
    // mix the two sources.
    val header = if (template != null) template.header else s.shareHeader
    val body = if (template != null) template.body else s.shareBody
    val footer = if (template != null) template.footer else s.shareFooter

    // Filled parts that end up blank are removed, a fixed credit line is always appended, and the
    // parts are separated by a blank line.
    val result = listOf(
        fillTemplate(map, header),
        fillTemplate(map, body),
        fillTemplate(map, footer),
    ).filter { it.isNotBlank() }
        .plus("App developed by Jane Doe")
        .joinToString("\n\n")
    return result
}

/**
 * Delegates to `hhmm`, passing the panchang date along with the time.
 */
private fun timeText(date: LocalDate, time: ZonedDateTime): String = hhmm(time, date)

/**
 * Renders a span as "start-end", with both ends formatted against the same day.
 */
private fun spanText(date: LocalDate, span: Span): String =
    "${timeText(date, span.start)}-${timeText(date, span.end)}"

/**
 * Returns every occurrence of one rule id in the order the indicators were supplied; an id with no
 * match gives an empty list.
 */
private fun indicatorsFor(extras: ShareExtras, ruleId: String): List<Indicator> =
    extras.indicators.filter { it.ruleId == ruleId }

/**
 * Join one indicator's occurrences on the day with "; "; empty string when it
 * didn't fire that day. Each occurrence is shown as a range, or as a single
 * time when its start and end are equal, followed by its note if it has one.
 */
private fun indicatorText(extras: ShareExtras, date: LocalDate, ruleId: String): String =
    indicatorsFor(extras, ruleId).joinToString("; ") { i ->
        (if (i.start == i.end) timeText(date, i.start) else rangeText(i.start, i.end, date)) +
        if (i.note.isNotEmpty()) " (${i.note})" else "" }

/**
 * For each message line keep it only if it has no tokens or at least one of
 * its tokens has a value, then fill the tokens in.
 */
private fun fillTemplate(map: Map<String, String>, s: String): String {
    // A token is found by plain substring search over `SHARE_TOKENS`, so a placeholder missing
    // from that list is still replaced if it is in the map but cannot cause its line to be
    // dropped.
    val lines = s.lines().mapNotNull { line ->
        val tokens = SHARE_TOKENS.filter { line.contains(it) }
        var out = line
        // Every map entry is substituted on every line, including lines that are then discarded.
        for ((token, value) in map) out = out.replace(token, value)
        // A line is dropped only if it holds tokens and all of them are blank. After filling, runs
        // of spaces collapse and edge spaces and commas are trimmed. For example, "{pandit_name},
        // {org} {pandit_phone}" with a blank org becomes "Name, 555", and with a blank name it
        // becomes "Org 555".
        if (tokens.isNotEmpty() && tokens.all { map[it].isNullOrBlank() }) null
        else out.replace("[ ]+".toRegex(), " ").trim().trim(',').trim()
    }
    // Lines that become blank after filling are also removed, and so are blank lines that were
    // empty in the template.
    return lines.filter { it.isNotBlank() }.joinToString("\n")
}

/** The festivals falling on a day. */
fun festivalsOn(s: AppSettings, date: LocalDate, place: Place): List<Festival> =
    FestivalCalc.inRange(date, date.plusDays(1), place, s.ayanamsa, AppContainer.festivalRules, true)

/**
 * Computes everything a share message needs for one date and place, then renders it. The costly
 * SpecialCalc queries run only when the chosen or saved template contains one of their tokens, and
 * the template text is checked by plain substring search.
 */
fun buildShare(
    s: AppSettings, date: LocalDate, place: Place, now: ZonedDateTime?,
    template: SharePreset? = null, forYou: ForYou? = null,
    muhurat: Pair<String, List<MuhurtaDay>>? = null,
): String {
    // The panchang, the tithi sequence and the indicators all use the same date, place and
    // ayanamsa, so their times agree with one another.
    val p = PanchangCalc.compute(date, place, s.ayanamsa)
    val day = PanchangCalc.tithiDay(date, place, s.ayanamsa)
    val indicators = IndicatorCalc.daily(p, s.ayanamsa, AppContainer.panchangRules, s.showGujarati)
    // Compute specials only when the template actually uses them.
    val templateFull = template?.let { it.header + it.body + it.footer }
        ?: (s.shareHeader + s.shareBody + s.shareFooter)
    // Festivals are always computed; specials for today cover the half-open range from the date to
    // the next day.
    return renderPanchangShare(s, p, day, now,
        ShareExtras(indicators, festivalsOn(s, date, place), forYou, muhurat,
            specialsToday = if ("{special_today}" in templateFull)
                SpecialCalc.inRange(date, date.plusDays(1), place, s.ayanamsa,
                    AppContainer.vratRules, AppContainer.panchangRules) else emptyList(),
            specialsMonth = if ("{special_month}" in templateFull) {
                // The monthly range runs from the 1st of the date's month up to, but not
                // including, the 1st of the next month; for 15 Feb this is 1 Feb to 1 Mar.
                val month = YearMonth.from(date)
                SpecialCalc.inRange(month.atDay(1), month.plusMonths(1).atDay(1),
                    place, s.ayanamsa, AppContainer.vratRules, AppContainer.panchangRules)
            } else emptyList(),
            upcoming = if (SPECIAL_TOKENS.any { it in templateFull && it != "{special_today}" && it != "{special_month}" })
                SpecialCalc.upcoming(date, place, s.ayanamsa,
                    AppContainer.vratRules, AppContainer.panchangRules) else null,
        ), template)
}
