package org.welterex.engine

import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Shadbala, the six-fold strength of BPHS, for the seven grahas Sun to Saturn:
 *
 *  - STHANA: uchcha + saptavargaja + ojayugma + kendradi + drekkana.
 *  - DIG: the arc from the graha's powerless point, ÷ 3.
 *  - KALA: natonnata + paksha + tribhaga + abda + masa + vara + hora + ayana + yuddha.
 *  - CHESHTA: the Sun's from its ayana, the Moon's from its paksha, the others from the
 *    cheshta kendra (seeghrochcha − (mean + true)/2) ÷ 3, with modern mean longitudes.
 *  - NAISARGIKA: fixed.
 *  - DRIK: the sphuta drishti received, benefics adding and malefics subtracting; a quarter
 *    of it, but Mercury's and Jupiter's in full.
 *
 * Parts are in virupas (60 to a rupa); [Row.totalRupa] is the sum ÷ 60 and [Row.ratio] that
 * over the required rupas. [Result.bhavas] is [BhavaBala] fed with the graha totals.
 */
object Shadbala {

    /** The seven grahas, in the order of [Ctx.lon], [Ctx.sign] and the totals. */
    val GRAHAS = listOf(Graha.SUN, Graha.MOON, Graha.MARS, Graha.MERCURY, Graha.JUPITER, Graha.VENUS, Graha.SATURN)

    /**
     * These are in GRAHAS order and are sevenths of 60: Sun 7, Moon 6, Mars 2, Mercury 3, Jupiter
     * 4, Venus 5, Saturn 1.
     */
    private val NAISARGIKA = listOf(60.0, 51.43, 17.14, 25.71, 34.29, 42.86, 8.57)

    /** Required strength in rupas (BPHS). */
    private val REQUIRED = listOf(6.5, 6.0, 5.0, 7.0, 6.5, 5.5, 5.0)

    private val SAPTAVARGAS = listOf(Varga.D1, Varga.D2, Varga.D3, Varga.D7, Varga.D9, Varga.D12, Varga.D30)

    /**
     * 12.3456 becomes 12.35.
     */
    fun r2(x: Double): Double = round(x * 100.0) / 100.0

    /**
     * Sphuta drishti in virupas of graha [g] on a point [angle] degrees ahead of it, with the
     * special aspects of Mars, Jupiter and Saturn added. Not quartered.
     */
    fun drishti(angle: Double, g: Graha): Double {
        val a = Ephemeris.norm(angle)
        // The curve is continuous: 0 at 30°, 15 at 60°, 45 at 90°, 30 at 120°, 0 at 150°, 60 at
        // 180° and 0 again from 300°.
        val base = when {
            a >= 30 && a < 60 -> (a - 30) / 2
            a >= 60 && a < 90 -> a - 45
            a >= 90 && a < 120 -> (120 - a) / 2 + 30
            a >= 120 && a < 150 -> 150 - a
            a >= 150 && a < 180 -> 2 * (a - 150)
            a >= 180 && a < 300 -> (300 - a) / 2
            else -> 0.0
        }
        val special = when (g) {
            // The special aspects add to the base, so Mars at 100° has 40 + 15 = 55.
            Graha.MARS -> if (a >= 90 && a < 120 || a >= 210 && a < 240) 15.0 else 0.0
            Graha.JUPITER -> if (a >= 120 && a < 150 || a >= 240 && a < 270) 30.0 else 0.0
            Graha.SATURN -> if (a >= 60 && a < 90 || a >= 270 && a < 300) 45.0 else 0.0
            else -> 0.0
        }
        return base + special
    }

