/*
 * Turns a chart and a JSON rule document into plain and technical statements, a running-dasha text
 * and remedy lines. The constructor parses the document once. read first computes dignities,
 * aspects, sarva ashtakavarga, yogas and an optional sade sati result. It then evaluates each rule
 * per house and fills that rule's templates from a shared context map. Rules that find a weak
 * graha add it to remedyFor, which later selects the remedy texts.
 */
package org.welterex.engine

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a [Chart] against a JSON rule set and returns a [Reading].
 *
 * The engine fires the rules whose conditions are true, projects the running dasha
 * and offers remedies for weak planets. Generated statements, dasha texts and remedies
 * pass [RuleGuard] before they are returned.
 */
class PredictionEngine(rulesJson: String) {

    private val root = JSONObject(rulesJson)
    private val rules: JSONArray = root.getJSONArray("rules")
    /**
     * Entry h-1 is the area key for house h, so the array needs twelve entries once any rule sets
     * for_each_house.
     */
    private val houseArea: List<String>
    private val areaTitles: Map<String, String>

    init {
        val ha = root.getJSONArray("house_area")
        houseArea = (0 until ha.length()).map { ha.getString(it) }
        val a = root.getJSONObject("areas")
        // Each key of the "areas" object maps to its string value, and the map is passed to the
        // Reading unchanged.
        areaTitles = a.keys().asSequence().associateWith { a.getString(it) }
    }

    /**
     * Prints a day without zero padding, a short month name and a four-digit year, using the
     * default locale.
     */
    private val fmt: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")

