package org.welterex.jyotish.ui.i18n

// =============================================================================
// Hindi labels for Jyotish terms, keyed by their English/transliterated name.
// =============================================================================

object HiNames {

    /** Same keys and lookup rules as [GuNames.map], in Devanagari (Hindi). */
    val map: Map<String, String> = mapOf(
        // Planets — Vedic name and English name (both surfaces may receive either)
        "Surya"   to "सूर्य",
        "Chandra" to "चंद्र",
        "Mangal"  to "मंगल",
        "Budh"    to "बुध",
        "Guru"    to "गुरु",
        "Shukra"  to "शुक्र",
        "Shani"   to "शनि",
        "Rahu"    to "राहु",
        "Ketu"    to "केतु",
        "Sun"     to "सूर्य",
        "Moon"    to "चंद्र",
        "Mars"    to "मंगल",
        "Mercury" to "बुध",
        "Jupiter" to "गुरु",
        "Venus"   to "शुक्र",
        "Saturn"  to "शनि",
        "Uranus"  to "यूरेनस", "Neptune" to "नेपच्यून", "Pluto"    to "प्लूटो",

        // Rashis (12)
        "Mesha"      to "मेष",       "Vrishabha" to "वृषभ",      "Mithuna"    to "मिथुन",
        "Karka"     to "कर्क",      "Simha"      to "सिंह",       "Kanya"      to "कन्या",
        "Tula"      to "तुला",      "Vrishchika" to "वृश्चिक",   "Dhanu"      to "धनु",
        "Makara"    to "मकर",       "Kumbha"    to "कुंभ",       "Meena"      to "मीन",

        // Nakshatras (27)
        "Ashwini"           to "अश्विनी",
        "Bharani"           to "भरणी",
        "Krittika"          to "कृत्तिका",
        "Rohini"            to "रोहिणी",
        "Mrigashira"        to "मृगशिरा",
        "Ardra"             to "आर्द्रा",
        "Punarvasu"         to "पुनर्वसु",
        "Pushya"            to "पुष्य",
        "Ashlesha"          to "आश्लेषा",
        "Magha"             to "मघा",
        "Purva Phalguni"    to "पूर्वा फाल्गुनी",
        "Uttara Phalguni"   to "उत्तरा फाल्गुनी",
        "Hasta"             to "हस्त",
        "Chitra"            to "चित्रा",
        "Swati"             to "स्वाति",
        "Vishakha"          to "विशाखा",
        "Anuradha"          to "अनुराधा",
        "Jyeshtha"          to "ज्येष्ठा",
        "Mula"              to "मूल",
        "Purva Ashadha"     to "पूर्वाषाढ़ा",
        "Uttara Ashadha"    to "उत्तराषाढ़ा",
        "Shravana"          to "श्रवण",
        "Dhanishta"         to "धनिष्ठा",
        "Shatabhisha"       to "शतभिषा",
        "Purva Bhadrapada"  to "पूर्वा भाद्रपद",
        "Uttara Bhadrapada" to "उत्तरा भाद्रपद",
        "Revati"            to "रेवती",

        // Tithis and pakshas
        "Pratipada" to "प्रतिपदा",   "Dwitiya" to "द्वितीया",   "Tritiya" to "तृतीया",
        "Chaturthi" to "चतुर्थी",    "Panchami" to "पंचमी",     "Shashthi" to "षष्ठी",
        "Saptami"  to "सप्तमी",      "Ashtami" to "अष्टमी",     "Navami"  to "नवमी",
        "Dashami"   to "दशमी",       "Ekadashi" to "एकादशी",    "Dwadashi" to "द्वादशी",
        "Trayodashi" to "त्रयोदशी",  "Chaturdashi" to "चतुर्दशी", "Purnima" to "पूर्णिमा",
        "Amavasya" to "अमावस्या",    "Shukla" to "शुक्ल",       "Krishna" to "कृष्ण",

        // Yogas
        "Vishkambha" to "विष्कुंभ",
        "Priti"      to "प्रीति",
        "Ayushman"   to "आयुष्मान",
        "Saubhagya"  to "सौभाग्य",
        "Shobhana"   to "शोभन",
        "Atiganda"   to "अतिगंड",
        "Sukarma"    to "सुकर्मा",
        "Dhriti"     to "धृति",
        "Shula"      to "शूल",
        "Ganda"      to "गंड",
        "Vriddhi"    to "वृद्धि",
        "Dhruva"     to "ध्रुव",
        "Vyaghata"   to "व्याघात",
        "Harshana"   to "हर्षण",
        "Vajra"      to "वज्र",
        "Siddhi"     to "सिद्धि",
        "Vyatipata"  to "व्यतीपात",
        "Variyan"    to "वरीयान",
        "Parigha"    to "परिघ",
        "Shiva"      to "शिव",
        "Siddha"     to "सिद्ध",
        "Sadhya"     to "साध्य",
        "Shubha"     to "शुभ",
        "Brahma"     to "ब्रह्म",
        "Indra"      to "इंद्र",
        "Vaidhriti"  to "वैधृति",

        // Karanas
        "Bava"          to "बव",
        "Balava"        to "बालव",
        "Kaulava"       to "कौलव",
        "Taitila"       to "तैतिल",
        "Garaja"        to "गर",
        "Vanija"        to "वणिज",
        "Vishti (Bhadra)" to "विष्टि (भद्रा)",
        "Kimstughna"    to "किंस्तुघ्न",
        "Shakuni"       to "शकुनि",
        "Chatushpada"   to "चतुष्पद",
        "Naga"          to "नाग",

        // Weekdays
        "Ravivara"     to "रविवार",     "Somavara"     to "सोमवार",
        "Mangalavara"  to "मंगलवार",    "Budhavara"    to "बुधवार",
        "Guruvara"     to "गुरुवार",    "Shukravara"   to "शुक्रवार",
        "Shanivara"    to "शनिवार",

        // Muhurta slot labels
        "Udveg"        to "उद्वेग",     "Char"         to "चर",
        "Labh"         to "लाभ",        "Amrit"        to "अमृत",
        "Kaal"         to "काल",        "Shubh"        to "शुभ",
        "Rog"          to "रोग",
    )
}