    /**
     * What the strengths of one chart are computed from. [classical] picks the bhava bala path,
     * [bhavaCusps] its cusps on that path. [tobh] and [sunrise] are JD UT: the birth and the
     * sunrise of the birth's civil date at the birth place.
     */
    class Ctx(
        val chart: Chart,
        variant: ShadbalaVariant = ShadbalaVariant.CLASSICAL,
        val bhavaCusps: BhavaCusps = BhavaCusps.EQUAL,
    ) {
        val classical = variant == ShadbalaVariant.CLASSICAL
        val lon = DoubleArray(7) { chart.grahas.getValue(GRAHAS[it]).longitude }
        val sign = IntArray(7) { (lon[it] / 30).toInt() }

        /** Sidereal Placidus cusps, index 0 = house 1; 0, 3, 6 and 9 are the angles. */
        val placidus: DoubleArray = Ephemeris.houses(chart.jdUt, chart.birth.latitude, chart.birth.longitude, 'P')
            .let { h -> DoubleArray(12) { Ephemeris.norm(h[it + 1] - chart.ayanamsaValue) } }

        /** Moon − Sun, 0..360; under 180 the Moon is waxing. */
        internal val elongation = Ephemeris.norm(lon[1] - lon[0])

        /** Jupiter, Venus, the waxing Moon, and Mercury unless a malefic shares its sign. */
        val benefics: Set<Graha> = buildSet {
            add(Graha.JUPITER); add(Graha.VENUS)
            if (elongation < 180) add(Graha.MOON)
            val malefics = listOf(Graha.SUN, Graha.MARS, Graha.SATURN, Graha.RAHU, Graha.KETU) +
                if (elongation < 180) emptyList() else listOf(Graha.MOON)
            val mercury = chart.grahas.getValue(Graha.MERCURY).sign
            // A graha missing from the chart counts as not sharing the sign.
            if (malefics.none { chart.grahas[it]?.sign == mercury }) add(Graha.MERCURY)
        }

        val tobh = chart.jdUt
        private val place = Place(chart.birth.latitude, chart.birth.longitude, chart.birth.zone)
        private val civilDate: LocalDate = chart.birth.dateTime.toLocalDate()
        val sunrise = sunriseOf(civilDate)

        /** The vedic day runs from sunrise to sunrise: a birth before sunrise belongs to the day before. */
        internal val vedicDate: LocalDate = if (tobh < sunrise) civilDate.minusDays(1) else civilDate
        internal val daySunrise = if (tobh < sunrise) sunriseOf(vedicDate) else sunrise
        /**
         * With no sunset, as near the poles, the day is taken as half a day.
         */
        internal val daySunset = PanchangCalc.riseSet(daySunrise, 0, place, rise = false) ?: (daySunrise + 0.5)
        /**
         * Likewise, with no next sunrise, one day after this sunrise is taken.
         */
        internal val nextSunrise = PanchangCalc.riseSet(daySunset, 0, place, rise = true) ?: (daySunrise + 1.0)

        private fun sunriseOf(date: LocalDate): Double {
            val midnight = Ephemeris.julianDayUt(date.atStartOfDay(), chart.birth.offsetUsed)
            // With no sunrise, six hours after local midnight is used.
            return PanchangCalc.riseSet(midnight, 0, place, rise = true) ?: (midnight + 0.25)
        }
    }

    /** One graha's strengths; every part in virupas, the totals in rupas. */
    data class Row(
        val graha: Graha,
        val uchcha: Double, val saptavargaja: Double, val ojayugma: Double, val kendradi: Double,
        val drekkana: Double, val sthana: Double,
        val dig: Double,
        val natonnata: Double, val paksha: Double, val tribhaga: Double, val abda: Double, val masa: Double,
        val vara: Double, val hora: Double, val ayana: Double, val yuddha: Double, val kala: Double,
        val cheshta: Double,
        val naisargika: Double,
        val drik: Double,
        val totalRupa: Double, val requiredRupa: Double, val ratio: Double,
        /** Ishta and kashta phala (of 60), from uchcha and cheshta bala. */
        val ishta: Double, val kashta: Double,
    )

    class Result(val grahas: List<Row>, val bhavas: List<BhavaBala.Row>)

