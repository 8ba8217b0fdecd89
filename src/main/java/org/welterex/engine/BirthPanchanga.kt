package org.welterex.engine

/** Birth panchanga of a chart: tithi and paksha, nakshatra with the Moon's pada, yoga,
 *  karana, weekday (vaar) and the amanta lunar month with its adhika flag. */
object BirthPanchanga {
    data class Info(
        val tithi: Int, val tithiName: String, val paksha: String,
        val nakshatra: Int, val nakshatraName: String, val pada: Int,
        val yoga: Int, val yogaName: String,
        val karana: Int, val karanaName: String,
        val vaar: Int, val vaarName: String,
        val month: Int, val monthName: String, val adhika: Boolean,
    )

    fun of(chart: Chart): Info {
        val ay = chart.settings.ayanamsa
        val p = PanchangCalc.at(chart.jdUt, ay)
        val ctx = Shadbala.Ctx(chart)
        /**
         * DayOfWeek runs Monday=1..Sunday=7, so % 7 maps Sunday to 0 and keeps the rest.
         */
        var vaar = chart.birth.dateTime.dayOfWeek.value % 7 // PanchangCalc.vaarNames is Sunday-first
        /**
         * Birth before sunrise counts as the previous weekday: a Monday 04:00 birth before sunrise
         * gives index 0, Sunday.
         */
        if (ctx.tobh < ctx.sunrise) vaar = (vaar + 6) % 7 // vedic day still the night before
        val (m, ad) = PanchangCalc.amantaMonth(chart.jdUt, ay)
        val moon = chart.grahas.getValue(Graha.MOON)
        return Info(
            tithi = p.tithi, tithiName = PanchangCalc.tithiName(p.tithi),
            paksha = if (p.tithi < 15) "Shukla" else "Krishna",
            nakshatra = p.nakshatra, nakshatraName = Nakshatras.names[p.nakshatra],
            pada = moon.pada,
            yoga = p.yoga, yogaName = PanchangCalc.yogaNames[p.yoga],
            karana = p.karana, karanaName = PanchangCalc.karanaName(p.karana),
            vaar = vaar, vaarName = PanchangCalc.vaarNames[vaar],
            month = m, monthName = PanchangCalc.monthNames[m], adhika = ad,
        )
    }
}
