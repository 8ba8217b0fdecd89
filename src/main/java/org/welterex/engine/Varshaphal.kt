package org.welterex.engine

import java.time.Instant
import java.time.LocalDateTime
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Varṣhaphal — the annual horoscope. Erects the solar return chart and derives
 * muntha, [Mudda] periods, [Sahams], the Tājika yogas and Harṣa Bala from it.
 *
 *  - [triRashiDay]/[triRashiNight] give the tri-rāśi lord by annual lagna sign.
 *  - [Varshesh] the year's ruling graha, via the five-office method
 *    (janma lagna lord / varsha lagna lord / muntha lord / tri-rashi lord / din
 *    ratri pati). Grahas holding more than one office are counted once;
 *    among those that *aspect* the varsha lagna, a single sole aspecting lord is
 *    returned, otherwise the rule is parked for strength comparison.
 *  - [yogas] the Tājika annual configurations (ithasāla, īśrāpha, light
 *    transfers, manahū, kamboola), computed from sign aspects and degrees.
 *  - [harshaBala] the annual strength score (0..20) of each graha.
 */
object Varshaphal {
	/** Mean sidereal solar year used only to scan for the return instant. */
	private const val SIDEREAL_YEAR_DAYS = 365.256363

	/** The seven planets used in the Varshaphal yoga math. */
	val SEVEN: List<Graha> = listOf(
		Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN,
	)

	/**
	 * Build the annual chart of [natal] for [calendarYear].
	 *
	 * @param natal the natal chart.
	 * @param calendarYear which solar return to compute (e.g. 2024); the completed
	 *   years are counted from the birth year.
	 * @param place where the annual chart is erected; null => natal place.
	 * @param mudda [MuddaYear.SCALED_TO_SOLAR_YEAR] (default) or
	 *   [MuddaYear.SAVANA_360]. Affects the mudda periods only, never the annual chart.
	 */
	fun forYear(
		natal: Chart,
		calendarYear: Int,
		place: AnnualPlace? = null,
		mudda: MuddaYear = MuddaYear.SCALED_TO_SOLAR_YEAR,
	): AnnualChart {
		val birthYear = natal.birth.dateTime.year
		// Counts calendar years only: the year of birth gives 0, and 2024 for a 1990 birth gives
		// 34.
		val completedYears = calendarYear - birthYear
		return compute(natal, completedYears, place, mudda)
	}

	/** Annual chart keyed by completed-years count (== classical varsha count). */
	fun compute(
		natal: Chart,
		completedYears: Int,
		place: AnnualPlace? = null,
		muddaYear: MuddaYear = MuddaYear.SCALED_TO_SOLAR_YEAR,
	): AnnualChart {
		// Negative counts are rejected, so forYear fails for calendar years before the birth year.
		require(completedYears >= 0)

		val varshaJd = solarReturnJd(natal, completedYears)
		val resolvedPlace = place ?: AnnualPlace(natal.birth.latitude, natal.birth.longitude, natal.birth.zone, natal.birth.placeName)

		val instant = jdToInstant(varshaJd)
		val annual = ChartCalculator.computeAt(
			varshaJd,
			BirthData(
				"${natal.birth.name} varsha ${completedYears + 1}",
				LocalDateTime.ofInstant(instant, resolvedPlace.zone),
				resolvedPlace.zone,
				resolvedPlace.latitude,
				resolvedPlace.longitude,
				resolvedPlace.name,
			),
			natal.settings,
		)

		// Day or night is judged at the return instant and place, not at birth, and drives the
		// tri-rāśi table, the din-rātri lord, the Sahams and Harṣa Bala.
		val night = isNight(varshaJd, resolvedPlace)
		// Moves one sign forward per completed year and wraps after Mīna; with a Meṣha lagna, 13
		// years gives sign 1.
		val munthaSign = munthaSign(natal.lagnaSign, completedYears)

		// The next return bounds this varsha, so the scaled mudda cycle is the true length of this
		// solar year, for example 365.2564 days rather than a fixed count.
		val varshaEndJd = solarReturnJd(natal, completedYears + 1)
		val cycleMs = when (muddaYear) {
			MuddaYear.SCALED_TO_SOLAR_YEAR -> (varshaEndJd - varshaJd) * 86_400_000.0
			MuddaYear.SAVANA_360 -> 360.0 * 24.0 * 3_600.0 * 1_000.0
		}
		// Mudda periods start from the natal Moon's longitude.
		val moonAbs = natal.grahas.getValue(Graha.MOON).longitude
		// Dividing the cycle by 360 gives the length of one mudda degree; a 360-day savana cycle
		// gives exactly one day per degree.
		val years = Mudda.build(moonAbs, completedYears, jdToMs(varshaJd), cycleMs / 360.0, jdToMs(varshaJd), jdToMs(varshaJd) + cycleMs)

		val varsheshes = varshesh(natal, annual, munthaSign, night)
		val yrs = yogas(annual)
		val monthlySahams = Sahams.compute(annual, night)
		val harsha = harshaBala(annual, night)

		return AnnualChart(
			completedYears,
			instant,
			varshaJd,
			annual,
			night,
			munthaSign,
			varsheshes,
			yrs,
			years,
			monthlySahams,
			harsha,
		)
	}