    fun compute(chart: Chart, cusps: BhavaCusps = BhavaCusps.EQUAL): Result {
        val c = Ctx(chart, ShadbalaVariant.CLASSICAL, cusps)
        val idx = GRAHAS.indices
        val uchcha = idx.map { uchcha(c, it) }
        val sapta = idx.map { saptavargaja(c, it) }
        val oja = idx.map { ojayugma(c, it) }
        val kendra = idx.map { kendradi(c, it) }
        val drek = idx.map { drekkana(c, it) }
        val dig = idx.map { dig(c, it) }
        val naton = idx.map { natonnata(c, it) }
        val paksha = idx.map { paksha(c, it) }
        val tribhaga = tribhaga(c)
        val (abda, masa, vara, hora) = lords(c)
        val ayana = idx.map { ayana(c, it) }
        val cheshta = cheshta(c, paksha, ayana)
        val drik = idx.map { drik(c, it) }
        // All but yuddha, which moves the difference of these between two grahas at war.
        val before = idx.map {
            uchcha[it] + sapta[it] + oja[it] + kendra[it] + drek[it] + dig[it] + naton[it] + paksha[it] +
                tribhaga[it] + abda[it] + masa[it] + vara[it] + hora[it] + ayana[it] + cheshta[it] + NAISARGIKA[it] + drik[it]
        }
        val yuddha = yuddha(c, before)
        val rows = idx.map { i ->
            val sthana = uchcha[i] + sapta[i] + oja[i] + kendra[i] + drek[i]
            val kala = naton[i] + paksha[i] + tribhaga[i] + abda[i] + masa[i] + vara[i] + hora[i] + ayana[i] + yuddha[i]
            // The total includes yuddha, which the sum above does not.
            val total = (before[i] + yuddha[i]) / 60.0
            Row(
                GRAHAS[i], r2(uchcha[i]), r2(sapta[i]), r2(oja[i]), r2(kendra[i]), r2(drek[i]), r2(sthana),
                r2(dig[i]),
                r2(naton[i]), r2(paksha[i]), r2(tribhaga[i]), r2(abda[i]), r2(masa[i]), r2(vara[i]), r2(hora[i]),
                r2(ayana[i]), r2(yuddha[i]), r2(kala),
                r2(cheshta[i]), NAISARGIKA[i], r2(drik[i]),
                r2(total), REQUIRED[i], r2(total / REQUIRED[i]),
                r2(sqrt(uchcha[i] * cheshta[i])), r2(sqrt((60 - uchcha[i]) * (60 - cheshta[i]))),
            )
        }
        /**
         * Bhava bala is fed the unrounded totals.
         */
        val totals = DoubleArray(7) { before[it] + yuddha[it] }
        return Result(rows, BhavaBala.compute(c, totals))
    }

    // ---------------------------------------------------------------- sthana

    /** 60 at the exaltation point, 0 at the debilitation point, linear in between. */
    private fun uchcha(c: Ctx, i: Int): Double {
        val (s, d) = Dignities.exaltation.getValue(GRAHAS[i])
        // The distance is measured from the debilitation point, so a graha 90° from it gets 30,
        // and at its exaltation it gets 60.
        return ChartCalculator.angularDistance(c.lon[i], s * 30.0 + d + 180.0) / 3.0
    }

    /**
     * D1, D2, D3, D7, D9, D12 and D30: moolatrikona 45 (by degree, in the rasi only), own sign 30,
     * then the compound relation with the sign lord: 20, 15, 10, 4, 2.
     */
    private fun saptavargaja(c: Ctx, i: Int): Double {
        val g = GRAHAS[i]
        val (ms, from, to) = Dignities.moolatrikona.getValue(g)
        return SAPTAVARGAS.sumOf { v ->
            val s = Vargas.sign(v, c.lon[i])
            val lord = Signs.lord[s]
            val deg = c.lon[i] - c.sign[i] * 30.0
            // In every varga the temporary relation is taken from the rasi signs of the graha and
            // of the lord.
            when {
                // Moolatrikona counts only from `from` up to, but not including, `to`, in the
                // rasi.
                v == Varga.D1 && s == ms && deg >= from && deg < to -> 45.0
                lord == g -> 30.0
                else -> when (Dignities.compound(Dignities.natural(g, lord),
                    Dignities.temporary(c.sign[i], c.sign[GRAHAS.indexOf(lord)]))) {
                    CompoundRelation.GREAT_FRIEND -> 20.0
                    CompoundRelation.FRIEND -> 15.0
                    CompoundRelation.NEUTRAL -> 10.0
                    CompoundRelation.ENEMY -> 4.0
                    CompoundRelation.GREAT_ENEMY -> 2.0
                }
            }
        }
    }

