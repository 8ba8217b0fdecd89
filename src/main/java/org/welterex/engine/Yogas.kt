/*
 * Detects classical yogas and doshas in a birth chart and builds a Sade Sati timeline from
 * Saturn's transits over the natal Moon. `detect` runs a fixed sequence of checks and appends a
 * `Yoga` to one list for each rule that holds. Most checks share a few helpers: `lordOf` maps
 * houses to ruling grahas, `sign` reads placements, `countFrom` counts signs inclusively, and
 * `linked` tests whether two grahas are connected. `kaalSarp` is also called on its own, while
 * `sadeSati` scans the ephemeris from the chart's moment forward and reduces state changes to date
 * ranges.
 */
package org.welterex.engine

object Yogas {

    private val kendras = setOf(1, 4, 7, 10)
    private val trikonas = setOf(1, 5, 9)

    private fun ord(n: Int) = Meanings.ordinal(n)

    /** The lord of a given house (1..12) for the chart's Lagna. */
    fun lordOf(chart: Chart, house: Int): Graha =
        Signs.lord[((chart.lagnaSign + house - 1) % 12)]

    private fun sign(c: Chart, g: Graha) = c.grahas.getValue(g).sign

    /** Graha [a] aspects the sign currently holding [b]. */
    private fun aspects(c: Chart, a: Graha, b: Graha): Boolean =
        Aspects.counts(a).any { (sign(c, a) + it - 1) % 12 == sign(c, b) }

    /**
     * Returns an inclusive count from 1 to 12, where the same sign gives 1. For example, from 10
     * to 1 gives ((1-10+12)%12)+1 = 4.
     */
    private fun countFrom(from: Int, to: Int): Int = ((to - from + 12) % 12) + 1

    /**
     * Tests conjunction first, then mutual aspect, then sign exchange, and returns the first
     * matching description. It returns null when the two grahas are not connected.
     */
    private fun linked(c: Chart, a: Graha, b: Graha): String? {
        if (sign(c, a) == sign(c, b)) return "together in ${Signs.sanskrit[sign(c, a)]}"
        if (aspects(c, a, b) && aspects(c, b, a)) return "aspecting each other"
        val exchangeA = Dignities.ownSigns.getValue(b).contains(sign(c, a))
        val exchangeB = Dignities.ownSigns.getValue(a).contains(sign(c, b))
        if (exchangeA && exchangeB) return "in each other's signs (exchange)"
        return null
    }

    /** Detects the yogas and doshas present in the chart. */
    fun detect(c: Chart): List<Yoga> {
        val out = mutableListOf<Yoga>()
        val planets = listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY,
            Graha.JUPITER, Graha.VENUS, Graha.SATURN)

        // Raj Yoga from kendra ↔ trikona linked lords
        val rajPairs = mutableSetOf<Set<Graha>>()
        for (k in kendras) for (t in trikonas) {
            // Skips the 1-and-1 combination, because it is a single house rather than a
            // kendra–trikona pairing.
            if (k == 1 && t == 1) continue
            val a = lordOf(c, k); val b = lordOf(c, t)
            if (a == b) continue
            val pair = setOf(a, b)
            // Pairs are unordered, so a pair reached through several house combinations is
            // reported only once, with the houses of the first combination found.
            if (!rajPairs.add(pair)) continue
            val rel = linked(c, a, b) ?: continue
            out += Yoga("Raj Yoga", YogaKind.YOGA,
                "${a.english} and ${b.english} join forces; this suggests support for status, " +
                        "recognition and success through effort, especially in their periods.",
                "${a.english} rules the ${ord(k)} house (a kendra) and ${b.english} rules the " +
                        "${ord(t)} (a trikona); they are $rel.",
                listOf(a, b))
        }

        // Yogakaraka: one lord rules both a kendra and a trikona
        for (g in planets) {
            // The filters below exclude house 1, so only the 4th/7th/10th and the 5th/9th count
            // toward a yogakaraka.
            val ruled = (1..12).filter { lordOf(c, it) == g }
            val kendra = ruled.firstOrNull { it == 4 || it == 7 || it == 10 } ?: continue
            val trikona = ruled.firstOrNull { it == 5 || it == 9 } ?: continue
            out += Yoga("Yogakaraka", YogaKind.YOGA,
                "${g.english} is especially helpful for this Lagna; its periods may bring progress.",
                "${g.english} rules both the ${ord(kendra)} (kendra) and ${ord(trikona)} (trikona) houses.",
                listOf(g))
        }