	// --- Solar return --------------------------------------------------------
	/**
	 * JD_ut of the Sun's sidereal (natal [Ayanamsa]) return to its natal
	 * longitude for the given completed-year count. Bisects within ±3 days of
	 * the matching multiple of the mean sidereal solar year.
	 */
	fun solarReturnJd(natal: Chart, completedYears: Int): Double {
		// Year 0 is the birth itself, so the natal instant is returned unchanged with no search.
		if (completedYears == 0) return natal.jdUt
		val target = natal.grahas.getValue(Graha.SUN).longitude
		val ay = natal.settings.ayanamsa
		val startJd = natal.jdUt + completedYears * SIDEREAL_YEAR_DAYS
		val lo0 = startJd - 3.0; val hi0 = startJd + 3.0
		// Signed distance (-180..180] of the Sun (body 0) from its natal longitude.
		fun gap(jd: Double): Double {
			val a = Ephemeris.sidereal(jd, 0, ay)[0]
			var d = Ephemeris.norm(a - target)
			if (d > 180.0) d -= 360.0
			return d
		}
		// The ±3-day window around the mean-year estimate must hold the Sun just before and just
		// after its natal longitude; the check fails fast instead of bisecting a range without a
		// sign change.
		check(gap(lo0) < 0 && gap(hi0) > 0) { "solar return not bracketed" }
		var lo = lo0; var hi = hi0
		// Stops at a width of 1e-6 day, about 0.09 seconds, well below the one-millisecond
		// resolution of jdToInstant.
		while (hi - lo > 1e-6) { val mid = (lo + hi) / 2; if (gap(mid) < 0) lo = mid else hi = mid }
		return (lo + hi) / 2
	}

	// --- Night/day -------------------------------------------------------------
	fun isNight(jd: Double, p: AnnualPlace): Boolean {
		val place = Place(p.latitude, p.longitude, p.zone, p.name)
		val rise = PanchangCalc.riseSet(jd, 0, place, true)
		val set = PanchangCalc.riseSet(jd, 0, place, false)
		// Neither sunrise nor sunset found: treat as day.
		if (rise == null && set == null) return false
		// Only a sunrise found, with no sunset, means the Sun is below the horizon until it rises.
		if (set == null) return true
		if (rise == null) return false
		// The next sunrise coming before the next sunset means it is night.
		return rise < set
	}

	// --- Muntha sign ------------------------------------------------------------
	/** One sign per completed year. */
	fun munthaSign(natalLagnaSign: Int, completedYears: Int): Int =
		(natalLagnaSign + completedYears) % 12

	/** Day-birth tri-rāśi lords indexed by the annual lagna sign (0 = Meṣha .. 11 = Mīna). */
	val triRashiDay: List<Graha> = listOf(
		Graha.SUN, Graha.VENUS, Graha.SATURN, Graha.VENUS, Graha.JUPITER, Graha.MOON,
		Graha.MERCURY, Graha.MARS, Graha.SATURN, Graha.MARS, Graha.JUPITER, Graha.MOON,
	)

	/** Night-birth tri-rāśi lords indexed by the annual lagna sign. */
	val triRashiNight: List<Graha> = listOf(
		Graha.JUPITER, Graha.MOON, Graha.MERCURY, Graha.MARS, Graha.SUN, Graha.VENUS,
		Graha.SATURN, Graha.VENUS, Graha.SATURN, Graha.MARS, Graha.JUPITER, Graha.MOON,
	)