    /** 15 each for the rasi and the navamsa: the Moon and Venus in even signs, the others in odd. */
    private fun ojayugma(c: Ctx, i: Int): Double {
        val wantsEven = GRAHAS[i] == Graha.MOON || GRAHAS[i] == Graha.VENUS
        // Index 0 (Aries) is an odd sign.
        fun pts(sign: Int) = if ((sign % 2 == 1) == wantsEven) 15.0 else 0.0
        return pts(c.sign[i]) + pts(Vargas.sign(Varga.D9, c.lon[i]))
    }

    /** 60 in a kendra from the lagna, 30 in a panapara, 15 in an apoklima. */
    private fun kendradi(c: Ctx, i: Int): Double = when (c.chart.houseOfSign(c.sign[i]) % 3) {
        // Houses 1, 4, 7 and 10 give 60, houses 2, 5, 8 and 11 give 30, and the rest give 15.
        1 -> 60.0
        2 -> 30.0
        else -> 15.0
    }

    /** 15 when a male graha is in the first drekkana, a neutral one in the second, a female one in the third. */
    private fun drekkana(c: Ctx, i: Int): Double {
        val want = when (GRAHAS[i]) {
            Graha.SUN, Graha.MARS, Graha.JUPITER -> 0
            Graha.MERCURY, Graha.SATURN -> 1
            else -> 2
        }
        // 0–10° is the first drekkana, 10–20° the second and 20–30° the third. Clamping keeps 30°
        // in the third.
        return if (((c.lon[i] - c.sign[i] * 30.0) / 10).toInt().coerceIn(0, 2) == want) 15.0 else 0.0
    }

    // ---------------------------------------------------------------- dig

    /**
     * Jupiter and Mercury are strong at the ascendant, the Sun and Mars at the MC, Saturn at the
     * descendant, the Moon and Venus at the IC; the powerless point is opposite.
     */
    private fun dig(c: Ctx, i: Int): Double {
        val strong = when (GRAHAS[i]) {
            Graha.JUPITER, Graha.MERCURY -> 0
            Graha.SUN, Graha.MARS -> 9
            Graha.SATURN -> 6
            else -> 3
        }
        // The Sun is strong at cusp 9 (the MC), so its powerless point is cusp 3, and at the MC it
        // gets 180 / 3 = 60.
        return ChartCalculator.angularDistance(c.lon[i], c.placidus[(strong + 6) % 12]) / 3.0
    }

    // ---------------------------------------------------------------- kala

    /**
     * The Sun, Jupiter and Venus gain towards noon, the Moon, Mars and Saturn towards midnight:
     * 60 at their time, 0 twelve hours away. Mercury always has 60. Noon is midway between
     * sunrise and sunset.
     */
    private fun natonnata(c: Ctx, i: Int): Double {
        val noon = (c.daySunrise + c.daySunset) / 2
        // The birth is placed in the day from noon and wrapped into 0..1. Six hours after noon
        // gives 0.25, so day bala is 30.
        val off = ((c.tobh - noon) % 1.0 + 1.0) % 1.0
        val fromNoon = minOf(off, 1 - off)                     // days, 0..0.5
        val day = 60.0 * (1 - fromNoon / 0.5)
        return when (GRAHAS[i]) {
            Graha.SUN, Graha.JUPITER, Graha.VENUS -> day
            Graha.MERCURY -> 60.0
            else -> 60.0 - day
        }
    }

    /**
     * The Moon's distance from the Sun, taken up to 180°, ÷ 3 for benefics; 60 less that for
     * malefics. The Moon's is doubled.
     */
    private fun paksha(c: Ctx, i: Int): Double {
        // The elongation is folded to 0..180, so a full Moon gives 180 and a new Moon 0.
        val a = if (c.elongation > 180) 360 - c.elongation else c.elongation
        return when {
            // This is at most 120, at full Moon.
            GRAHAS[i] == Graha.MOON -> 2 * a / 3
            GRAHAS[i] in c.benefics -> a / 3
            else -> 60 - a / 3
        }
    }