        // Dhan (wealth) Yoga: linked lords of 1, 2, 5, 9, 11 where one of them is the 2nd or 11th
        run {
            val houses = listOf(1, 2, 5, 9, 11)
            val pairs = mutableSetOf<Set<Graha>>()
            for (i in houses) for (j in houses) {
                if (i >= j) continue
                // Requires at least one of the pair to be house 2 or 11. Together with i < j, this
                // means each house combination is visited once and never paired with itself.
                if (!(i == 2 || i == 11 || j == 2 || j == 11)) continue
                val a = lordOf(c, i); val b = lordOf(c, j)
                // If a == b, the `||` short-circuits and `pairs.add` is not called.
                if (a == b || !pairs.add(setOf(a, b))) continue
                val rel = linked(c, a, b) ?: continue
                out += Yoga("Dhan Yoga", YogaKind.YOGA,
                    "Suggests potential for earning and saving, often through steady effort.",
                    "Lords of the ${ord(i)} and ${ord(j)} houses (${a.english}, ${b.english}) are $rel.",
                    listOf(a, b))
            }
        }

        // Panch Mahapurusha: 5 yogas
        val panch = mapOf(
            Graha.MARS to "Ruchaka", Graha.MERCURY to "Bhadra", Graha.JUPITER to "Hamsa",
            Graha.VENUS to "Malavya", Graha.SATURN to "Shasha"
        )
        for ((g, name) in panch) {
            val s = c.grahas.getValue(g).sign
            val h = c.house(g)
            // Counts as strong when the graha is in its own sign or exalted. The kendra is
            // measured from the Lagna through `c.house`.
            val strong = s in Dignities.ownSigns.getValue(g) || Dignities.isExalted(g, s)
            if (h in kendras && strong) {
                out += Yoga("$name Yoga", YogaKind.YOGA,
                    "One of the five great-person yogas: ${g.english}'s qualities (${Meanings.graha[g]}) " +
                            "may be prominent in life.",
                    "${g.english} is in its own or exaltation sign in the ${ord(h)} house, a kendra.",
                    listOf(g))
            }
        }

        val moonSign = sign(c, Graha.MOON)

        // Gaja Kesari: Jupiter in kendra from Moon
        run {
            val from = countFrom(moonSign, sign(c, Graha.JUPITER))
            // A count of 1 is included in kendras, so Jupiter in the Moon's own sign also
            // qualifies.
            if (from in kendras) out += Yoga("Gaja Kesari Yoga", YogaKind.YOGA,
                "Suggests good sense, respect and the ability to recover from setbacks.",
                "Jupiter is in a kendra (1st, 4th, 7th or 10th) from the Moon.",
                listOf(Graha.JUPITER, Graha.MOON))
        }

        // Budha-Aditya: Sun and Mercury together
        if (sign(c, Graha.SUN) == sign(c, Graha.MERCURY)) out += Yoga(
            "Budha-Aditya Yoga", YogaKind.YOGA,
            "Suggests a sharp, communicative mind (very common, so its effect is usually modest).",
            "Sun and Mercury are in the same sign.", listOf(Graha.SUN, Graha.MERCURY))

        // Chandra-Mangal: Moon and Mars together
        if (sign(c, Graha.MOON) == sign(c, Graha.MARS)) out += Yoga(
            "Chandra-Mangal Yoga", YogaKind.YOGA,
            "Suggests drive to earn and an energetic, sometimes restless mind.",
            "Moon and Mars are in the same sign.", listOf(Graha.MOON, Graha.MARS))

        // Vipareeta Raja Yoga: lord of 6/8/12 sits in another such house
        for ((hse, name) in mapOf(6 to "Harsha", 8 to "Sarala", 12 to "Vimala")) {
            val lord = lordOf(c, hse)
            val h = c.house(lord)
            // The `h != hse` check excludes a lord sitting in its own dusthana.
            if (h in setOf(6, 8, 12) && h != hse) out += Yoga(
                "Vipareeta Raja Yoga ($name)", YogaKind.YOGA,
                "Difficulties may turn into gains; often shows resilience after hard phases.",
                "${lord.english}, lord of the ${ord(hse)} house, sits in the ${ord(h)}, another " +
                        "difficult house.",
                listOf(lord))
        }

