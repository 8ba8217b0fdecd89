package org.welterex.jyotish;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int icon_bg = 0x7f020004;
    }

    public static final class dimen {
        private dimen() {}

        public static int token_radius = 0x7f030016;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_fg = 0x7f040006;
        public static int widget_bg = 0x7f040014;
    }

    public static final class font {
        private font() {}

        public static int noto_sans_bold = 0x7f050000;
        public static int noto_sans_devanagari_bold = 0x7f050001;
        public static int noto_sans_devanagari_regular = 0x7f050002;
        public static int noto_sans_gujarati_bold = 0x7f050003;
        public static int noto_sans_gujarati_regular = 0x7f050004;
        public static int noto_sans_regular = 0x7f050005;
    }

    public static final class id {
        private id() {}

        public static int big = 0x7f06002e;
        public static int image = 0x7f060041;
        public static int line1 = 0x7f060047;
        public static int line2 = 0x7f060048;
        public static int line3 = 0x7f060049;
        public static int root = 0x7f060057;
        public static int title = 0x7f06006e;
    }

    public static final class layout {
        private layout() {}

        public static int widget_text = 0x7f080009;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f090000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0a0003;
        public static int sc_muhurta = 0x7f0a0058;
        public static int sc_new = 0x7f0a0059;
        public static int sc_panchang = 0x7f0a005a;
        public static int sc_special = 0x7f0a005b;
        public static int widget_choghadiya = 0x7f0a0067;
        public static int widget_dasha = 0x7f0a0068;
        public static int widget_foryou = 0x7f0a0069;
        public static int widget_hindutime = 0x7f0a006a;
        public static int widget_moon = 0x7f0a006b;
        public static int widget_panchang = 0x7f0a006c;
        public static int widget_strip = 0x7f0a006d;
        public static int widget_sunmoon = 0x7f0a006e;
        public static int widget_transit = 0x7f0a006f;
        public static int widget_upcoming = 0x7f0a0070;
    }

    public static final class style {
        private style() {}

        public static int Theme_Vae = 0x7f0b0009;
    }

    public static final class xml {
        private xml() {}

        public static int data_extraction_rules = 0x7f0d0000;
        public static int file_paths = 0x7f0d0001;
        public static int shortcuts = 0x7f0d0002;
        public static int widget_choghadiya = 0x7f0d0003;
        public static int widget_dasha = 0x7f0d0004;
        public static int widget_foryou = 0x7f0d0005;
        public static int widget_hindutime = 0x7f0d0006;
        public static int widget_moon = 0x7f0d0007;
        public static int widget_panchang = 0x7f0d0008;
        public static int widget_strip = 0x7f0d0009;
        public static int widget_sunmoon = 0x7f0d000a;
        public static int widget_transit = 0x7f0d000b;
        public static int widget_upcoming = 0x7f0d000c;
    }
}