    /**
     * Day and night in thirds: Mercury, the Sun and Saturn rule the day's, the Moon, Venus and
     * Mars the night's; the ruler of the birth's third has 60. Jupiter always has 60.
     */
    private fun tribhaga(c: Ctx): DoubleArray {
        val out = DoubleArray(7)
        out[GRAHAS.indexOf(Graha.JUPITER)] = 60.0
        // Night runs from sunset to the next sunrise, so a birth before sunrise falls in the
        // previous vedic day's night.
        val night = c.tobh >= c.daySunset
        val (a, b) = if (night) c.daySunset to c.nextSunrise else c.daySunrise to c.daySunset
        // The third is 0..2 and clamped for a birth exactly at its end.
        val part = (3 * (c.tobh - a) / (b - a)).toInt().coerceIn(0, 2)
        val lord = (if (night) listOf(Graha.MOON, Graha.VENUS, Graha.MARS)
            else listOf(Graha.MERCURY, Graha.SUN, Graha.SATURN))[part]
        out[GRAHAS.indexOf(lord)] = 60.0
        return out
    }

    /**
     * Abda 15, masa 30, vara 45 and hora 60 for the lords of the birth's year, month, weekday
     * and hora. Year and month are the 360- and 30-day spans of the ahargana counted from the
     * Kali epoch (JD 588465.5, a Friday); their lords are the weekday lords of their first days.
     * Horas are those of the panchang: twelve parts of the day and of the night.
     */
    private fun lords(c: Ctx): List<DoubleArray> {
        // Epoch day 0, 1970-01-01, is JD 2440587.5 = 588465.5 + 1852122.
        val ahargana = c.vedicDate.toEpochDay() + 1_852_122L   // days since the Kali epoch
        // GRAHAS is in weekday order from Sunday, and the epoch is weekday 5.
        fun weekdayLord(day: Long) = Math.floorMod(5 + day, 7)
        // The year starts on a multiple of 360 days: ahargana 1000 gives day 720.
        val abda = weekdayLord(ahargana / 360 * 360)
        val masa = weekdayLord(ahargana / 30 * 30)
        val vara = weekdayLord(ahargana)
        val night = c.tobh >= c.daySunset
        val (a, b) = if (night) c.daySunset to c.nextSunrise else c.daySunrise to c.daySunset
        // Horas 0..11 are the day's and 12..23 the night's.
        val n = (12 * (c.tobh - a) / (b - a)).toInt().coerceIn(0, 11) + if (night) 12 else 0
        val order = PanchangCalc.horaOrder
        // Counting starts at the weekday lord's place in the hora order and moves n places,
        // wrapping at 7.
        val hora = GRAHAS.indexOf(order[(order.indexOf(GRAHAS[vara]) + n) % 7])
        return listOf(abda to 15.0, masa to 30.0, vara to 45.0, hora to 60.0).map { (g, v) ->
            DoubleArray(7).also { it[g] = v }
        }
    }

    /**
     * (24 + kranti) / 48 × 60, kranti being the declination of the sayana longitude: north adds
     * for the Sun, Mars, Jupiter and Venus, south for the Moon and Saturn, either for Mercury.
     * The Sun's is doubled.
     */
    private fun ayana(c: Ctx, i: Int): Double {
        val kranti = declination(c, i)
        val k = when (GRAHAS[i]) {
            Graha.MOON, Graha.SATURN -> -kranti
            Graha.MERCURY -> abs(kranti)
            else -> kranti
        }
        // A kranti of +24 gives 60 and −24 gives 0, so the Sun's ranges up to 120.
        val v = (24 + k) / 48 * 60
        return if (GRAHAS[i] == Graha.SUN) 2 * v else v
    }