    fun read(chart: Chart, now: Instant = Instant.now()): Reading {
        val dignities = Dignities.states(chart).associateBy { it.graha }
        val aspects = Aspects.of(chart)
        val sav = Ashtakavarga.compute(chart).sarva
        val yogas = Yogas.detect(chart)
        // Any exception from sadeSati leaves sade null, and sade_sati_now rules then never fire.
        // The date is taken in UTC, not the birth zone.
        val sade = runCatching {
            Yogas.sadeSati(chart, years = 1, today = now.atZone(ZoneId.of("UTC")).toLocalDate())
        }.getOrNull()

        val simple = mutableListOf<Statement>()
        val technical = mutableListOf<Statement>()
        val remedyFor = mutableSetOf<Graha>()

        // Both templates are filled from the same context but guarded separately, so a rule can
        // yield a simple statement without its technical twin. A missing "simple", "technical" or
        // "id" throws JSONException.
        fun emit(area: String, o: JSONObject, ctx: Map<String, String>) {
            val s = fill(o.getString("simple"), ctx)
            val t = fill(o.getString("technical"), ctx)
            val ruleId = o.getString("id")
            if (RuleGuard.ok(s, simple = true)) simple += Statement(area, s.replaceFirstChar { it.uppercase() }, ruleId)
            if (RuleGuard.ok(t, simple = false)) technical += Statement(area, t.replaceFirstChar { it.uppercase() }, ruleId)
        }

        // ── Rule check ─────────────────────────────────────────
        for (i in 0 until rules.length()) {
            val r = rules.getJSONObject(i)
            val cond = r.getJSONObject("when")
            // for_each_house runs the rule once per house 1..12. Otherwise a single house comes
            // from lord_of, then house, then 0; the coerceAtLeast calls below read 0 as the first
            // house for area and context.
            val houses = if (r.optBoolean("for_each_house")) (1..12).toList()
            else listOf(
                when {
                    cond.has("lord_of") -> cond.getInt("lord_of")
                    cond.has("house") -> cond.getInt("house")
                    else -> 0
                }
            )
            for (h in houses) {
                // An explicit non-empty "area" wins only when the rule is not per-house.
                val area = if (r.optBoolean("for_each_house")) houseArea[h.coerceAtLeast(1) - 1]
                else r.optString("area").let { if (it.isNotEmpty()) r.getString("area") else houseArea[h.coerceAtLeast(1) - 1] }
                // Mutable because branches add keys; fill replaces each {key} in both templates.
                val ctx = mutableMapOf(
                    "house" to Meanings.ordinal(h.coerceAtLeast(1)),
                    "house_theme" to Meanings.house[h.coerceAtLeast(1) - 1],
                    "area" to area,
                )
                val type = cond.getString("type")
                val fired = when (type) {
                    "lord_dignity" -> {
                        val lord = Yogas.lordOf(chart, h)
                        val d = dignities.getValue(lord).dignity
                        // Dignities are matched by enum name, so the JSON must spell constants
                        // such as DEBILITATED exactly.
                        val ok = readStrs(cond.optJSONArray("dignities")).contains(d.name)
                        if (ok) {
                            ctx["lord"] = lord.english
                            ctx["dignity"] = d.label.lowercase()
                            ctx["sign"] = Signs.sanskrit[chart.grahas.getValue(lord).sign]
                            // Only a debilitated lord is flagged here, while graha_dignity also
                            // flags enemy and great-enemy states.
                            if (d == Dignity.DEBILITATED) remedyFor += lord
                        }
                        ok
                    }
                    "lord_in_house" -> {
                        val lord = Yogas.lordOf(chart, h)
                        val lh = chart.house(lord)
                        val ok = readInts(cond.optJSONArray("houses")).contains(lh)
                        if (ok) {
                            ctx["lord"] = lord.english
                            ctx["lord_house"] = lh.toString()
                        }
                        ok
                    }
                    "lord_combust" -> {
                        val lord = Yogas.lordOf(chart, h)
                        val combust = chart.grahas.getValue(lord).combust
                        if (combust) ctx["lord"] = lord.english
                        combust
                    }
                    "house_sav" -> {
                        // Indexes sarva by the sign that holds house h, as computed by house
                        // below.
                        val v = sav[house(chart, h)]
                        // A missing min or max defaults to the full Int range, so a rule with
                        // neither always fires. With min 28 and a score of 25 it does not fire.
                        val ok = v >= cond.optInt("min", Int.MIN_VALUE) &&
                            v <= cond.optInt("max", Int.MAX_VALUE)
                        if (ok) ctx["sav"] = v.toString()
                        ok
                    }
                    "graha_in_house" -> {
                        val grahas = grahaList(cond.opt("graha"))
                        // Each matching graha emits its own statement. The + operator builds a new
                        // map, so graha and graha_house never leak into ctx.
                        val inHouse = grahas.filter { chart.house(it) in readInts(cond.optJSONArray("houses")) }
                        inHouse.forEach { g ->
                            val m = ctx + ("graha" to g.english) + ("graha_house" to chart.house(g).toString())
                            emit(area, r, m)
                        }
                        inHouse.isNotEmpty()
                    }
                    "graha_dignity" -> {
                        val gs = grahaList(cond.opt("graha"))
                        var any = false
                        for (g in gs) {
                            val d = dignities.getValue(g).dignity
                            if (d.name in readStrs(cond.optJSONArray("dignities"))) {
                                any = true
                                val m = ctx + ("graha" to g.english) + ("dignity" to d.label.lowercase())
                                emit(area, r, m)
                                if (d == Dignity.DEBILITATED || d == Dignity.ENEMY || d == Dignity.GREAT_ENEMY) remedyFor += g
                            }
                        }
                        any
                    }
                    "graha_aspects_house" -> {
                        val gs = grahaList(cond.opt("graha"))
                        var any = false
                        for (g in gs) {
                            // Compares against the condition's own "house", not h, so in a
                            // per-house rule the same check repeats for each house with a
                            // different area.
                            val aspecting = aspects.any { it.from == g && it.house == cond.getInt("house") }
                            if (aspecting) {
                                any = true
                                val m = ctx + ("graha" to g.english)
                                emit(area, r, m)
                            }
                        }
                        any
                    }
                    "yoga" -> {
                        // Only the first yoga whose name starts with the prefix supplies yoga_why.
                        val y = yogas.firstOrNull { it.name.startsWith(cond.getString("prefix")) }
                        val ok = y != null
                        if (ok) ctx += "yoga_why" to y!!.why
                        ok
                    }
                    "sade_sati_now" -> {
                        // Needs both a sade sati result and a current phase; firing also flags
                        // Saturn for a remedy.
                        val ok = sade?.currentPhase != null
                        if (ok) {
                            ctx += "sade_phase" to sade!!.currentPhase!!
                            remedyFor += Graha.SATURN
                        }
                        ok
                    }
                    else -> false
                }
                // Per-graha types emit inside their branches; the others emit once here.
                if (fired && type != "graha_aspects_house" && type != "graha_in_house" && type != "graha_dignity") {
                    emit(area, r, ctx)
                }
            }
        }

        // ── Running dasha ──────────────────────────────────────────
        val seq = Vimshottari.running(Vimshottari.compute(chart), now, levels = 2)
        // Expects exactly the mahadasha and antardasha; any other length leaves both dasha texts
        // null.
        val md = if (seq.size == 2) seq[0].graha!! else null
        val ad = if (seq.size == 2) seq[1].graha!! else null
        var dashaSimple: String? = null
        var dashaTech: String? = null
        if (md != null && ad != null) {
            val da = root.getJSONObject("dasha")
            // With houses 5 and 10 ruled, this joins their two ordinals with " and "; a graha that
            // rules nothing yields "no".
            fun ruled(g: Graha): String = (1..12).filter { Yogas.lordOf(chart, it) == g }
                .joinToString(" and ") { Meanings.ordinal(it) }.ifEmpty { "no" }
            val mdHouse = chart.house(md)
            // The occupied house comes first, then ruled houses, and distinct drops a repeat when
            // md rules the house it sits in.
            val myHouses = (listOf(mdHouse) + (1..12).filter { Yogas.lordOf(chart, it) == md })
                .distinct()
            // md_clause adds the plural "houses" whenever the ruled text contains "and".
            val ctx = mapOf(
                "md" to md.english, "ad" to ad.english,
                "ad_end" to seq[1].end.atZone(chart.birth.zone).format(fmt),
                "md_ruled" to ruled(md), "ad_ruled" to ruled(ad),
                "md_house" to "${Meanings.ordinal(mdHouse)} house",
                "ad_house" to "${Meanings.ordinal(chart.house(ad))} house",
                "md_themes" to myHouses.joinToString("; ") { Meanings.house[it - 1] },
                "md_clause" to if (md.isNode)
                    "${md.english} has no sign of its own and acts through your ${Meanings.ordinal(chart.house(md))} house, where it sits"
                else "${md.english} rules your ${ruled(md)} house${if (ruled(md).contains("and")) "s" else ""} and sits in your ${Meanings.ordinal(chart.house(md))} house",
                "md_dignity" to dignities.getValue(md).dignity.label.lowercase(),
                "ad_dignity" to dignities.getValue(ad).dignity.label.lowercase(),
            )
            // If RuleGuard rejects a filled dasha text, its field stays null rather than falling
            // back.
            da.getString("simple").let { s ->
                val f = fill(s, ctx); if (RuleGuard.ok(f, simple = true)) dashaSimple = f
            }
            da.getString("technical").let { s ->
                val f = fill(s, ctx); if (RuleGuard.ok(f, simple = false)) dashaTech = f
            }
        }

        // ── Remedies for weak planets flagged by fired rules ──
        val remedies = root.getJSONObject("remedies")
        // Remedy texts are keyed by Graha enum name, and a missing key throws. remedyFor is a set,
        // so each graha gets at most one line.
        val remTexts = remedyFor.map { "For ${it.english}: ${remedies.getString(it.name)}." }
            .filter { RuleGuard.ok(it, simple = true) }

        // distinctBy keeps the first statement for each text, with that statement's area and rule
        // id.
        return Reading(
            areaTitles = areaTitles,
            simple = simple.distinctBy { it.text },
            technical = technical.distinctBy { it.text },
            dashaSimple = dashaSimple,
            dashaTechnical = dashaTech,
            remedies = remTexts,
            disclaimer = root.getString("disclaimer"),
        )
    }

