// Stand-in for the Swiss Ephemeris Java API (package swisseph). It hands each call to
// Debian's Swiss Ephemeris C library (libswe) through JNA.
package swisseph;

/** A double holder, used where the C API writes a result through a double pointer. */
public class DblObj {
    public double val;

    public DblObj() {
    }
}