	// --- The five varsha offices --------------------------------------------
	fun varshesh(natal: Chart, annual: Chart, munthaSign: Int, night: Boolean): Varshesh {
		val vlagna = annual.lagnaSign
		val offices = linkedMapOf(
			OfficeBearer.JANMA_LAGNA_LORD to Signs.lord[natal.lagnaSign],
			OfficeBearer.VARSHA_LAGNA_LORD to Signs.lord[vlagna],
			OfficeBearer.MUNTHA_LORD to Signs.lord[munthaSign],
			OfficeBearer.TRI_RASHI_PATI to (if (night) triRashiNight else triRashiDay)[vlagna],
			OfficeBearer.DIN_RATRI_PATI to Signs.lord[annual.grahas.getValue(if (night) Graha.MOON else Graha.SUN).sign],
		)
		// A graha holding several offices appears once here, so it is not favoured in the aspect
		// count.
		val candidates = offices.values.distinct()
		val aspecting = candidates.filter { TajikaAspect.between(annual.grahas.getValue(it).sign, vlagna) != null }
		return when {
			// With zero or several aspecting lords no Varshesh is chosen; the aspecting list is
			// still returned for a later strength comparison.
			aspecting.size == 1 -> Varshesh(offices, aspecting, aspecting.single(), VarsheshBasis.SOLE_ASPECTING)
			else -> Varshesh(offices, aspecting, null, VarsheshBasis.NEEDS_STRENGTH_PARKED)
		}
	}

	// --- Yogas --------------------------------------------------------------------
	/** Tājika deeptāṁśa (orb of light) per graha, in degrees. */
	val deeptamsha: Map<Graha, Double> = mapOf(
		Graha.SUN to 15.0,
		Graha.MOON to 12.0,
		Graha.MARS to 8.0,
		Graha.MERCURY to 7.0,
		Graha.JUPITER to 9.0,
		Graha.VENUS to 7.0,
		Graha.SATURN to 9.0,
	)

	/** The seven planets from fastest to slowest. */
	val speedOrder: List<Graha> = listOf(
		Graha.MOON, Graha.MERCURY, Graha.VENUS, Graha.SUN, Graha.MARS, Graha.JUPITER, Graha.SATURN,
	)

	/** Faster of a and b by [speedOrder]. */
	fun faster(a: Graha, b: Graha): Graha =
		if (speedOrder.indexOf(a) < speedOrder.indexOf(b)) a else b

	/** Tajika orb for Ithasala/Isharaf: average of the two participants' deeptamsha. */
	fun orb(a: Graha, b: Graha): Double =
		(deeptamsha.getValue(a) + deeptamsha.getValue(b)) / 2.0

	/** null = no aspect. */
	fun aspect(chart: Chart, a: Graha, b: Graha): TajikaAspect? =
		TajikaAspect.between(chart.grahas.getValue(a).sign, chart.grahas.getValue(b).sign)

