package org.welterex.jyotish.ui

import java.time.Instant
import java.time.LocalDate

import org.welterex.engine.Chart
import org.welterex.engine.ChartCalculator
import org.welterex.engine.Graha
import org.welterex.engine.IndicatorCalc
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Period
import org.welterex.engine.PersonalCalc
import org.welterex.engine.PersonalDay
import org.welterex.engine.Place
import org.welterex.engine.Vimshottari
import org.welterex.engine.VratDay
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.screens.place

// ── ForYou — kundli, chart, panchang, birth markers, day, dasha and vrats ─────

/**
 * Everything personalised to one kundli for one date.
 */
data class ForYou(
    val kundli: KundliEntity,
    val chart: Chart,
    val panchang: Panchang,
    val birthNak: Int,
    val birthSign: Int,
    val birthTithi: Int,
    val birthMonth: Int,
    val day: PersonalDay,
    val dasha: List<Period>,
    val vrats: List<VratDay>,
)

/**
 * The kundli personalisation is for: the active profile when it has birth
 * data, otherwise the self chart.
 */
suspend fun activeProfile(s: AppSettings): KundliEntity? {
    /**
     * A non-positive id means no profile is chosen. A chosen profile without birth data is
     * skipped, so the self chart is used instead.
     */
    val chosen = s.activeProfileId.takeIf { it > 0 }
        ?.let { AppContainer.db.kundli().get(it) }?.takeIf { it.hasBirth }
    /**
     * If no SELF chart with birth data exists this is null, and computeForYou then returns null.
     */
    return chosen
        ?: AppContainer.db.kundli().allWithBirth().firstOrNull { it.chartRole == ChartRole.SELF }
}

suspend fun computeForYou(
    s: AppSettings,
    date: LocalDate,
    /** days of vrat forecast to compute; 0 skips it */
    vratDays: Int = 30,
    /** an explicitly chosen profile; absent, the active profile applies */
    kundli: KundliEntity? = null,
    /** the place the panchang and vrats are taken at; absent, the settings' place */
    at: Place? = null,
): ForYou? {
    // An explicit kundli bypasses the active-profile lookup entirely.
    val k = kundli ?: activeProfile(s) ?: return null
    val chart = ChartCalculator.compute(k.toBirth(), s.chart)
    // getValue throws if the chart has no Moon entry. The birth Moon's nakshatra and sign drive
    // tarabalam, chandrabalam and the vrats.
    val moon = chart.grahas.getValue(Graha.MOON)
    // The birth chart keeps its own place. Only the day's panchang and the vrats use this place.
    val place = at ?: s.place()
    val p = PanchangCalc.compute(date, place, s.ayanamsa)
    val rules = AppContainer.panchangRules
    val indicators = IndicatorCalc.daily(p, s.ayanamsa, rules, s.showGujarati)
    val today = PersonalCalc.day(
        p, moon.nakshatra, moon.sign, s.ayanamsa, indicators, rules,
    )
    // tithi and amanta month at birth
    val natalTithi = PanchangCalc.at(chart.jdUt, s.ayanamsa).tithi
    val natalMonth = PanchangCalc.amantaMonth(chart.jdUt, s.ayanamsa).first
    return ForYou(
        kundli = k, chart = chart, panchang = p,
        birthNak = moon.nakshatra, birthSign = moon.sign,
        birthTithi = natalTithi,
        birthMonth = natalMonth,
        day = today,
        dasha = Vimshottari.running(Vimshottari.compute(chart), Instant.now(), 2),
        vrats = if (vratDays > 0) PersonalCalc.vrats(
            date, vratDays, place, s.ayanamsa,
            birthTithi = natalTithi,
            birthMonth = natalMonth,
            birthNak = moon.nakshatra,
        ) else emptyList(),
    )
}
