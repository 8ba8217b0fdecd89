package org.welterex.engine

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.math.cos
import kotlin.math.floor
import swisseph.SweConst
import swisseph.SweDate
import swisseph.SwissEph

/**
 * Thread-safe swisseph wrapper. All calls are relative to a JD in UT unless noted otherwise.
 */
object Ephemeris {

    /** True once any call had to fall back to reduced precision (Swiss Ephemeris files missing). */
    @Volatile
    var reducedPrecision: Boolean = false
        private set

    private var swe: SwissEph? = null
    private val lock = Any()
    private var sidMode: Int = -1

    val SUPPORTED_YEARS = 1800..2199

    fun init(ephePath: String) {
        synchronized(lock) {
            swe?.swe_close()
            swe = SwissEph(ephePath)
            // A new SwissEph instance has no sidereal mode set, so the cache is reset to force
            // setSid to apply it again.
            sidMode = -1
        }
    }

    internal fun <T> use(block: (SwissEph) -> T): T = synchronized(lock) {
        // When init has not been called, this lazily creates a default SwissEph and keeps it for
        // later calls.
        val s = swe ?: SwissEph().also { swe = it }
        block(s)
    }

    // ---- time conversions ----

    fun julianDayUt(instant: Instant): Double {
        val z = instant.atZone(ZoneOffset.UTC).toLocalDateTime()
        return julianDayUt(z, ZoneOffset.UTC)
    }

    fun julianDayUt(local: LocalDateTime, zone: ZoneId): Double {
        val z = local.atZone(zone).withZoneSameInstant(ZoneOffset.UTC)
        // There are 3.6e12 nanoseconds in an hour, so ut is a fractional hour of the UTC day.
        val ut = z.hour + z.minute / 60.0 + z.second / 3600.0 + z.nano / 3_600_000_000_000.0
        return SweDate.getJulDay(z.year, z.monthValue, z.dayOfMonth, ut, true)
    }

    /** ΔT = TT − UT in days: table lookup where covered, otherwise swisseph's own estimate. */
    fun deltaT(jdUt: Double): Double {
        // y = year as decimal
        val y = 2000.0 + (jdUt - 2451544.5) / 365.2425
        // table lookup, linear interpolation
        val idx = floor(y).toInt()
        // Table entry i holds year 1600+i, and the bound leaves room for i+1; for example,
        // y=1900.25 gives 0.75*seconds[300] + 0.25*seconds[301].
        val i = idx - 1600
        if (i >= 0 && i < DeltaTTable.seconds.size - 1) {
            val frac = y - floor(y)
            val dtSeconds = DeltaTTable.seconds[i] * (1 - frac) + DeltaTTable.seconds[i + 1] * frac
            // The table is in seconds, and the return value is in days.
            return dtSeconds / 86400.0
        }
        return SweDate.getDeltaT(jdUt)
    }

    fun jdTt(jdUt: Double): Double = jdUt + deltaT(jdUt)

    // ---- ayanamsa ----

    private fun SwissEph.setSid(ayanamsa: Ayanamsa) {
        // This only calls swe_set_sid_mode when the mode changes, because the cache is valid only
        // for the current swe instance.
        if (sidMode != ayanamsa.sweId) {
            this.swe_set_sid_mode(ayanamsa.sweId, 0.0, 0.0)
            sidMode = ayanamsa.sweId
        }
    }

    fun ayanamsa(jdUt: Double, ayanamsa: Ayanamsa): Double = use { s ->
        s.setSid(ayanamsa)
        s.swe_get_ayanamsa(jdTt(jdUt))
    }

    // ---- body positions ----

