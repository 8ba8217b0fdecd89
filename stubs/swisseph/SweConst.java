// Stand-in for the Swiss Ephemeris Java API (package swisseph). It hands each call to
// Debian's Swiss Ephemeris C library (libswe) through JNA.
package swisseph;

/** The constants the engine uses; the values are those in swephexp.h. */
public class SweConst {
    public static final int SEFLG_SWIEPH = 2;
    public static final int SEFLG_SPEED = 256;
    public static final int SEFLG_SIDEREAL = 65536;
    public static final int SE_ECL_NUT = -1;

    private SweConst() {
    }
}
