// Stand-in for the Swiss Ephemeris Java API (package swisseph). It hands each call to
// Debian's Swiss Ephemeris C library (libswe) through JNA.
package swisseph;

/** The two static date functions the engine uses. */
public class SweDate {
    private SweDate() {
    }

    /** Julian day for a calendar date and hour (UT); gregorian selects SE_GREG_CAL, else SE_JUL_CAL. */
    public static double getJulDay(int year, int month, int day, double hour, boolean gregorian) {
        return SwissEph.lib().swe_julday(year, month, day, hour, gregorian ? 1 : 0);
    }

    /** Delta T in days for a Julian day in UT. */
    public static double getDeltaT(double tjd) {
        return SwissEph.lib().swe_deltat(tjd);
    }
}
