package org.welterex.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Birth chart, vargas, KP cusps, Shadbala, ashtakavarga and matching on the Delhi 1990 chart. */
class BirthChartTest {
    private val c = Delhi1990.chart

    @Test
    fun siderealPositionsAndLagnaMatchSwetest() {
        // swetest -b15.5.1990 -ut5:00 -sid1 -p0123456m -fPls
        val swetest = mapOf(
            Graha.SUN to 30.3890707, Graha.MOON to 269.8424361, Graha.MERCURY to 14.3249523,
            Graha.VENUS to 348.7599040, Graha.MARS to 324.3914173, Graha.JUPITER to 75.7608261,
            Graha.SATURN to 271.5284800, Graha.RAHU to 287.6287949, Graha.KETU to 107.6287949,
        )
        swetest.forEach { (g, lon) -> assertEquals("$g", lon, c.grahas.getValue(g).longitude, 1e-4) }
        assertEquals(true, c.grahas.getValue(Graha.MERCURY).retrograde)
        assertFalse(Ephemeris.reducedPrecision)
        // swetest -house77.2090,28.6139,P gives the tropical ascendant 123.6104503 and nutation 0.0032529;
        // its Lahiri ayanamsa 23.7257921 includes nutation, the engine's is the mean value.
        assertEquals(123.6104503 - (23.7257921 - 0.0032529), c.lagna.longitude, 1e-4)
        assertEquals(3, c.lagnaSign) // Karka
    }

    @Test
    fun vargasFollowTheirCountingRules() {
        val d9 = Vargas.of(c, Varga.D9)
        assertEquals(5, d9.lagnaSign)                        // Cancer 9.9°: 3rd navamsa from Cancer = Virgo
        assertEquals(9, d9.signs[Graha.SUN])            // Taurus 0.4°: earth signs start at Capricorn
        assertEquals(8, d9.signs[Graha.MOON])           // Sagittarius 29.8°: 9th from Aries
        assertEquals(1, d9.signs[Graha.MARS])           // Aquarius 24.4°: 8th from Libra = Taurus
        assertEquals(4, Varga.D3.sign(c.grahas.getValue(Graha.MOON).longitude)) // 3rd drekkana: 9th from Sagittarius
        assertEquals(2, Varga.D30.sign(c.grahas.getValue(Graha.MARS).longitude)) // odd sign 18–25°: Mercury's Gemini
    }

    @Test
    fun kpCuspsMatchSwetestAndSubLords() {
        val k = Kp.chart(Delhi1990.birth)
        // swetest -sid5 -house77.2090,28.6139,P: cusps 1 and 10 (the true KP ayanamsa)
        assertEquals(99.9815106, k.cusps.cusps[0], 1e-3)
        assertEquals(3.1844000, k.cusps.cusps[9], 1e-3)
        // 99.98° is 6.65° into Pushya (Saturn's star); Saturn, Mercury and Ketu subs end at 4.78°, Venus's at 7.0°.
        val asc = k.cuspLords(1)
        assertEquals(Graha.MOON, asc.signLord)
        assertEquals(Graha.SATURN, asc.starLord)
        assertEquals(Graha.VENUS, asc.subLord)
    }

    @Test
    fun shadbalaTotalsAndRatios() {
        val sb = Shadbala.compute(c)
        val row = sb.grahas.associateBy { it.graha }
        // BPHS naisargika bala and required rupas
        assertEquals(listOf(60.0, 51.43, 17.14, 25.71, 34.29, 42.86, 8.57), sb.grahas.map { it.naisargika })
        assertEquals(listOf(6.5, 6.0, 5.0, 7.0, 6.5, 5.5, 5.0), sb.grahas.map { it.requiredRupa })
        for (r in sb.grahas) {
            val sum = r.sthana + r.dig + r.kala + r.cheshta + r.naisargika + r.drik
            assertEquals("${r.graha}", sum / 60, r.totalRupa, 0.01)
            assertEquals("${r.graha}", r.totalRupa / r.requiredRupa, r.ratio, 0.01)
            assertEquals(r.uchcha + r.saptavargaja + r.ojayugma + r.kendradi + r.drekkana, r.sthana, 0.02)
        }
        // The Sun at 30.389° is 159.61° from its debilitation point 190°.
        assertEquals(159.611 / 3, row.getValue(Graha.SUN).uchcha, 0.01)
        // 15 May 1990 was a Tuesday; 10:30 falls in the fifth hora of the day, the Moon's.
        assertEquals(45.0, row.getValue(Graha.MARS).vara, 0.0)
        assertEquals(60.0, row.getValue(Graha.MOON).hora, 0.0)
        assertEquals(60.0, row.getValue(Graha.MERCURY).natonnata, 0.0)
        assertEquals(60.0, row.getValue(Graha.JUPITER).tribhaga, 0.0)
        // Bhava bala: the lagna (Karka) is the Moon's, so house 1 carries the Moon's total.
        assertEquals(12, sb.bhavas.size)
        assertEquals(row.getValue(Graha.MOON).totalRupa, sb.bhavas[0].adhipathi / 60, 0.01)
    }

    @Test
    fun sarvashtakavargaSumsTo337() {
        assertEquals(337, Ashtakavarga.compute(c).sarva.sum())
    }

    @Test
    fun ashtakootaSameStarAndSignScores28WithNadiDosha() {
        // Both Moons in Rohini pada 1 (Taurus): every koota full except Nadi, 36 − 8 = 28.
        val m = MatchMoon.ofNakshatraPada(3, 1)
        val r = Ashtakoota.match(m, m)
        assertEquals(36.0, r.max, 0.0)
        assertEquals(28.0, r.total, 0.0)
        assertEquals(0.0, r.koota(8).points, 0.0)
    }
}