    /**
     * Counts h-1 signs forward from lagnaSign and wraps mod 12. With lagnaSign 3 and h 10 the
     * result is 0.
     */
    private fun house(chart: Chart, h: Int) = (chart.lagnaSign + h - 1) % 12

    /**
     * Accepts one enum name or an array of names. An unknown name makes valueOf throw, and any
     * other type gives an empty list, so the rule cannot fire.
     */
    private fun grahaList(v: Any?): List<Graha> = when (v) {
        is String -> listOf(Graha.valueOf(v))
        is JSONArray -> (0 until v.length()).map { Graha.valueOf(v.getString(it)) }
        else -> emptyList()
    }

    /**
     * A missing array reads as empty, so membership checks against it are false.
     */
    private fun readInts(a: JSONArray?): List<Int> = a?.let { (0 until it.length()).map(it::getInt) } ?: emptyList()
    private fun readStrs(a: JSONArray?): List<String> = a?.let { (0 until it.length()).map(it::getString) } ?: emptyList()

    /**
     * Replaces literal {key} placeholders in map iteration order. Placeholders with no matching
     * key stay in the text as written.
     */
    private fun fill(template: String, ctx: Map<String, String>): String {
        var s = template
        ctx.forEach { (k, v) -> s = s.replace("{$k}", v) }
        return s
    }
}