    private fun calc(jdUt: Double, body: Int, flags: Int, ayanamsa: Ayanamsa? = null): DoubleArray {
        return use { s ->
            // The sidereal mode is global to libswe, so it is set in the same locked section as
            // the calculation that reads it.
            ayanamsa?.let { s.setSid(it) }
            val res = DoubleArray(6)
            val serr = StringBuffer()
            val f = s.swe_calc(jdTt(jdUt), body, flags, res, serr)
            if (f < 0) throw IllegalStateException("swe_calc failed for body $body: $serr")
            // If SWIEPH was requested but the returned flags lack it, swisseph fell back to a less
            // precise ephemeris.
            if (flags and SweConst.SEFLG_SWIEPH != 0 && f and SweConst.SEFLG_SWIEPH == 0) {
                reducedPrecision = true
            }
            res
        }
    }

    /** Position in sidereal ecliptic longitude. Returns (lon, speed). */
    fun sidereal(jdUt: Double, body: Int, ayanamsa: Ayanamsa): DoubleArray {
        val flags = SweConst.SEFLG_SPEED or SweConst.SEFLG_SIDEREAL or SweConst.SEFLG_SWIEPH
        val res = calc(jdUt, body, flags, ayanamsa)
        return doubleArrayOf(norm(res[0]), res[3])
    }

    /** Tropical ecliptic position: (lon, lat, speed). */
    fun tropical(jdUt: Double, body: Int): DoubleArray {
        val ecl = calc(jdUt, body, SweConst.SEFLG_SPEED or SweConst.SEFLG_SWIEPH)
        return doubleArrayOf(norm(ecl[0]), ecl[1], ecl[3])
    }

    /**
     * True obliquity and nutation in longitude (degrees) at [jdUt], taken from xx[0] and xx[2]
     * of the ECL_NUT result.
     */
    internal fun obliquityAndNutation(jdUt: Double): Pair<Double, Double> {
        val res = calc(jdUt, SweConst.SE_ECL_NUT, 0)
        return res[0] to res[2]
    }

    /**
     * Sidereal time in hours: Earth rotation angle plus the precession polynomial (arcsec),
     * then + equation of the equinoxes.
     */
    fun siderealTime(jdUt: Double): Double {
        val d = jdUt - 2451545.0
        val t = (jdTt(jdUt) - 2451545.0) / 36525.0
        // The fraction of a turn is reduced with % 1.0 and can be negative before 2000, and the
        // norm below handles that.
        val eraDeg = Math.toDegrees((0.00273781191135448 * d + 0.779057273264 + d) % 1.0 * (2 * Math.PI))
        val precArcsec = t * ((((-3.68e-8 * t - 2.9956e-5) * t - 4.4e-7) * t + 1.3915817) * t + 4612.156534) +
            0.014506
        // equation of the equinoxes = Δψ·cos ε
        val (eps, nut) = obliquityAndNutation(jdUt)
        val eqEq = nut * cos(Math.toRadians(eps)) // degrees
        // Hours are degrees / 15, so after norm the result is 0 until 24.
        return norm(eraDeg + precArcsec / 3600.0 + eqEq) / 15.0
    }

    // ---- houses ----

    /**
     * index 0 = ascendant, 1..12 = house cusps, 13 = MC.
     * All degrees 0..360.
     */
    fun houses(jdUt: Double, lat: Double, lon: Double, hsys: Char = 'P'): DoubleArray {
        // ARMC is local sidereal time in degrees; lon is added as-is, so east longitudes are
        // positive.
        val armc = norm(siderealTime(jdUt) * 15.0 + lon)
        val eps = obliquityAndNutation(jdUt).first
        return use { s ->
            val cusps = DoubleArray(13)
            val ascmc = DoubleArray(10)
            s.swe_houses_armc(armc, lat, eps, hsys.code, cusps, ascmc)
            // layout: [0]=asc, [1..12]=cusps, [13]=mc
            val out = DoubleArray(14)
            out[0] = ascmc[0]
            for (i in 1..12) out[i] = cusps[i]
            out[13] = ascmc[1]
            out
        }
    }

    fun norm(deg: Double): Double {
        // Kotlin % keeps the sign of deg, so for example -30 gives -30, which is shifted to 330.
        val r = deg % 360.0
        return if (r < 0) r + 360.0 else r
    }
}
