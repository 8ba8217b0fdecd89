package org.welterex.engine

/**
 * Arabic Parts (Sahams).
 *
 * Each saham is computed as a - b + c; for formulas marked [Formula.reverseAtNight]
 * the first two terms swap places in a night chart. 30° is added when c does not
 * lie between the two subtracted points.
 */
object Sahams {

    sealed class Term(val label: String) {
        class Body(val g: Graha) : Term(g.english)
        object Lagna : Term("Lagna")
        class Cusp(val house: Int) : Term("H$house")            // equal-house cusp
        class HouseLord(val house: Int) : Term("L$house")       // lord of sign in this house
        class Fixed(val lon: Double, label: String) : Term(label)
        class Saham(val name: String) : Term(name)              // result of a prior saham
    }

    data class Formula(
        val name: String,
        val a: Term,
        val b: Term,
        val c: Term,
        val reverseAtNight: Boolean,
    )

    private val L = Term.Lagna
    private fun p(g: Graha) = Term.Body(g)
    private val SU = p(Graha.SUN); private val MO = p(Graha.MOON); private val MA = p(Graha.MARS)
    private val ME = p(Graha.MERCURY); private val JU = p(Graha.JUPITER); private val VE = p(Graha.VENUS)
    private val SA = p(Graha.SATURN)

    /** Refers to the computed Punya saham (Moon - Sun + Lagna). */
    private val PUNYA = Term.Saham("Punya")

    /** All saham formulas, evaluated in order; later ones may use earlier results. */
    val formulas: List<Formula> = listOf(
        Formula("Punya", MO, SU, L, reverseAtNight = true),
        Formula("Vidya", SU, MO, L, reverseAtNight = true),
        Formula("Yasas", JU, PUNYA, L, reverseAtNight = true),
        Formula("Mitra", JU, PUNYA, VE, reverseAtNight = true),
        Formula("Mahatmya", PUNYA, MA, L, reverseAtNight = true),
        Formula("Asha", SA, MA, L, reverseAtNight = true),
        Formula("Samartha", MA, Term.HouseLord(1), L, reverseAtNight = true),
        Formula("Bhratri", JU, SA, L, reverseAtNight = false),
        Formula("Gaurava", JU, MO, SU, reverseAtNight = true),
        Formula("Pitri", SA, SU, L, reverseAtNight = true),
        Formula("Rajya", SA, SU, L, reverseAtNight = true),
        Formula("Matri", MO, VE, L, reverseAtNight = true),
        Formula("Putra", JU, MO, L, reverseAtNight = true),
        Formula("Jeeva", SA, JU, L, reverseAtNight = true),
        Formula("Karma", MA, ME, L, reverseAtNight = true),
        Formula("Roga", L, MO, L, reverseAtNight = false),
        Formula("Kali", JU, MA, L, reverseAtNight = true),
        Formula("Shastra", JU, SA, ME, reverseAtNight = true),
        Formula("Bandhu", ME, MO, L, reverseAtNight = true),
        Formula("Mrityu", Term.Cusp(8), MO, L, reverseAtNight = false),
        Formula("Desantara", Term.Cusp(9), Term.HouseLord(9), L, reverseAtNight = false),
        Formula("Artha", Term.Cusp(2), Term.HouseLord(2), L, reverseAtNight = false),
        Formula("Paradara", VE, SU, L, reverseAtNight = true),
        Formula("Vanik", MO, ME, L, reverseAtNight = true),
        // Placeholder entry: computeWith replaces it with Saturn - Sun (Moon at night)
        // + the lord of that body's sign.
        Formula("Karyasiddhi", SA, SU, Term.Fixed(Double.NaN, "lord of Sun's sign"), reverseAtNight = false),
        Formula("Vivaha", VE, SA, L, reverseAtNight = true),
        Formula("Santapa", SA, MO, Term.Cusp(6), reverseAtNight = true),
        Formula("Shraddha", VE, MA, L, reverseAtNight = true),
        Formula("Preeti", Term.Saham("Shastra"), PUNYA, L, reverseAtNight = true),
        Formula("Jadya", MA, SA, ME, reverseAtNight = true),
        Formula("Vyapara", MA, SA, L, reverseAtNight = false),
        Formula("Shatru", MA, SA, L, reverseAtNight = true),
        Formula("Jalapatana", Term.Fixed(105.0, "15 Cancer"), SA, L, reverseAtNight = true),
        Formula("Bandhana", PUNYA, SA, L, reverseAtNight = true),
        Formula("Apamrityu", Term.Cusp(8), MA, L, reverseAtNight = true),
        Formula("Labha", Term.Cusp(11), Term.HouseLord(11), L, reverseAtNight = false),
    )