    private fun declination(c: Ctx, i: Int): Double {
        val eps = Math.toRadians(Ephemeris.obliquityAndNutation(c.tobh).first)
        // The declination is taken on the ecliptic, with latitude 0, from the sayana longitude.
        val sayana = Math.toRadians(c.lon[i] + c.chart.ayanamsaValue)
        return Math.toDegrees(asin(sin(sayana) * sin(eps)))
    }

    /**
     * Two of Mars to Saturn within a degree of each other are at war: the difference of their
     * other strengths goes to the stronger and is taken from the weaker.
     */
    private fun yuddha(c: Ctx, other: List<Double>): DoubleArray {
        val out = DoubleArray(7)
        // Only Mars to Saturn, indices 2 to 6, can be at war. A graha at war with two others gains
        // or loses from each.
        for (a in 2 until 7) for (b in a + 1 until 7) {
            if (ChartCalculator.angularDistance(c.lon[a], c.lon[b]) >= 1.0) continue
            // When b is the stronger, d is negative, so the same two steps move strength toward b.
            val d = other[a] - other[b]
            // The stronger gains the difference and the weaker loses it.
            out[a] += d; out[b] -= d
        }
        return out
    }

    // ---------------------------------------------------------------- cheshta

    /**
     * The Sun's cheshta is its ayana bala and the Moon's its paksha bala (each before doubling).
     * For the others: the seeghrochcha less the mean of the mean and true longitudes, taken up
     * to 180°, ÷ 3. The seeghrochcha of Mars, Jupiter and Saturn is the mean Sun, their mean
     * longitude their own; for Mercury and Venus the two change places.
     */
    private fun cheshta(c: Ctx, paksha: List<Double>, ayana: List<Double>): DoubleArray {
        // This is Julian centuries from J2000.0.
        val t = (c.tobh - 2451545.0) / 36525.0
        // Mean tropical longitudes of date (Meeus, Astronomical Algorithms, table 31.A), made sidereal.
        fun mean(l0: Double, rate: Double) = Ephemeris.norm(l0 + rate * t - c.chart.ayanamsaValue)
        val sun = mean(280.46646, 36000.76983)
        val planet = mapOf(
            Graha.MERCURY to mean(252.250906, 149474.0722491),
            Graha.VENUS to mean(181.979801, 58519.2130302),
            Graha.MARS to mean(355.433, 19141.6964471),
            Graha.JUPITER to mean(34.351519, 3036.3027748),
            Graha.SATURN to mean(50.077444, 1223.5110686),
        )
        return DoubleArray(7) { i ->
            when (val g = GRAHAS[i]) {
                // Halving undoes the doubling that ayana and paksha gave the Sun and the Moon.
                Graha.SUN -> ayana[i] / 2
                Graha.MOON -> paksha[i] / 2
                else -> {
                    val inner = g == Graha.MERCURY || g == Graha.VENUS
                    val seeghra = if (inner) planet.getValue(g) else sun
                    val mean = if (inner) sun else planet.getValue(g)
                    // Halfway from the mean to the true longitude, the short way round.
                    val half = mean + halfArc(mean, c.lon[i])
                    ChartCalculator.angularDistance(seeghra, half) / 3.0
                }
            }
        }
    }

    /** Half the signed shortest arc from a to b. */
    private fun halfArc(a: Double, b: Double): Double {
        val d = Ephemeris.norm(b - a)
        // From 350 to 10 this gives +10, and from 10 to 350 it gives −10.
        return (if (d > 180) d - 360 else d) / 2
    }

    // ---------------------------------------------------------------- drik

    private fun drik(c: Ctx, i: Int): Double {
        var sum = 0.0
        for (a in 0 until 7) {
            if (a == i) continue
            val g = GRAHAS[a]
            // The angle is measured from the aspecting graha a forward to graha i.
            var v = drishti(Ephemeris.norm(c.lon[i] - c.lon[a]), g)
            // Only Mercury's and Jupiter's drishti count in full; the others' are quartered.
            if (g != Graha.MERCURY && g != Graha.JUPITER) v /= 4.0
            sum += if (g in c.benefics) v else -v
        }
        return sum
    }
}