        // Neecha Bhanga: cancellation of a debilitated graha's weakness
        for (g in planets) {
            val s = sign(c, g)
            if (!Dignities.isDebilitated(g, s)) continue
            // Uses the sign component of the exaltation entry to look up that sign's lord.
            val exaltLord = Signs.lord[Dignities.exaltation.getValue(g).first]
            // Checks the lord of the debilitation sign first and the exaltation-sign lord second.
            // The first lord that lies in a kendra from the Lagna or from the Moon is named in the
            // result.
            val relevant = listOf(Signs.lord[s], exaltLord).firstOrNull { lord ->
                val h = c.house(lord)
                val fromMoon = countFrom(moonSign, sign(c, lord))
                h in kendras || fromMoon in kendras
            } ?: continue
            out += Yoga("Neecha Bhanga (${g.english})", YogaKind.YOGA,
                "${g.english} is debilitated, but its weakness is classically cancelled; results " +
                        "may improve after early struggle.",
                "${relevant.english} (connected to ${g.english}'s sign of fall or exaltation) is " +
                        "in a kendra from the Lagna or Moon.",
                listOf(g, relevant))
        }

        // Kemadruma: no graha with the Moon or beside it; cancelled by a graha in a kendra from the Moon
        run {
            // The Sun, the Moon and the nodes are not counted as companions of the Moon.
            val near = listOf(Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)
            val flanked = near.any { countFrom(moonSign, sign(c, it)) in setOf(1, 2, 12) }
            if (!flanked) {
                // Any count of 1 has already been ruled out by the flanked test, so in practice
                // only the 4th, 7th or 10th from the Moon cancels this.
                val mitigated = near.any { countFrom(moonSign, sign(c, it)) in kendras }
                out += Yoga("Kemadruma" + (if (mitigated) " (cancelled)" else ""),
                    YogaKind.DOSHA,
                    if (mitigated) "Classically cancelled here, so little concern."
                    else "May show periods of feeling unsupported; usually eases with other " +
                            "strong factors in the chart.",
                    "No graha sits with the Moon or in the 2nd/12th from it" +
                            (if (mitigated) ", but a graha is in a kendra from the Moon." else "."),
                    listOf(Graha.MOON))
            }
        }

        // Kaal Sarp: all seven grahas on one side of the Rahu-Ketu axis
        kaalSarp(c)?.let { out += it }