    /**
     * True when [c] lies no further forward of [b] than [a] does, measuring
     * the arc forward around the zodiac.
     */
    fun between(a: Double, b: Double, c: Double): Boolean =
        Ephemeris.norm(c - b) <= Ephemeris.norm(a - b)

    /** Computes all sahams using [between] for the +30 check. */
    fun compute(chart: Chart, night: Boolean): List<SahamValue> = computeWith(chart, night, ::between)

    /**
     * Computes all sahams with a switchable between() check and optional
     * per-saham overrides for night reversal and the +30 rule.
     */
    internal fun computeWith(
        chart: Chart,
        night: Boolean,
        isBetween: (a: Double, b: Double, c: Double) -> Boolean,
        reverseOverride: Map<String, Boolean> = emptyMap(),
        plus30Override: Map<String, Boolean> = emptyMap(),
        unnormalisedCusps: Boolean = false,
        lordOf: (Int) -> Graha = { Signs.lord[it] },
    ): List<SahamValue> {
        // Earlier results feed later formulas by name, so the order of formulas matters.
        val results = mutableMapOf<String, Double>()
        val out = mutableListOf<SahamValue>()
        for (formula in formulas) {
            // Day charts never reverse; at night the override map wins over the formula's own
            // flag.
            var rev = if (night) reverseOverride.getOrDefault(formula.name, formula.reverseAtNight)
                      else false
            var f = formula
            // The check reads lordOf on the Lagna sign, so a custom lordOf changes when this swap
            // applies.
            if (formula.name == "Samartha" && lordOf(chart.lagnaSign) == Graha.MARS) {
                // When the Lagna lord is Mars, Samartha becomes Jupiter - Mars + Lagna.
                f = Formula("Samartha", JU, MA, L, true)
            }
            // Karyasiddhi is always rebuilt here, so its NaN placeholder term never reaches
            // termLon.
            if (f.name == "Karyasiddhi") {
                val planet = if (night) Graha.MOON else Graha.SUN
                // getValue throws if the chart lacks the chosen body.
                val lord = lordOf(chart.grahas.getValue(planet).sign)
                f = Formula("Karyasiddhi", SA, p(planet), p(lord), false)
                // Karyasiddhi's night variant comes from the choice of Moon over Sun, not from
                // swapping terms.
                rev = false
            }
            // When reversed, the first term becomes b and the subtracted one becomes a, so the
            // label below must swap the same way.
            val (a, c) = if (rev) termLon(chart, lordOf, results, unnormalisedCusps, f.b) to
                                   termLon(chart, lordOf, results, unnormalisedCusps, f.a)
                         else termLon(chart, lordOf, results, unnormalisedCusps, f.a) to
                                   termLon(chart, lordOf, results, unnormalisedCusps, f.b)
            val plus = termLon(chart, lordOf, results, unnormalisedCusps, f.c)
            // May fall outside 0..360 before the 30° step; norm below brings it back into range.
            var lon = a - c + plus
            // Add 30° when the added point does not lie between the two subtracted points.
            val plus30 = plus30Override.getOrDefault(formula.name, true)
            // The test takes the arc forward from c to plus against c to a, so it uses the order
            // after any night swap. Example: a=100, c=40, plus=70 lies between, no 30° added;
            // plus=130 is outside, so 30° is added.
            if (plus30 && !isBetween(a, c, plus)) lon += 30.0
            lon = Ephemeris.norm(lon)
            // Stored by formula name before later formulas run, so Term.Saham only resolves names
            // listed earlier in formulas; otherwise getValue throws.
            results[formula.name] = lon
            val (lbl1, lbl2) = if (rev) f.b.label to f.a.label else f.a.label to f.b.label
            // The flag reported is the formula's own reverseAtNight, not whether this chart
            // actually reversed.
            out += SahamValue(f.name, lon, "$lbl1 - $lbl2 + ${f.c.label}", f.reverseAtNight)
        }
        return out
    }

    private fun termLon(
        chart: Chart,
        lordOf: (Int) -> Graha,
        results: Map<String, Double>,
        unnormalisedCusps: Boolean,
        t: Term,
    ): Double = when (t) {
        is Term.Body -> chart.grahas.getValue(t.g).longitude
        Term.Lagna -> chart.lagna.longitude
        is Term.Cusp -> {
            // Equal houses: cusp n lies (n-1)*30° past the Lagna, e.g. Lagna 350° gives H2 at
            // 380°, normed to 20°.
            val raw = chart.lagna.longitude + (t.house - 1) * 30.0
            if (unnormalisedCusps) raw else Ephemeris.norm(raw)
        }
        is Term.HouseLord -> chart.grahas.getValue(lordOf((chart.lagnaSign + t.house - 1) % 12)).longitude
        is Term.Fixed -> t.lon
        is Term.Saham -> results.getValue(t.name)
    }
}
