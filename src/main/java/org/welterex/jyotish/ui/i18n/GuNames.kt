/*
 * Holds one fixed lookup table that turns English or transliterated Jyotish terms into Gujarati
 * labels. It covers planets, rashis, nakshatras, tithis and pakshas, yogas, karanas, weekdays and
 * muhurta slot labels. The object has no state beyond the table, so callers need no setup and no
 * particular call order. Callers read the table with the English string they already show, and get
 * the Gujarati label back.
 */
package org.welterex.jyotish.ui.i18n

// =============================================================================
// Gujarati labels for Jyotish terms, keyed by their English/transliterated name.
// =============================================================================

object GuNames {

    /**
     * Lookups go through the standard Map, so a key must match exactly, with the same case,
     * spacing and punctuation. "Vishti (Bhadra)" only matches with the bracketed part included,
     * and "vishti" or "Purva  Phalguni" with a doubled space finds nothing. A missing key makes
     * map[key] return null rather than throwing, so each caller decides what to show for a term
     * that isn't listed. Planets are entered under both their Vedic and English names, so "Sun"
     * and "Surya" give the same label. "Shubha" and "Shubh" also share one value. Because several
     * keys share a value, the table can't be turned round to find the English term from a Gujarati
     * label. With mapOf, a key written twice keeps only its last value without any error, so a new
     * entry that repeats an existing key quietly replaces the earlier label. The map is read-only,
     * and its iteration order follows the order of the entries as written.
     */
    val map: Map<String, String> = mapOf(
        // Planets — Vedic name and English name (both surfaces may receive either)
        "Surya"   to "સૂર્ય",
        "Chandra" to "ચંદ્ર",
        "Mangal"  to "મંગળ",
        "Budh"    to "બુધ",
        "Guru"    to "ગુરુ",
        "Shukra"  to "શુક્ર",
        "Shani"   to "શનિ",
        "Rahu"    to "રાહુ",
        "Ketu"    to "કેતુ",
        "Sun"     to "સૂર્ય",
        "Moon"    to "ચંદ્ર",
        "Mars"    to "મંગળ",
        "Mercury" to "બુધ",
        "Jupiter" to "ગુરુ",
        "Venus"   to "શુક્ર",
        "Saturn"  to "શનિ",
        "Uranus"  to "યુરેનસ", "Neptune" to "નેપ્ચ્યુન", "Pluto"    to "પ્લુટો",

        // Rashis (12)
        "Mesha"      to "મેષ",       "Vrishabha" to "વૃષભ",      "Mithuna"    to "મિથુન",
        "Karka"     to "કર્ક",     "Simha"      to "સિંહ",       "Kanya"      to "કન્યા",
        "Tula"      to "તુલા",      "Vrishchika" to "વૃશ્ચિક",  "Dhanu"      to "ધન",
        "Makara"    to "મકર",       "Kumbha"    to "કુંભ",       "Meena"      to "મીન",

        // Nakshatras (27)
        "Ashwini"           to "અશ્વિની",
        "Bharani"           to "ભરણી",
        "Krittika"          to "કૃત્તિકા",
        "Rohini"            to "રોહિણી",
        "Mrigashira"        to "મૃગશીર્ષ",
        "Ardra"             to "આર્દ્રા",
        "Punarvasu"         to "પુનર્વસુ",
        "Pushya"            to "પુષ્ય",
        "Ashlesha"          to "આશ્લેષા",
        "Magha"             to "મઘા",
        "Purva Phalguni"    to "પૂર્વા ફાલ્ગુની",
        "Uttara Phalguni"   to "ઉત્તરા ફાલ્ગુની",
        "Hasta"             to "હસ્ત",
        "Chitra"            to "ચિત્રા",
        "Swati"             to "સ્વાતિ",
        "Vishakha"          to "વિશાખા",
        "Anuradha"          to "અનુરાધા",
        "Jyeshtha"          to "જ્યેષ્ઠા",
        "Mula"              to "મૂળ",
        "Purva Ashadha"     to "પૂર્વાષાઢા",
        "Uttara Ashadha"    to "ઉત્તરાષાઢા",
        "Shravana"          to "શ્રવણ",
        "Dhanishta"         to "ધનિષ્ઠા",
        "Shatabhisha"       to "શતભિષા",
        "Purva Bhadrapada"  to "પૂર્વા ભાદ્રપદ",
        "Uttara Bhadrapada" to "ઉત્તરા ભાદ્રપદ",
        "Revati"            to "રેવતી",

        // Tithis and pakshas
        "Pratipada" to "પડવો",      "Dwitiya" to "બીજ",     "Tritiya" to "ત્રીજ",
        "Chaturthi" to "ચોથ",         "Panchami" to "પાંચમ",  "Shashthi" to "છઠ",
        "Saptami"  to "સાતમ",        "Ashtami" to "આઠમ",     "Navami"  to "નોમ",
        "Dashami"   to "દશમ",        "Ekadashi" to "અગિયારસ","Dwadashi" to "બારસ",
        "Trayodashi" to "તેરસ",      "Chaturdashi" to "ચૌદસ","Purnima" to "પૂનમ",
        "Amavasya" to "અમાસ",        "Shukla" to "સુદ",     "Krishna" to "વદ",

        // Yogas
        "Vishkambha" to "વિષ્કંભ",
        "Priti"      to "પ્રીતિ",
        "Ayushman"   to "આયુષ્માન",
        "Saubhagya"  to "સૌભાગ્ય",
        "Shobhana"   to "શોભન",
        "Atiganda"   to "અતિગંડ",
        "Sukarma"    to "સુકર્મા",
        "Dhriti"     to "ધૃતિ",
        "Shula"      to "શૂલ",
        "Ganda"      to "ગંડ",
        "Vriddhi"    to "વૃદ્ધિ",
        "Dhruva"     to "ધ્રુવ",
        "Vyaghata"   to "વ્યાઘાત",
        "Harshana"   to "હર્ષણ",
        "Vajra"      to "વજ્ર",
        "Siddhi"     to "સિદ્ધિ",
        "Vyatipata"  to "વ્યતિપાત",
        "Variyan"    to "વરીયાન",
        "Parigha"    to "પરિઘ",
        "Shiva"      to "શિવ",
        "Siddha"     to "સિદ્ધ",
        "Sadhya"     to "સાધ્ય",
        "Shubha"     to "શુભ",
        "Brahma"     to "બ્રહ્મ",
        "Indra"      to "ઇન્દ્ર",
        "Vaidhriti"  to "વૈધૃતિ",

        // Karanas
        "Bava"          to "બવ",
        "Balava"        to "બાલવ",
        "Kaulava"       to "કૌલવ",
        "Taitila"       to "તૈતિલ",
        "Garaja"        to "ગર",
        "Vanija"        to "વણિજ",
        "Vishti (Bhadra)" to "વિષ્ટિ (ભદ્રા)",
        "Kimstughna"    to "કિંસ્તુઘ્ન",
        "Shakuni"       to "શકુનિ",
        "Chatushpada"   to "ચતુષ્પાદ",
        "Naga"          to "નાગ",

        // Weekdays
        "Ravivara"     to "રવિવાર",     "Somavara"     to "સોમવાર",
        "Mangalavara"  to "મંગળવાર",   "Budhavara"    to "બુધવાર",
        "Guruvara"     to "ગુરુવાર",    "Shukravara"   to "શુક્રવાર",
        "Shanivara"    to "શનિવાર",

        // Muhurta slot labels
        "Udveg"        to "ઉદ્વેગ",     "Char"         to "ચલ",
        "Labh"         to "લાભ",        "Amrit"        to "અમૃત",
        "Kaal"         to "કાળ",        "Shubh"        to "શુભ",
        "Rog"          to "રોગ",
    )
}