        // Mangal Dosha, with its mitigations
        run {
            val md = Aspects.mangalDosha(c)
            // The text lists each reference point (Lagna, Moon or Venus) from which `mangalDosha`
            // reported the dosha.
            if (md.present) out += Yoga(
                "Mangal Dosha", YogaKind.DOSHA,
                "Usually considered in matchmaking; " +
                        (if (md.mitigations.isEmpty()) "no common reducing factor found."
                        else "reduced here: ${md.mitigations.joinToString("; ")}."),
                "Mars is in the 1st, 2nd, 4th, 7th, 8th or 12th from " +
                        listOfNotNull(
                            "Lagna".takeIf { md.fromLagna },
                            "Moon".takeIf { md.fromMoon },
                            "Venus".takeIf { md.fromVenus }).joinToString() + ".",
                listOf(Graha.MARS))
        }
        return out
    }

    private val kaalSarpNames = listOf(
        "Anant", "Kulik", "Vasuki", "Shankhpal", "Padma", "Mahapadma",
        "Takshak", "Karkotak", "Shankhachood", "Ghatak", "Vishdhar", "Sheshnag")

    /** Kaal Sarp Yoga if all seven grahas lie on one side of the Rahu-Ketu axis. */
    fun kaalSarp(c: Chart): Yoga? {
        val rahu = c.grahas.getValue(Graha.RAHU).longitude
        // Measures every non-node graha in the chart as an angular distance from Rahu.
        val dists = c.grahas.mapNotNull { (g, p) ->
            if (g.isNode) null else Ephemeris.norm(p.longitude - rahu)
        }
        // A graha at exactly 180 from Rahu fails both tests, so no Kaal Sarp is reported in that
        // case.
        val oneSide = dists.all { it < 180.0 } || dists.all { it > 180.0 }
        if (!oneSide) return null
        // House numbers 1..12 map to name indices 0..11, so Rahu in the 1st house gives "Anant".
        val name = kaalSarpNames[c.house(Graha.RAHU) - 1]
        return Yoga("Kaal Sarp ($name)", YogaKind.DOSHA,
            "Traditionally linked with ups and downs and delays; many astrologers give it " +
                    "limited weight on its own.",
            "All seven grahas lie on one side of the Rahu-Ketu axis (Rahu in the " +
                    "${ord(c.house(Graha.RAHU))} house).",
            listOf(Graha.RAHU, Graha.KETU))
    }

    /** Sade Sati timeline: Saturn transiting the 12th from the Moon, the Moon sign, or the 2nd from the Moon. */
    fun sadeSati(c: Chart, years: Int = 100, today: java.time.LocalDate = java.time.LocalDate.now()): SadeSati {
        val moonSign = sign(c, Graha.MOON)
        // Divides the sidereal longitude by 30 to get a 0-based sign index, then tests whether it
        // falls in the 12th, 1st or 2nd sign counted from the natal Moon.
        fun inSadeSati(jd: Double): Boolean =
            countFrom(moonSign, (Ephemeris.sidereal(jd, 6, c.settings.ayanamsa)[0] / 30).toInt()) in setOf(12, 1, 2)
        // scan in 10-day steps, bisect boundaries
        var jd = c.jdUt
        val end = jd + 365.25 * years
        var prev = inSadeSati(jd)
        // If the scan begins inside Sade Sati, the first range opens at the chart's own time.
        var start: Double? = if (prev) jd else null
        val ranges = mutableListOf<Pair<Double, Double>>()
        while (jd < end) {
            val next = jd + 10.0
            val now = inSadeSati(next)
            if (now != prev) {
                var lo = jd; var hi = next
                // Twenty halvings of a 10-day bracket narrow the boundary to about 10/2^20 days,
                // roughly 80 seconds.
                repeat(20) { val mid = (lo + hi) / 2; if (inSadeSati(mid) == prev) lo = mid else hi = mid }
                // On entry, the boundary becomes the new start. On exit, it closes the open range;
                // the `c.jdUt` fallback covers a range with no recorded start.
                if (now) start = hi else { ranges += (start ?: c.jdUt) to hi; start = null }
                prev = now
            }
            jd = next
        }
        // A window still open at the end of the scan is closed at the last sampled day, which can
        // be up to 10 days past `end`.
        if (start != null) ranges += start to jd
        // merge ranges separated by less than 400 days
        val waves = mutableListOf<Pair<Double, Double>>()
        for (r in ranges) {
            // Joins ranges split by brief exits, such as retrograde motion. For example, a range
            // ending at day 1000 and the next starting at day 1200 leave a gap of 200, which is
            // under 400, so they merge into one wave.
            if (waves.isNotEmpty() && r.first - waves.last().second < 400) {
                waves[waves.size - 1] = waves.last().first to r.second
            } else waves += r
        }

        // Julian Day 2440587.5 is the Unix epoch at midnight UTC, so subtracting it and scaling by
        // 86,400,000 gives epoch milliseconds.
        fun toDate(jdValue: Double): java.time.LocalDate =
            java.time.Instant.ofEpochMilli(((jdValue - 2440587.5) * 86400000).toLong())
                .atZone(java.time.ZoneOffset.UTC).toLocalDate()
        // current phase
        val todayJd = today.toEpochDay() + 2440587.5
        // The current sign comes from the Julian Day at midnight UTC of `today`, not from the
        // current time of day.
        val nowSign = (Ephemeris.sidereal(todayJd, 6, c.settings.ayanamsa)[0] / 30).toInt()
        val from = countFrom(moonSign, nowSign)
        // Returns null when today's transit is outside the three Sade Sati signs.
        val phase = when (from) {
            12 -> "rising phase (Saturn in the 12th from Moon)"
            1 -> "peak phase (Saturn over the Moon sign)"
            2 -> "setting phase (Saturn in the 2nd from Moon)"
            else -> null
        }
        // Dhaiya: Saturn transiting the 4th or 8th from Moon
        val kantaka = when (countFrom(moonSign, nowSign)) {
            4 -> "Saturn is in the 4th from the Moon (kantaka shani / dhaiya)"
            8 -> "Saturn is in the 8th from the Moon (ashtama shani / dhaiya)"
            else -> null
        }
        return SadeSati(waves.map { SadeSatiPeriod(toDate(it.first), toDate(it.second)) }, phase, kantaka)
    }
}