	fun yogas(chart: Chart): TajikaYogas {
		fun deg(g: Graha): Double = chart.grahas.getValue(g).degreeInSign

		// Ithasala: the faster planet behind the slower one within the orb (applying);
		// Isharaf: the faster planet ahead of the slower one within the orb (separating).
		val ithasala = mutableListOf<Ithasala>()
		val isharaf = mutableListOf<Isharaf>()
		// Each unordered pair is visited once, because of j > i, so each yoga is listed once per
		// pair.
		for (i in SEVEN.indices) for (j in i + 1 until SEVEN.size) {
			val g1 = SEVEN[i]; val g2 = SEVEN[j]
			val asp = aspect(chart, g1, g2) ?: continue
			val fast = faster(g1, g2)
			val slow = if (fast == g1) g2 else g1
			// Both degrees are within their own signs, so the gap ignores which aspect joins the
			// signs; positive means the slower planet is still ahead, which is the applying case.
			val gap = deg(slow) - deg(fast)
			if (abs(gap) > orb(g1, g2)) continue
			// An exact tie of 0° counts as Ithasala, and Isharaf stores the gap as a positive
			// number.
			if (gap >= 0.0) ithasala += Ithasala(fast, slow, asp, gap) else isharaf += Isharaf(fast, slow, asp, -gap)
		}

		// Order-independent lookup, since each pair is stored only with its faster planet first.
		fun ithOf(g1: Graha, g2: Graha): Ithasala? =
			ithasala.firstOrNull { it.faster == g1 && it.slower == g2 || it.faster == g2 && it.slower == g1 }

		// Light transfer between two non-aspecting planets through a third in
		// Ithasala with both: as the faster party of both, or as the slower one.
		val nakhtra = mutableListOf<LightLink>()
		val rimal = mutableListOf<LightLink>()
		for (i in SEVEN.indices) for (j in i + 1 until SEVEN.size) {
			val g1 = SEVEN[i]; val g2 = SEVEN[j]
			// Only pairs with no sign aspect of their own can receive transferred light.
			if (aspect(chart, g1, g2) != null) continue
			for (g3 in SEVEN) if (g3 != g1 && g3 != g2) {
				val a31 = ithOf(g3, g1) ?: continue
				val a32 = ithOf(g3, g2) ?: continue
				// g3 faster than both partners gives nakhtra, g3 slower than both gives rimal; a
				// mixed role gives neither.
				if (a31.faster == g3 && a32.faster == g3) nakhtra += LightLink(g3, g1 to g2)
				if (a31.slower == g3 && a32.slower == g3) rimal += LightLink(g3, g1 to g2)
			}
		}

		// Manahū: Mars or Saturn in unfriendly aspect to the faster planet of an
		// Ithasala, ahead of it within its deeptamsha.
		val manahooList = mutableListOf<Manahoo>()
		// The malefic must be a third party; Mars or Saturn inside the Ithasala itself is skipped.
		for (ith in ithasala) for (a in listOf(Graha.MARS, Graha.SATURN)) if (a != ith.faster && a != ith.slower) {
			val asp = aspect(chart, a, ith.faster)
			if (asp != null && !asp.friendly) {
				val lag = deg(a) - deg(ith.faster)
				// The orb used is the faster planet's own deeptamsha, not the averaged pair orb;
				// for a Moon Ithasala Saturn must be 0 to 12° ahead.
				if (lag >= 0.0 && lag <= deeptamsha.getValue(ith.faster)) manahooList += Manahoo(ith, a)
			}
		}

		// Kamboola: the Moon in Ithasala with either planet of an Ithasala not involving the Moon.
		val kamboolaList = mutableListOf<Kamboola>()
		for (ith in ithasala) if (ith.faster != Graha.MOON && ith.slower != Graha.MOON) {
			// One Ithasala can yield two Kamboola entries if the Moon forms Ithasala with both of
			// its planets.
			for (other in listOf(ith.faster, ith.slower)) if (ithOf(Graha.MOON, other) != null) kamboolaList += Kamboola(ith, other)
		}

		return TajikaYogas(ithasala, isharaf, nakhtra, rimal, manahooList, kamboolaList)
	}

	// --- Harṣa Bala --------------------------------------------------------------
	/** House (from the annual lagna) in which each graha gains its Harṣa point. */
	val harshaHouse: Map<Graha, Int> = mapOf(
		Graha.SUN to 9,
		Graha.MOON to 3,
		Graha.MARS to 6,
		Graha.MERCURY to 1,
		Graha.JUPITER to 11,
		Graha.VENUS to 5,
		Graha.SATURN to 12,
	)

	val feminine: Set<Graha> = setOf(Graha.MOON, Graha.MERCURY, Graha.VENUS, Graha.SATURN)

	/** Harṣa Bala 0..20 per graha for [chart]. Keys only the 7. */
	fun harshaBala(chart: Chart, night: Boolean): Map<Graha, Int> = buildMap {
		for (g in SEVEN) {
			val sign = chart.grahas.getValue(g).sign
			val house = chart.houseOfSign(sign)
			val female = g in feminine
			var pts = 0
			// Each of the four tests adds 5, so scores run 0, 5, 10, 15 or 20.
			if (harshaHouse[g] == house) pts += 5
			if (sign in Dignities.ownSigns.getValue(g) || Dignities.isExalted(g, sign)) pts += 5
			// Feminine grahas gain in houses 1-3 and 7-9, masculine ones in 4-6 and 10-12.
			if (female && house in setOf(1, 2, 3, 7, 8, 9) || !female && house in setOf(4, 5, 6, 10, 11, 12)) pts += 5
			// Feminine grahas gain in a night chart and masculine ones in a day chart.
			if (female == night) pts += 5
			put(g, pts)
		}
	}

	internal fun jdToInstant(jd: Double): Instant =
		Instant.ofEpochMilli(jdToMs(jd).roundToLong())

	/** 2440587.5 is the Julian day of the Unix epoch. */
	internal fun jdToMs(jd: Double): Double =
		(jd - 2_440_587.5) * 86_400_000.0
}
