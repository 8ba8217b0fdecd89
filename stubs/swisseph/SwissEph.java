// Stand-in for the Swiss Ephemeris Java API (package swisseph). It hands each call to
// Debian's Swiss Ephemeris C library (libswe) through JNA.
package swisseph;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The SwissEph members the engine calls. libswe keeps its state (ephemeris path, sidereal mode)
 * per thread, so the instance holds them and sets them again on each thread before its calls.
 */
public class SwissEph {

    /** The C functions, as declared in swephexp.h (int32 is int; double* is double[]). */
    interface Swe extends Library {
        void swe_set_ephe_path(String path);

        void swe_close();

        void swe_set_sid_mode(int sidMode, double t0, double ayanT0);

        double swe_get_ayanamsa(double tjdEt);

        int swe_calc(double tjd, int ipl, int iflag, double[] xx, byte[] serr);

        int swe_houses_armc(double armc, double geolat, double eps, int hsys, double[] cusps, double[] ascmc);

        int swe_rise_trans(double tjdUt, int ipl, byte[] starname, int epheflag, int rsmi,
                           double[] geopos, double atpress, double attemp, double[] tret, byte[] serr);

        int swe_sol_eclipse_when_glob(double tjdStart, int ifl, int ifltype, double[] tret, int backward, byte[] serr);

        int swe_sol_eclipse_when_loc(double tjdStart, int ifl, double[] geopos, double[] tret, double[] attr,
                                     int backward, byte[] serr);

        int swe_lun_eclipse_when(double tjdStart, int ifl, int ifltype, double[] tret, int backward, byte[] serr);

        int swe_lun_eclipse_when_loc(double tjdStart, int ifl, double[] geopos, double[] tret, double[] attr,
                                     int backward, byte[] serr);

        double swe_julday(int year, int month, int day, double hour, int gregflag);

        double swe_deltat(double tjd);
    }

    /** Loads the library once, on first use. */
    private static final class Holder {
        static final Swe LIB = load();

        private static Swe load() {
            try {
                return Native.load("swe", Swe.class);
            } catch (UnsatisfiedLinkError e) {
                // Without libswe-dev there is no unversioned libswe.so: look for libswe.so.2* in the
                // library folders, including the multiarch ones (x86_64-linux-gnu, aarch64-linux-gnu, ...).
                for (String root : new String[] {"/usr/lib", "/lib", "/usr/local/lib"}) {
                    File[] dirs = new File(root).listFiles(File::isDirectory);
                    File found = find(new File(root));
                    for (int i = 0; found == null && dirs != null && i < dirs.length; i++) {
                        found = find(dirs[i]);
                    }
                    if (found != null) {
                        return Native.load(found.getAbsolutePath(), Swe.class);
                    }
                }
                throw e;
            }
        }

        private static File find(File dir) {
            File[] hits = dir.listFiles((d, name) -> name.startsWith("libswe.so.2"));
            return hits == null || hits.length == 0 ? null : hits[0];
        }
    }

    static Swe lib() {
        return Holder.LIB;
    }

    public SwissEph() {
        this(null);
    }

    /** Sets the ephemeris path; null selects libswe's default. */
    public SwissEph(String path) {
        this.path = path;
        on();
    }

    private final String path;
    private volatile int sidMode = -1;
    private volatile double sidT0, sidAyanT0;
    /** Bumped on every change; a thread whose copy differs sets the state again. */
    private volatile int version = 0;
    private final ThreadLocal<Integer> applied = ThreadLocal.withInitial(() -> -1);

    /** The library, with this instance's path and sidereal mode set on the calling thread. */
    private Swe on() {
        Swe l = lib();
        int v = version;
        if (applied.get() != v) {
            l.swe_set_ephe_path(path);
            if (sidMode >= 0) l.swe_set_sid_mode(sidMode, sidT0, sidAyanT0);
            applied.set(v);
        }
        return l;
    }

    public void swe_close() {
        on().swe_close();
    }

    public synchronized void swe_set_sid_mode(int sidMode, double t0, double ayanT0) {
        this.sidMode = sidMode;
        this.sidT0 = t0;
        this.sidAyanT0 = ayanT0;
        version++;
        on();
    }

    public double swe_get_ayanamsa(double tjdEt) {
        return on().swe_get_ayanamsa(tjdEt);
    }

    public int swe_calc(double tjd, int ipl, int iflag, double[] xx, StringBuffer serr) {
        byte[] err = new byte[256];
        int ret = on().swe_calc(tjd, ipl, iflag, xx, err);
        append(serr, err);
        return ret;
    }

    public int swe_houses_armc(double armc, double geolat, double eps, int hsys, double[] cusps, double[] ascmc) {
        return on().swe_houses_armc(armc, geolat, eps, hsys, cusps, ascmc);
    }

    public int swe_rise_trans(double tjdUt, int ipl, StringBuffer starname, int epheflag, int rsmi,
                              double[] geopos, double atpress, double attemp, DblObj tret, StringBuffer serr) {
        byte[] star = null;
        if (starname != null) {
            star = new byte[256];
            byte[] s = starname.toString().getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(s, 0, star, 0, Math.min(s.length, star.length - 1));
        }
        double[] t = new double[1];
        byte[] err = new byte[256];
        int ret = on().swe_rise_trans(tjdUt, ipl, star, epheflag, rsmi, geopos, atpress, attemp, t, err);
        tret.val = t[0];
        append(serr, err);
        return ret;
    }

    public int swe_sol_eclipse_when_glob(double tjdStart, int ifl, int ifltype, double[] tret, int backward,
                                         StringBuffer serr) {
        byte[] err = new byte[256];
        int ret = on().swe_sol_eclipse_when_glob(tjdStart, ifl, ifltype, tret, backward, err);
        append(serr, err);
        return ret;
    }

    public int swe_sol_eclipse_when_loc(double tjdStart, int ifl, double[] geopos, double[] tret, double[] attr,
                                        int backward, StringBuffer serr) {
        byte[] err = new byte[256];
        int ret = on().swe_sol_eclipse_when_loc(tjdStart, ifl, geopos, tret, attr, backward, err);
        append(serr, err);
        return ret;
    }

    public int swe_lun_eclipse_when(double tjdStart, int ifl, int ifltype, double[] tret, int backward,
                                    StringBuffer serr) {
        byte[] err = new byte[256];
        int ret = on().swe_lun_eclipse_when(tjdStart, ifl, ifltype, tret, backward, err);
        append(serr, err);
        return ret;
    }

    public int swe_lun_eclipse_when_loc(double tjdStart, int ifl, double[] geopos, double[] tret, double[] attr,
                                        int backward, StringBuffer serr) {
        byte[] err = new byte[256];
        int ret = on().swe_lun_eclipse_when_loc(tjdStart, ifl, geopos, tret, attr, backward, err);
        append(serr, err);
        return ret;
    }

    /** Appends the NUL-terminated C text in err to serr. */
    private static void append(StringBuffer serr, byte[] err) {
        int n = 0;
        while (n < err.length && err[n] != 0) {
            n++;
        }
        if (serr != null && n > 0) {
            serr.append(new String(err, 0, n, StandardCharsets.ISO_8859_1));
        }
    }
}
