package org.welterex.jyotish.ui.i18n

/** Gujarati translations, keyed by the English text. */
private val guMisc: Map<String, String> = hashMapOf(
    "My Tithi reminders" to "મારી તિથિ રિમાઇન્ડર",
    "Today: {0}" to "આજે: {0}",
    "From your My Tithi list in VAE Jyotish" to "VAE Jyotish માં તમારી 'મારી તિથિ' યાદીમાંથી",
    "Free, ad-free Vedic (Parashari) astrology for the community. Your charts and name never leave your phone. The app connects to the internet only to check for signed updates, and only if an update address is set in Settings." to "મફત, જાહેરાત વગરનું વૈદિક (પારાશરી) જ્યોતિષ, સમાજ માટે. તમારી કુંડળીઓ અને નામ ક્યારેય તમારા ફોનની બહાર જતા નથી. ઍપ ઇન્ટરનેટ સાથે ફક્ત સહી કરેલા અપડેટ તપાસવા જોડાય છે, અને તે પણ ત્યારે જ જ્યારે સેટિંગ્સમાં અપડેટ સરનામું મૂકેલું હોય.",
    "\u2022 Nothing leaves your phone on its own. There is no account, no analytics, no ads and no tracking." to "\u2022 કંઈ પણ જાતે તમારા ફોનની બહાર જતું નથી. કોઈ ખાતું નહીં, કોઈ એનાલિટિક્સ નહીં, કોઈ જાહેરાત નહીં અને કોઈ ટ્રેકિંગ નહીં.",
    "\u2022 Birth details, charts, clients, notes and settings are stored only in this app on this phone." to "\u2022 જન્મ વિગતો, કુંડળીઓ, ક્લાયન્ટ, નોંધો અને સેટિંગ્સ ફક્ત આ ફોન પર આ ઍપમાં જ રહે છે.",
    "\u2022 The only internet use is the update check, and only if you type an update address in Settings. It downloads one small signed file (and an update or message, if any); it sends nothing about you." to "\u2022 ઇન્ટરનેટનો એકમાત્ર ઉપયોગ અપડેટ તપાસ છે, અને તે પણ ત્યારે જ જ્યારે તમે સેટિંગ્સમાં અપડેટ સરનામું લખો. તે એક નાની સહી કરેલી ફાઇલ (અને કોઈ અપડેટ કે સંદેશ, જો હોય તો) ડાઉનલોડ કરે છે; તમારા વિશે કંઈ મોકલતું નથી.",
    "\u2022 Share, Copy, PDF, Feedback and Request invite send only what you see in the message or file, only when you press send, through the app you choose (WhatsApp, email…)." to "\u2022 શેર, કૉપી, PDF, પ્રતિસાદ અને આમંત્રણ વિનંતી ફક્ત એ જ મોકલે છે જે તમે સંદેશ કે ફાઇલમાં જુઓ છો, ફક્ત ત્યારે જ્યારે તમે મોકલો દબાવો, અને તમે પસંદ કરેલી ઍપ (WhatsApp, ઇમેઇલ…) દ્વારા.",
    "\u2022 Feedback and invite requests add a random code id and the app version, so the founder can match them. They never add charts or birth details." to "\u2022 પ્રતિસાદ અને આમંત્રણ વિનંતીમાં એક રેન્ડમ કોડ આઈડી અને ઍપ આવૃત્તિ ઉમેરાય છે, જેથી સ્થાપક તેમને મેળવી શકે. તેમાં ક્યારેય કુંડળી કે જન્મ વિગતો ઉમેરાતી નથી.",
    "\u2022 Uninstalling the app deletes everything it stored. Android backup of this app is turned off." to "\u2022 ઍપ અનઇન્સ્ટોલ કરવાથી તેણે સાચવેલું બધું ભૂંસાઈ જાય છે. આ ઍપનો Android બૅકઅપ બંધ છે.",
    "Licence" to "લાઇસન્સ",
    "This app is free software under the GNU Affero General Public License, version 3 (AGPL-3.0). You may use, share and change it under that licence, and you are entitled to its complete corresponding source code." to "આ ઍપ GNU Affero General Public License, આવૃત્તિ 3 (AGPL-3.0) હેઠળ મુક્ત સૉફ્ટવેર છે. તમે તે લાઇસન્સ હેઠળ તેનો ઉપયોગ કરી, શેર કરી અને બદલી શકો છો, અને તમને તેનો સંપૂર્ણ સંબંધિત સોર્સ કોડ મેળવવાનો અધિકાર છે.",
    "Source code: {0}" to "સોર્સ કોડ: {0}",
    "Under AGPL-3.0 section 7(b), this attribution must be kept on every PDF page and share." to "AGPL-3.0 ની કલમ 7(b) હેઠળ, આ શ્રેય દરેક PDF પાના અને દરેક શેર પર રાખવો જરૂરી છે.",
    "Read the AGPL-3.0 licence" to "AGPL-3.0 લાઇસન્સ વાંચો",
    "Read the additional term (attribution)" to "વધારાની શરત (શ્રેય) વાંચો",
    "Swiss Ephemeris notice" to "Swiss Ephemeris સૂચના",
    "Planetary positions: Swiss Ephemeris inside. Java port of the Swiss Ephemeris by Thomas Mack; ephemeris data files by Astrodienst AG. Swiss Ephemeris is distributed under a dual licence; this app uses it under the GNU General Public License (version 2 or later) option, combined with this app's AGPL-3.0. Copyright © Astrodienst AG, Switzerland. Provided without warranty." to "ગ્રહ સ્થિતિ: અંદર Swiss Ephemeris છે. Swiss Ephemeris નું Java રૂપાંતર Thomas Mack દ્વારા; એફેમેરિસ ડેટા ફાઇલો Astrodienst AG ની. Swiss Ephemeris બેવડા લાઇસન્સ હેઠળ વિતરિત થાય છે; આ ઍપ તેનો ઉપયોગ GNU General Public License (આવૃત્તિ 2 કે પછીની) વિકલ્પ હેઠળ, આ ઍપના AGPL-3.0 સાથે કરે છે. કૉપીરાઇટ © Astrodienst AG, સ્વિટ્ઝર્લેન્ડ. કોઈ વૉરંટી વગર.",
    "Read the Swiss Ephemeris licence" to "Swiss Ephemeris લાઇસન્સ વાંચો",
    "Read the font licence (OFL)" to "ફોન્ટ લાઇસન્સ (OFL) વાંચો",
    "Other components and data" to "અન્ય ઘટકો અને ડેટા",
    "\u2022 AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)" to "\u2022 AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)",
    "\u2022 Kotlin standard library and kotlinx.coroutines — Apache License 2.0 (JetBrains)" to "\u2022 Kotlin સ્ટાન્ડર્ડ લાઇબ્રેરી અને kotlinx.coroutines — Apache License 2.0 (JetBrains)",
    "\u2022 Place list — GeoNames (geonames.org), Creative Commons Attribution 4.0" to "\u2022 સ્થળ યાદી — GeoNames (geonames.org), Creative Commons Attribution 4.0",
    "\u2022 Fonts — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1" to "\u2022 ફોન્ટ — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1",
    "\u2022 Delta-T table — values exported from Swiss Ephemeris 2.10 (same licence as above)" to "\u2022 Delta-T કોષ્ટક — Swiss Ephemeris 2.10 માંથી લીધેલાં મૂલ્યો (ઉપર મુજબનું જ લાઇસન્સ)",
    "\u2022 Astrological rules, rule text and graphics — written for this app (AGPL-3.0)" to "\u2022 જ્યોતિષ નિયમો, નિયમ લખાણ અને ગ્રાફિક્સ — આ ઍપ માટે લખાયેલાં (AGPL-3.0)",
    "Verification: how the numbers were checked" to "ચકાસણી: આંકડા કેવી રીતે તપાસાયા",
    "How calculations are done" to "ગણતરી કેવી રીતે થાય છે",
    "\u2022 Sidereal zodiac; default ayanamsa Lahiri (Chitrapaksha); Rahu/Ketu mean node by default." to "\u2022 નિરયન રાશિચક્ર; મૂળભૂત અયનાંશ લાહિરી (ચિત્રાપક્ષ); મૂળભૂત રીતે રાહુ/કેતુ મધ્યમ નોડ.",
    "\u2022 Positions: apparent, geocentric; sidereal longitudes from the mean equinox of date." to "\u2022 સ્થિતિ: દૃશ્યમાન, ભૂકેન્દ્રીય; નિરયન ભોગાંશ તે દિવસના મધ્યમ વિષુવથી.",
    "\u2022 Houses: whole-sign for the Rashi chart; Bhav Chalit by your chosen method (Sripati by default)." to "\u2022 ભાવ: રાશિ કુંડળી માટે સંપૂર્ણ-રાશિ (whole-sign); ભાવ ચલિત તમારી પસંદ કરેલી પદ્ધતિથી (મૂળભૂત શ્રીપતિ).",
    "\u2022 Sunrise/sunset: centre of the Sun's disc with standard refraction." to "\u2022 સૂર્યોદય/સૂર્યાસ્ત: સામાન્ય વક્રીભવન સાથે સૂર્ય બિંબનું કેન્દ્ર.",
    "\u2022 Vimshottari: 365.25-day years, balance from the Moon's nakshatra." to "\u2022 વિંશોત્તરી: 365.25 દિવસનું વર્ષ, બાકી ચંદ્રના નક્ષત્રથી.",
    "\u2022 Supported dates: {0}\u2013{1}." to "\u2022 સમર્થિત સમયગાળો: {0}–{1}.",
    "\u2022 Birth time: the UTC offset actually used is stored and printed; you are asked about daylight-saving gaps and historical local time." to "\u2022 જન્મ સમય: ખરેખર વપરાયેલો UTC તફાવત સાચવાય અને છપાય છે; ડેલાઇટ-સેવિંગ ગાળા અને ઐતિહાસિક સ્થાનિક સમય વિશે તમને પૂછવામાં આવે છે.",
    "\u2022 Ashtakavarga: Parashara tables (variant A); some BPHS editions differ for the Moon and Venus." to "\u2022 અષ્ટકવર્ગ: પરાશર કોષ્ટકો (પ્રકાર A); કેટલીક BPHS આવૃત્તિઓમાં ચંદ્ર અને શુક્ર માટે ફરક છે.",
    "\u2022 Positions checked against NASA JPL Horizons (under 0.3 arc-seconds) and panchang end times to within about 2 seconds." to "\u2022 સ્થિતિ NASA JPL Horizons સામે તપાસાઈ (0.3 આર્ક-સેકન્ડથી ઓછો ફરક) અને પંચાંગ સમાપ્તિ સમય લગભગ 2 સેકન્ડની અંદર.",
    "Please note" to "કૃપા કરી નોંધો",
    "Readings describe classical tendencies, not certainties. They are not medical, legal or financial advice." to "ફળકથન શાસ્ત્રીય વલણો બતાવે છે, નિશ્ચિતતા નહીં. તે તબીબી, કાનૂની કે નાણાકીય સલાહ નથી.",
    "Close" to "બંધ કરો",
    "Licence text not found." to "લાઇસન્સ લખાણ મળ્યું નહીં.",
    "Your message" to "તમારો સંદેશ",
    "Add phone model and Android version (code id and app version are always added; no charts or names)" to "ફોન મૉડલ અને Android આવૃત્તિ ઉમેરો (કોડ આઈડી અને ઍપ આવૃત્તિ હંમેશા ઉમેરાય છે; કોઈ કુંડળી કે નામ નહીં)",
    "Send" to "મોકલો",
    "No feedback contact set (Settings \u2192 Contacts), so your phone's share sheet will open." to "કોઈ પ્રતિસાદ સંપર્ક સેટ નથી (સેટિંગ્સ \u2192 સંપર્કો), તેથી તમારા ફોનની શેર શીટ ખૂલશે.",
    "Opens {0} with the message ready; you press send there." to "{0} તૈયાર સંદેશ સાથે ખૂલશે; મોકલો તમે ત્યાં દબાવો.",
    "your email app" to "તમારી ઇમેઇલ ઍપ",
    "This app is shared by invitation. Enter a name to show in the app and the invite code you received." to "આ ઍપ આમંત્રણથી અપાય છે. ઍપમાં બતાવવા માટે એક નામ અને તમને મળેલો આમંત્રણ કોડ નાખો.",
    "Your name (shown in the app)" to "તમારું નામ (ઍપમાં દેખાશે)",
    "Invite code (starts with VAE2.)" to "આમંત્રણ કોડ (VAE2. થી શરૂ થાય છે)",
    "Please enter a name." to "કૃપા કરી નામ નાખો.",
    "Invite not accepted: {0}" to "આમંત્રણ સ્વીકારાયું નહીં: {0}",
    "Unlock" to "ખોલો",
    "Request an invite" to "આમંત્રણ માગો",
    "No phone number is asked for. Your name and charts stay on this phone; the app goes online only for the optional update check." to "કોઈ ફોન નંબર માગવામાં આવતો નથી. તમારું નામ અને કુંડળીઓ આ ફોન પર જ રહે છે; ઍપ ફક્ત વૈકલ્પિક અપડેટ તપાસ માટે ઓનલાઇન જાય છે.",
    "You" to "તમે",
    "Install" to "ઇન્સ્ટોલ",
    "Master (founder) install" to "માસ્ટર (સ્થાપક) ઇન્સ્ટોલ",
    "Invited user" to "આમંત્રિત વપરાશકર્તા",
    "Invite a friend" to "મિત્રને આમંત્રણ આપો",
    "Invite codes are made only by the app's founder. Ask for one for your friend, then send them the app." to "આમંત્રણ કોડ ફક્ત ઍપના સ્થાપક બનાવે છે. તમારા મિત્ર માટે એક કોડ માગો, પછી તેમને ઍપ મોકલો.",
    "Ask the founder for an invite" to "સ્થાપક પાસે આમંત્રણ માગો",
    "Share the app (APK file)" to "ઍપ શેર કરો (APK ફાઇલ)",
    "Tip: set the founder's contact in Settings \u2192 Contacts." to "સૂચન: સેટિંગ્સ \u2192 સંપર્કોમાં સ્થાપકનો સંપર્ક મૂકો.",
    "People you invited with an earlier version" to "અગાઉની આવૃત્તિથી તમે આમંત્રિત કરેલા લોકો",
    "Verification" to "ચકાસણી",
    "Verification summary not found." to "ચકાસણી સારાંશ મળ્યો નહીં.",
    "How this app's numbers were checked, as of {0}." to "આ ઍપના આંકડા કેવી રીતે તપાસાયા, {0} સુધીની સ્થિતિ.",
    "Corpus results" to "પરીક્ષણ સંગ્રહના પરિણામો",
    "Open items" to "બાકી બાબતો",
    "Rule files (editable, in rules/)" to "નિયમ ફાઇલો (બદલી શકાય, rules/ માં)",
    "{0} of {1} indicator rules verified" to "{1} માંથી {0} સંકેત નિયમો ચકાસાયેલા",
    "{0} of {1} muhurta purposes verified" to "{1} માંથી {0} મુહૂર્ત હેતુઓ ચકાસાયેલા",
    "{0} of {1} festivals verified (unverified ones are hidden)" to "{1} માંથી {0} તહેવારો ચકાસાયેલા (ન ચકાસાયેલા છુપાવેલા છે)",
    "{0} of {1} special-day rules verified" to "{1} માંથી {0} વિશેષ-દિવસ નિયમો ચકાસાયેલા",
    "Readings: experimental, off by default, awaiting astrologer review" to "ફળકથન: પ્રાયોગિક, મૂળભૂત રીતે બંધ, જ્યોતિષીની સમીક્ષા બાકી",
    "Every \"Why\" panel names the rule id and the classical text it comes from. A rule is marked verified only after the publisher checks it against a printed almanac and an astrologer reviews it." to "દરેક \"શા માટે\" પેનલમાં નિયમ આઈડી અને તે જે શાસ્ત્રીય ગ્રંથમાંથી આવે છે તેનું નામ છે. કોઈ નિયમ ત્યારે જ ચકાસાયેલો ગણાય જ્યારે પ્રકાશક તેને છાપેલા પંચાંગ સાથે મેળવે અને કોઈ જ્યોતિષી તેની સમીક્ષા કરે.",
    "Conventions" to "પદ્ધતિઓ",
    "Full details: docs/VERIFICATION_RESULTS.md and docs/CALCULATION_CONVENTIONS.md in the source code." to "પૂરી વિગતો: સોર્સ કોડમાં docs/VERIFICATION_RESULTS.md અને docs/CALCULATION_CONVENTIONS.md.",
    "No messages. They arrive only with the optional update check." to "કોઈ સંદેશ નથી. સંદેશા ફક્ત વૈકલ્પિક અપડેટ તપાસ સાથે આવે છે.",
    "from {0}" to "{0} થી",
    "until {0}" to "{0} સુધી",
    "Shown {0}" to "દેખાવાનો સમયગાળો: {0}",
    "New version available" to "નવી આવૃત્તિ ઉપલબ્ધ છે",
    "Version code {0}. {1}" to "આવૃત્તિ કોડ {0}. {1}",
    "The download is checked against a signed checksum before Android asks you to install it." to "Android ઇન્સ્ટોલ માટે પૂછે તે પહેલાં ડાઉનલોડને સહી કરેલા ચેકસમ સામે તપાસવામાં આવે છે.",
    "Could not update: {0}" to "અપડેટ થઈ શક્યું નહીં: {0}",
    "Downloading…" to "ડાઉનલોડ થાય છે…",
    "Download and install" to "ડાઉનલોડ કરી ઇન્સ્ટોલ કરો",
    "Later" to "પછી",
    "Tap to open" to "ખોલવા માટે સ્પર્શ કરો",
    "Open the app to unlock" to "અનલૉક કરવા ઍપ ખોલો",
    "Invite needed on first use" to "પહેલા ઉપયોગ વખતે આમંત્રણ જરૂરી",
    "kshaya" to "ક્ષય",
    "vriddhi" to "વૃદ્ધિ",
    "Sunrise {0} · Sunset {1} · {2} yoga · {3}" to "સૂર્યોદય {0} · સૂર્યાસ્ત {1} · {2} યોગ · {3}",
    "{0} Moon · {1} Vikram" to "ચંદ્ર {0} માં · વિક્રમ {1}",
    "Sun and Moon · {0}" to "સૂર્ય અને ચંદ્ર · {0}",
    "Moon ↑ {0}  ↓ {1}" to "ચંદ્ર ↑ {0}  ↓ {1}",
    "good" to "શુભ",
    "avoid for new work" to "નવા કામ માટે ટાળો",
    "Choghadiya · Hora" to "ચોઘડિયું · હોરા",
    "After next sunrise" to "આવતા સૂર્યોદય પછી",
    "Moon" to "ચંદ્ર",
    "{0}, {1}% lit" to "{0}, {1}% પ્રકાશિત",
    "Waxing" to "વધતો",
    "Waning" to "ઘટતો",
    "Hindu time (ghati:pal)" to "હિંદુ સમય (ઘડી:પળ)",
    "Since sunrise {0} · updated {1}" to "સૂર્યોદય {0} થી · અપડેટ {1}",
    "Dasha" to "દશા",
    "No kundli saved" to "કોઈ કુંડળી સાચવી નથી",
    "Make one in the app; your favourite is used" to "ઍપમાં એક બનાવો; તમારી મનપસંદ કુંડળી વપરાય છે",
    "Dasha · {0}" to "દશા · {0}",
    "Mahadasha {0} till {1}" to "મહાદશા {0}, {1} સુધી",
    "Antardasha till {0} · Pratyantar till {1}" to "અંતર્દશા {0} સુધી · પ્રત્યંતર {1} સુધી",
    "Today's planets" to "આજના ગ્રહો",
    "Save a kundli to see houses from your Moon" to "તમારા ચંદ્રથી ભાવ જોવા કુંડળી સાચવો",
    "Transits for {0} (houses from Moon)" to "{0} નું ગોચર (ચંદ્રથી ભાવ)",
    "Moon now in {0}" to "ચંદ્ર હમણાં {0} માં",
    "Sade Sati: {0}" to "સાડાસાતી: {0}",
    "Save your own kundli in the app" to "ઍપમાં તમારી પોતાની કુંડળી સાચવો",
    "Tara {0} · Chandra {1}" to "તારા {0} · ચંદ્ર {1}",
    "{0} tara till {1} · {2} chandra till {3}" to "{0} તારા {1} સુધી · {2} ચંદ્ર {3} સુધી",
    "Good" to "શુભ",
    "Weak" to "નબળું",
    "weak" to "નબળું",
    "No fully good daytime window today" to "આજે દિવસે કોઈ પૂર્ણ શુભ સમય નથી",
    "Better: {0}" to "વધુ સારું: {0}",
    "Dasha {0}" to "દશા {0}",
    "Smarta {0}, Vaishnava {1}" to "સ્માર્ત {0}, વૈષ્ણવ {1}",
    ", moonrise {0}" to ", ચંદ્રોદય {0}",
    "Upcoming special days · {0}" to "આવનારા વિશેષ દિવસો · {0}",
    "Bug" to "ખામી",
    "Suggestion" to "સૂચન",
    "Calculation question" to "ગણતરી વિશે પ્રશ્ન",
    "Other" to "અન્ય",
)

// Hindi texts in Latin script for the miscellaneous screens, keyed by the English text.
private val hnMisc: Map<String, String> = hashMapOf(
    "My Tithi reminders" to "Meri Tithi reminders",
    "Today: {0}" to "Aaj: {0}",
    "From your My Tithi list in VAE Jyotish" to
        "VAE Jyotish mein aapki My Tithi list se",
    "Free, ad-free Vedic (Parashari) astrology for the community. Your charts and name never leave your phone. " +
        "The app connects to the internet only to check for signed updates, and only if an update address is set " +
        "in Settings." to
        "Muft, bina ads wala Vedic (Parashari) jyotish, samaj ke liye. Aapki kundliyan aur naam kabhi aapke phone " +
            "se bahar nahin jaate. App internet se sirf signed updates check karne ke liye judta hai, aur woh " +
            "bhi tabhi jab Settings mein update address diya ho.",
    "Privacy, in plain words" to "Privacy, saral shabdon mein",
    "• Nothing leaves your phone on its own. There is no account, no analytics, no ads and no tracking." to
        "• Kuch bhi apne aap aapke phone se bahar nahin jaata. Koi account nahin, koi analytics nahin, " +
            "koi ads nahin aur koi tracking nahin.",
    "• Birth details, charts, clients, notes and settings are stored only in this app on this phone." to
        "• Janm vivaran, kundliyan, clients, notes aur settings sirf isi phone par isi app mein rakhe jaate hain.",
    "• The only internet use is the update check, and only if you type an update address in Settings. It downloads " +
        "one small signed file (and an update or message, if any); it sends nothing about you." to
        "• Internet ka ek hi upyog update check hai, aur woh bhi tabhi jab aap Settings mein update address likhein. " +
            "Yeh ek chhoti signed file (aur koi update ya message, agar ho) download karta hai; aapke baare mein kuch " +
            "nahin bhejta.",
    "• Share, Copy, PDF, Feedback and Request invite send only what you see in the message or file, only when you " +
        "press send, through the app you choose (WhatsApp, email…)." to
        "• Share, Copy, PDF, Feedback aur Request invite sirf wahi bhejte hain jo aap message ya file mein dekhte hain, " +
            "sirf tab jab aap send dabate hain, aur aapke chune hue app (WhatsApp, email…) se.",
    "• Feedback and invite requests add a random code id and the app version, so the founder can match them. " +
        "They never add charts or birth details." to
        "• Feedback aur invite requests mein ek random code id aur app version judta hai, taaki founder unhe mila sakein. " +
            "Inmein kabhi kundli ya janm vivaran nahin judte.",
    "• Uninstalling the app deletes everything it stored. Android backup of this app is turned off." to
        "• App uninstall karne par uska rakha sab kuch mit jaata hai. Is app ka Android backup band hai.",
    "Licence" to "Licence",
    "This app is free software under the GNU Affero General Public License, version 3 (AGPL-3.0). You may use, " +
        "share and change it under that licence, and you are entitled to its complete corresponding source code." to
        "Yeh app GNU Affero General Public License, version 3 (AGPL-3.0) ke tahat free software hai. Aap us licence " +
            "ke tahat ise use, share aur badal sakte hain, aur aapko iska poora corresponding source code paane ka haq hai.",
    "Source code: {0}" to "Source code: {0}",
    "Under AGPL-3.0 section 7(b), this attribution must be kept on every PDF page and share." to
        "AGPL-3.0 ki dhara 7(b) ke tahat, yeh shrey har PDF page aur har share par rehna zaroori hai.",
    "Read the AGPL-3.0 licence" to "AGPL-3.0 licence padhein",
    "Read the additional term (attribution)" to "Additional term (attribution) padhein",
    "Swiss Ephemeris notice" to "Swiss Ephemeris notice",
    "Planetary positions: Swiss Ephemeris inside. Java port of the Swiss Ephemeris by Jonas Berg; ephemeris " +
        "data files by Astrodienst AG. Swiss Ephemeris is distributed under a dual licence; this app uses it " +
        "under the GNU General Public License (version 2 or later) option, combined with this app's AGPL-3.0. " +
        "Copyright © Astrodienst AG, Switzerland. Provided without warranty." to
        "Grah sthiti: andar Swiss Ephemeris hai. Swiss Ephemeris ka Java port Jonas Berg ne banaya; ephemeris data " +
            "files Astrodienst AG ki. Swiss Ephemeris dual licence ke tahat milta hai; yeh app ise GNU General " +
            "Public License (version 2 ya baad ka) option ke tahat, is app ke AGPL-3.0 ke saath use karta hai. " +
            "Copyright © Astrodienst AG, Switzerland. Bina warranty ke.",
    "Read the Swiss Ephemeris licence" to "Swiss Ephemeris licence padhein",
    "Read the font licence (OFL)" to "Font licence (OFL) padhein",
    "Other components and data" to "Baaki components aur data",
    "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)" to
        "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)",
    "• Kotlin standard library and kotlinx.coroutines — Apache License 2.0 (JetBrains)" to
        "• Kotlin standard library aur kotlinx.coroutines — Apache License 2.0 (JetBrains)",
    "• Place list — GeoNames (geonames.org), Creative Commons Attribution 4.0" to
        "• Jagah ki list — GeoNames (geonames.org), Creative Commons Attribution 4.0",
    "• Fonts — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1" to
        "• Fonts — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1",
    "• Delta-T table — values exported from Swiss Ephemeris 2.10 (same licence as above)" to
        "• Delta-T table — Swiss Ephemeris 2.10 se nikaale gaye maan (upar wala hi licence)",
    "• Astrological rules, rule text and graphics — written for this app (AGPL-3.0)" to
        "• Jyotish niyam, niyam text aur graphics — isi app ke liye likhe gaye (AGPL-3.0)",
    "Verification: how the numbers were checked" to "Verification: numbers kaise check hue",
    "How calculations are done" to "Ganana kaise hoti hai",
    "• Sidereal zodiac; default ayanamsa Lahiri (Chitrapaksha); Rahu/Ketu mean node by default." to
        "• Nirayan (sidereal) rashichakra; default ayanamsa Lahiri (Chitrapaksha); default roop se Rahu/Ketu mean node.",
    "• Positions: apparent, geocentric; sidereal longitudes from the mean equinox of date." to
        "• Sthiti: apparent, geocentric; sidereal longitudes us din ke mean equinox se.",
    "• Houses: whole-sign for the Rashi chart; Bhav Chalit by your chosen method (Sripati by default)." to
        "• Bhav: Rashi chart ke liye whole-sign; Bhav Chalit aapki chuni vidhi se (default Sripati).",
    "• Sunrise/sunset: centre of the Sun's disc with standard refraction." to
        "• Suryoday/suryast: standard refraction ke saath Surya bimb ka centre.",
    "• Vimshottari: 365.25-day years, balance from the Moon's nakshatra." to
        "• Vimshottari: 365.25 din ka saal, balance Chandra ke nakshatra se.",
    "• Supported dates: {0}–{1}." to "• Supported saal: {0}–{1}.",
    "• Birth time: the UTC offset actually used is stored and printed; you are asked about daylight-saving " +
        "gaps and historical local time." to
        "• Janm samay: asal mein use hua UTC offset save aur print hota hai; daylight-saving gaps aur " +
            "purane local time ke baare mein aapse poocha jaata hai.",
    "• Ashtakavarga: Parashara tables (variant A); some BPHS editions differ for the Moon and Venus." to
        "• Ashtakavarga: Parashara tables (variant A); kuch BPHS editions mein Chandra aur Shukra ke liye fark hai.",
    "• Positions checked against NASA JPL Horizons (under 0.3 arc-seconds) and panchang end times to within " +
        "about 2 seconds." to
        "• Sthitiyan NASA JPL Horizons se check ki gayi (0.3 arc-second se kam fark) aur panchang end times " +
            "lagbhag 2 second ke andar.",
    "Please note" to "Kripya dhyan dein",
    "Readings describe classical tendencies, not certainties. They are not medical, legal or financial advice." to
        "Phaladesh shastriya pravrittiyan batate hain, nishchitata nahin. Yeh medical, legal ya financial salah nahin hai.",
    "Close" to "Band karein",
    "Licence text not found." to "Licence text nahin mila.",
    "Your message" to "Aapka message",
    "Add phone model and Android version (code id and app version are always added; no charts or names)" to
        "Phone model aur Android version jodein (code id aur app version hamesha judte hain; koi kundli ya naam nahin)",
    "Send" to "Bhejein",
    "No feedback contact set (Settings → Contacts), so your phone's share sheet will open." to
        "Koi feedback contact set nahin hai (Settings → Contacts), isliye aapke phone ki share sheet khulegi.",
    "Opens {0} with the message ready; you press send there." to
        "{0} taiyaar message ke saath khulega; send aap wahin dabayein.",
    "your email app" to "aapka email app",
    "This app is shared by invitation. Enter a name to show in the app and the invite code you received." to
        "Yeh app invitation se diya jaata hai. App mein dikhane ke liye ek naam aur mila hua invite code daalein.",
    "Your name (shown in the app)" to "Aapka naam (app mein dikhega)",
    "Invite code (starts with VAE2.)" to "Invite code (VAE2. se shuru hota hai)",
    "Please enter a name." to "Kripya naam daalein.",
    "Invite not accepted: {0}" to "Invite accept nahin hua: {0}",
    "Unlock" to "Unlock karein",
    "Request an invite" to "Invite maangein",
    "No phone number is asked for. Your name and charts stay on this phone; the app goes online only for the " +
        "optional update check." to
        "Koi phone number nahin maanga jaata. Aapka naam aur kundliyan isi phone par rehti hain; app sirf " +
            "optional update check ke liye online jaata hai.",
    "You" to "Aap",
    "Install" to "Install",
    "Master (founder) install" to "Master (founder) install",
    "Invited user" to "Invited user",
    "Invite a friend" to "Dost ko invite karein",
    "Invite codes are made only by the app's founder. Ask for one for your friend, then send them the app." to
        "Invite codes sirf app ke founder banate hain. Apne dost ke liye ek code maangein, phir unhe app bhejein.",
    "Ask the founder for an invite" to "Founder se invite maangein",
    "Share the app (APK file)" to "App share karein (APK file)",
    "Tip: set the founder's contact in Settings → Contacts." to
        "Tip: Settings → Contacts mein founder ka contact daalein.",
    "People you invited with an earlier version" to "Purane version se aapke invite kiye log",
    "Verification" to "Verification",
    "Verification summary not found." to "Verification summary nahin mili.",
    "How this app's numbers were checked, as of {0}." to
        "Is app ke numbers kaise check hue, {0} tak ki sthiti.",
    "Corpus results" to "Corpus results",
    "Open items" to "Baaki kaam",
    "Rule files (editable, in rules/)" to "Rule files (badal sakte hain, rules/ mein)",
    "{0} of {1} indicator rules verified" to "{1} mein se {0} indicator rules verified",
    "{0} of {1} muhurta purposes verified" to "{1} mein se {0} muhurta purposes verified",
    "{0} of {1} festivals verified (unverified ones are hidden)" to
        "{1} mein se {0} tyohar verified (unverified chhupe hain)",
    "{0} of {1} special-day rules verified" to "{1} mein se {0} special-day rules verified",
    "Readings: experimental, off by default, awaiting astrologer review" to
        "Readings: experimental, default roop se band, jyotishi review baaki",
    "Every \"Why\" panel names the rule id and the classical text it comes from. A rule is marked verified " +
        "only after the publisher checks it against a printed almanac and an astrologer reviews it." to
        "Har \"Why\" panel mein rule id aur woh shastriya granth likha hai jisse rule aaya hai. Koi rule " +
            "tabhi verified mana jaata hai jab publisher use chhape panchang se milate hain aur koi jyotishi review karta hai.",
    "Conventions" to "Conventions",
    "Full details: docs/VERIFICATION_RESULTS.md and docs/CALCULATION_CONVENTIONS.md in the source code." to
        "Poori details: source code mein docs/VERIFICATION_RESULTS.md aur docs/CALCULATION_CONVENTIONS.md.",
    "No messages. They arrive only with the optional update check." to
        "Koi message nahin. Messages sirf optional update check ke saath aate hain.",
    "from {0}" to "{0} se",
    "until {0}" to "{0} tak",
    "Shown {0}" to "Dikhne ka samay: {0}",
    "New version available" to "Naya version available hai",
    "Version code {0}. {1}" to "Version code {0}. {1}",
    "The download is checked against a signed checksum before Android asks you to install it." to
        "Android ke install poochne se pehle download ko signed checksum se check kiya jaata hai.",
    "Could not update: {0}" to "Update nahin ho saka: {0}",
    "Downloading…" to "Download ho raha hai…",
    "Download and install" to "Download aur install karein",
    "Later" to "Baad mein",
    "Tap to open" to "Kholne ke liye tap karein",
    "Open the app to unlock" to "Unlock ke liye app kholein",
    "Invite needed on first use" to "Pehli baar use par invite zaroori",
    "kshaya" to "kshaya",
    "vriddhi" to "vriddhi",
    "Sunrise {0} · Sunset {1} · {2} yoga · {3}" to "Suryoday {0} · Suryast {1} · {2} yoga · {3}",
    "{0} Moon · {1} Vikram" to "Chandra {0} mein · Vikram {1}",
    "Sun and Moon · {0}" to "Surya aur Chandra · {0}",
    "Moon ↑ {0}  ↓ {1}" to "Chandra ↑ {0}  ↓ {1}",
    "good" to "shubh",
    "avoid for new work" to "naye kaam ke liye taalein",
    "Choghadiya · Hora" to "Choghadiya · Hora",
    "After next sunrise" to "Agle suryoday ke baad",
    "Moon" to "Chandra",
    "{0}, {1}% lit" to "{0}, {1}% roshan",
    "Waxing" to "Badhta",
    "Waning" to "Ghatta",
    "Hindu time (ghati:pal)" to "Hindu samay (ghati:pal)",
    "Since sunrise {0} · updated {1}" to "Suryoday {0} se · updated {1}",
    "Dasha" to "Dasha",
    "No kundli saved" to "Koi kundli save nahin",
    "Make one in the app; your favourite is used" to
        "App mein ek banayein; aapki favourite kundli li jaati hai",
    "Dasha · {0}" to "Dasha · {0}",
    "Mahadasha {0} till {1}" to "Mahadasha {0}, {1} tak",
    "Antardasha till {0} · Pratyantar till {1}" to "Antardasha {0} tak · Pratyantar {1} tak",
    "Today's planets" to "Aaj ke grah",
    "Save a kundli to see houses from your Moon" to
        "Apne Chandra se bhav dekhne ke liye kundli save karein",
    "Transits for {0} (houses from Moon)" to "{0} ka gochar (Chandra se bhav)",
    "Moon now in {0}" to "Chandra abhi {0} mein",
    "Sade Sati: {0}" to "Sade Sati: {0}",
    "Save your own kundli in the app" to "App mein apni kundli save karein",
    "Tara {0} · Chandra {1}" to "Tara {0} · Chandra {1}",
    "{0} tara till {1} · {2} chandra till {3}" to "{0} tara {1} tak · {2} chandra {3} tak",
    "Good" to "Shubh",
    "Weak" to "Kamzor",
    "weak" to "kamzor",
    "No fully good daytime window today" to "Aaj din mein koi poori tarah shubh samay nahin",
    "Better: {0}" to "Behtar: {0}",
    "Dasha {0}" to "Dasha {0}",
    "Smarta {0}, Vaishnava {1}" to "Smarta {0}, Vaishnava {1}",
    ", moonrise {0}" to ", chandroday {0}",
    "Upcoming special days · {0}" to "Aane wale vishesh din · {0}",
    "Bug" to "Bug",
    "Suggestion" to "Sujhav",
    "Calculation question" to "Ganana ka sawaal",
    "Other" to "Anya",
)

// Hindi text for miscellaneous screens, keyed by the English source strings.
private val hiMisc: Map<String, String> = hashMapOf(
"My Tithi reminders" to "मेरी तिथि रिमाइंडर",
"Today: {0}" to "आज: {0}",
"From your My Tithi list in VAE Jyotish" to "VAE Jyotish में आपकी 'मेरी तिथि' सूची से",

    "Free, ad-free Vedic (Parashari) astrology for the community. Your charts and name never leave your phone. The app connects to the internet only to check for signed updates, and only if an update address is set in Settings." to "मुफ़्त, बिना विज्ञापन वाला वैदिक (पाराशरी) ज्योतिष, समाज के लिए। आपकी कुंडलियाँ और नाम कभी आपके फ़ोन से बाहर नहीं जाते। ऐप इंटरनेट से केवल हस्ताक्षरित अपडेट जाँचने के लिए जुड़ता है, और वह भी तभी जब सेटिंग्स में अपडेट पता डाला गया हो।",
    "Privacy, in plain words" to "गोपनीयता, सरल शब्दों में",
    "• Nothing leaves your phone on its own. There is no account, no analytics, no ads and no tracking." to "• कुछ भी अपने आप आपके फ़ोन से बाहर नहीं जाता। कोई खाता नहीं, कोई एनालिटिक्स नहीं, कोई विज्ञापन नहीं और कोई ट्रैकिंग नहीं।",
    "• Birth details, charts, clients, notes and settings are stored only in this app on this phone." to "• जन्म विवरण, कुंडलियाँ, क्लाइंट, नोट्स और सेटिंग्स केवल इसी फ़ोन पर इसी ऐप में रखे जाते हैं।",
    "• The only internet use is the update check, and only if you type an update address in Settings. It downloads one small signed file (and an update or message, if any); it sends nothing about you." to "• इंटरनेट का एकमात्र उपयोग अपडेट जाँच है, और वह भी तभी जब आप सेटिंग्स में अपडेट पता लिखें। यह एक छोटी हस्ताक्षरित फ़ाइल (और कोई अपडेट या संदेश, अगर हो) डाउनलोड करता है; आपके बारे में कुछ नहीं भेजता।",
    "• Share, Copy, PDF, Feedback and Request invite send only what you see in the message or file, only when you press send, through the app you choose (WhatsApp, email…)." to "• शेयर, कॉपी, PDF, फ़ीडबैक और आमंत्रण अनुरोध केवल वही भेजते हैं जो आप संदेश या फ़ाइल में देखते हैं, केवल तब जब आप भेजें दबाते हैं, और आपके चुने हुए ऐप (WhatsApp, ईमेल…) से।",
    "• Feedback and invite requests add a random code id and the app version, so the founder can match them. They never add charts or birth details." to "• फ़ीडबैक और आमंत्रण अनुरोध में एक रैंडम कोड आईडी और ऐप संस्करण जुड़ता है, ताकि संस्थापक उन्हें मिला सकें। इनमें कभी कुंडली या जन्म विवरण नहीं जुड़ते।",
    "• Uninstalling the app deletes everything it stored. Android backup of this app is turned off." to "• ऐप अनइंस्टॉल करने पर उसका रखा सब कुछ मिट जाता है। इस ऐप का Android बैकअप बंद है।",
    "Licence" to "लाइसेंस",
    "This app is free software under the GNU Affero General Public License, version 3 (AGPL-3.0). You may use, share and change it under that licence, and you are entitled to its complete corresponding source code." to "यह ऐप GNU Affero General Public License, संस्करण 3 (AGPL-3.0) के तहत मुक्त सॉफ़्टवेयर है। आप उस लाइसेंस के तहत इसे उपयोग, साझा और बदल सकते हैं, और आपको इसका पूरा संबंधित सोर्स कोड पाने का अधिकार है।",
    "Source code: {0}" to "सोर्स कोड: {0}",
    "Under AGPL-3.0 section 7(b), this attribution must be kept on every PDF page and share." to "AGPL-3.0 की धारा 7(b) के तहत, यह श्रेय हर PDF पेज और हर शेयर पर बना रहना चाहिए।",
    "Read the AGPL-3.0 licence" to "AGPL-3.0 लाइसेंस पढ़ें",
    "Read the additional term (attribution)" to "अतिरिक्त शर्त (श्रेय) पढ़ें",
    "Swiss Ephemeris notice" to "Swiss Ephemeris सूचना",
    "Planetary positions: Swiss Ephemeris inside. Java port of the Swiss Ephemeris by Thomas Mack; ephemeris data files by Astrodienst AG. Swiss Ephemeris is distributed under a dual licence; this app uses it under the GNU General Public License (version 2 or later) option, combined with this app's AGPL-3.0. Copyright © Astrodienst AG, Switzerland. Provided without warranty." to "ग्रह स्थितियाँ: अंदर Swiss Ephemeris है। Swiss Ephemeris का Java रूपांतरण Thomas Mack द्वारा; एफ़ेमेरिस डेटा फ़ाइलें Astrodienst AG की। Swiss Ephemeris दोहरे लाइसेंस के तहत वितरित होता है; यह ऐप इसे GNU General Public License (संस्करण 2 या बाद का) विकल्प के तहत, इस ऐप के AGPL-3.0 के साथ उपयोग करता है। कॉपीराइट © Astrodienst AG, स्विट्ज़रलैंड। बिना किसी वारंटी के।",
    "Read the Swiss Ephemeris licence" to "Swiss Ephemeris लाइसेंस पढ़ें",
    "Read the font licence (OFL)" to "फ़ॉन्ट लाइसेंस (OFL) पढ़ें",
    "Other components and data" to "अन्य घटक और डेटा",
    "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)" to "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, Room — Apache License 2.0 (Google / The Android Open Source Project)",
    "• Kotlin standard library and kotlinx.coroutines — Apache License 2.0 (JetBrains)" to "• Kotlin स्टैंडर्ड लाइब्रेरी और kotlinx.coroutines — Apache License 2.0 (JetBrains)",
    "• Place list — GeoNames (geonames.org), Creative Commons Attribution 4.0" to "• स्थान सूची — GeoNames (geonames.org), Creative Commons Attribution 4.0",
    "• Fonts — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1" to "• फ़ॉन्ट — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The Noto Project Authors), SIL Open Font License 1.1",
    "• Delta-T table — values exported from Swiss Ephemeris 2.10 (same licence as above)" to "• Delta-T तालिका — Swiss Ephemeris 2.10 से निकाले गए मान (ऊपर वाला ही लाइसेंस)",
    "• Astrological rules, rule text and graphics — written for this app (AGPL-3.0)" to "• ज्योतिष नियम, नियम पाठ और ग्राफ़िक्स — इसी ऐप के लिए लिखे गए (AGPL-3.0)",
    "Verification: how the numbers were checked" to "सत्यापन: अंकों की जाँच कैसे हुई",
    "How calculations are done" to "गणना कैसे होती है",
    "• Sidereal zodiac; default ayanamsa Lahiri (Chitrapaksha); Rahu/Ketu mean node by default." to "• निरयन राशिचक्र; डिफ़ॉल्ट अयनांश लाहिरी (चित्रापक्ष); डिफ़ॉल्ट रूप से राहु/केतु मध्यम नोड।",
    "• Positions: apparent, geocentric; sidereal longitudes from the mean equinox of date." to "• स्थितियाँ: आभासी, भूकेंद्रीय; निरयन भोगांश उस दिन के मध्यम विषुव से।",
    "• Houses: whole-sign for the Rashi chart; Bhav Chalit by your chosen method (Sripati by default)." to "• भाव: राशि कुंडली के लिए पूर्ण-राशि (whole-sign); भाव चलित आपकी चुनी विधि से (डिफ़ॉल्ट श्रीपति)।",
    "• Sunrise/sunset: centre of the Sun's disc with standard refraction." to "• सूर्योदय/सूर्यास्त: सामान्य अपवर्तन के साथ सूर्य बिंब का केंद्र।",
    "• Vimshottari: 365.25-day years, balance from the Moon's nakshatra." to "• विंशोत्तरी: 365.25 दिन का वर्ष, शेष चंद्र के नक्षत्र से।",
    "• Supported dates: {0}–{1}." to "• समर्थित अवधि: {0}–{1}।",
    "• Birth time: the UTC offset actually used is stored and printed; you are asked about daylight-saving gaps and historical local time." to "• जन्म समय: वास्तव में उपयोग हुआ UTC अंतर सहेजा और छापा जाता है; डेलाइट-सेविंग अंतराल और ऐतिहासिक स्थानीय समय के बारे में आपसे पूछा जाता है।",
    "• Ashtakavarga: Parashara tables (variant A); some BPHS editions differ for the Moon and Venus." to "• अष्टकवर्ग: पराशर तालिकाएँ (प्रकार A); कुछ BPHS संस्करणों में चंद्र और शुक्र के लिए अंतर है।",
    "• Positions checked against NASA JPL Horizons (under 0.3 arc-seconds) and panchang end times to within about 2 seconds." to "• स्थितियाँ NASA JPL Horizons से जाँची गईं (0.3 आर्क-सेकंड से कम अंतर) और पंचांग समाप्ति समय लगभग 2 सेकंड के भीतर।",
    "Please note" to "कृपया ध्यान दें",
    "Readings describe classical tendencies, not certainties. They are not medical, legal or financial advice." to "फलादेश शास्त्रीय प्रवृत्तियाँ बताते हैं, निश्चितता नहीं। ये चिकित्सा, कानूनी या वित्तीय सलाह नहीं हैं।",
    "Close" to "बंद करें",
    "Licence text not found." to "लाइसेंस पाठ नहीं मिला।",
    "Your message" to "आपका संदेश",
    "Add phone model and Android version (code id and app version are always added; no charts or names)" to "फ़ोन मॉडल और Android संस्करण जोड़ें (कोड आईडी और ऐप संस्करण हमेशा जुड़ते हैं; कोई कुंडली या नाम नहीं)",
    "Send" to "भेजें",
    "No feedback contact set (Settings → Contacts), so your phone's share sheet will open." to "कोई फ़ीडबैक संपर्क सेट नहीं है (सेटिंग्स → संपर्क), इसलिए आपके फ़ोन की शेयर शीट खुलेगी।",
    "Opens {0} with the message ready; you press send there." to "{0} तैयार संदेश के साथ खुलेगा; भेजें आप वहीं दबाएँ।",
    "your email app" to "आपका ईमेल ऐप",
    "This app is shared by invitation. Enter a name to show in the app and the invite code you received." to "यह ऐप आमंत्रण से दिया जाता है। ऐप में दिखाने के लिए एक नाम और मिला हुआ आमंत्रण कोड डालें।",
    "Your name (shown in the app)" to "आपका नाम (ऐप में दिखेगा)",
    "Invite code (starts with VAE2.)" to "आमंत्रण कोड (VAE2. से शुरू होता है)",
    "Please enter a name." to "कृपया नाम डालें।",
    "Invite not accepted: {0}" to "आमंत्रण स्वीकार नहीं हुआ: {0}",
    "Unlock" to "खोलें",
    "Request an invite" to "आमंत्रण माँगें",
    "No phone number is asked for. Your name and charts stay on this phone; the app goes online only for the optional update check." to "कोई फ़ोन नंबर नहीं माँगा जाता। आपका नाम और कुंडलियाँ इसी फ़ोन पर रहती हैं; ऐप केवल वैकल्पिक अपडेट जाँच के लिए ऑनलाइन जाता है।",
    "You" to "आप",
    "Install" to "इंस्टॉल",
    "Master (founder) install" to "मास्टर (संस्थापक) इंस्टॉल",
    "Invited user" to "आमंत्रित उपयोगकर्ता",
    "Invite a friend" to "मित्र को आमंत्रित करें",
    "Invite codes are made only by the app's founder. Ask for one for your friend, then send them the app." to "आमंत्रण कोड केवल ऐप के संस्थापक बनाते हैं। अपने मित्र के लिए एक कोड माँगें, फिर उन्हें ऐप भेजें।",
    "Ask the founder for an invite" to "संस्थापक से आमंत्रण माँगें",
    "Share the app (APK file)" to "ऐप शेयर करें (APK फ़ाइल)",
    "Tip: set the founder's contact in Settings → Contacts." to "सुझाव: सेटिंग्स → संपर्क में संस्थापक का संपर्क डालें।",
    "People you invited with an earlier version" to "पिछले संस्करण से आपके आमंत्रित लोग",
    "Verification" to "सत्यापन",
    "Verification summary not found." to "सत्यापन सारांश नहीं मिला।",
    "How this app's numbers were checked, as of {0}." to "इस ऐप के अंकों की जाँच कैसे हुई, {0} तक की स्थिति।",
    "Corpus results" to "परीक्षण संग्रह के परिणाम",
    "Open items" to "बाकी काम",
    "Rule files (editable, in rules/)" to "नियम फ़ाइलें (बदली जा सकती हैं, rules/ में)",
    "{0} of {1} indicator rules verified" to "{1} में से {0} संकेतक नियम सत्यापित",
    "{0} of {1} muhurta purposes verified" to "{1} में से {0} मुहूर्त प्रयोजन सत्यापित",
    "{0} of {1} festivals verified (unverified ones are hidden)" to "{1} में से {0} त्योहार सत्यापित (असत्यापित छिपे हैं)",
    "{0} of {1} special-day rules verified" to "{1} में से {0} विशेष-दिन नियम सत्यापित",
    "Readings: experimental, off by default, awaiting astrologer review" to "फलादेश: प्रायोगिक, डिफ़ॉल्ट रूप से बंद, ज्योतिषी समीक्षा बाकी",
    "Every \"Why\" panel names the rule id and the classical text it comes from. A rule is marked verified only after the publisher checks it against a printed almanac and an astrologer reviews it." to "हर \"क्यों\" पैनल में नियम आईडी और वह शास्त्रीय ग्रंथ लिखा है जिससे नियम आया है। कोई नियम तभी सत्यापित माना जाता है जब प्रकाशक उसे छपे पंचांग से मिलाते हैं और कोई ज्योतिषी उसकी समीक्षा करता है।",
    "Conventions" to "परिपाटियाँ",
    "Full details: docs/VERIFICATION_RESULTS.md and docs/CALCULATION_CONVENTIONS.md in the source code." to "पूरा विवरण: सोर्स कोड में docs/VERIFICATION_RESULTS.md और docs/CALCULATION_CONVENTIONS.md।",
    "No messages. They arrive only with the optional update check." to "कोई संदेश नहीं। संदेश केवल वैकल्पिक अपडेट जाँच के साथ आते हैं।",
    "from {0}" to "{0} से", "until {0}" to "{0} तक",
    "Shown {0}" to "दिखने की अवधि: {0}",
    "New version available" to "नया संस्करण उपलब्ध है",
    "Version code {0}. {1}" to "संस्करण कोड {0}। {1}",
    "The download is checked against a signed checksum before Android asks you to install it." to "Android के इंस्टॉल पूछने से पहले डाउनलोड को हस्ताक्षरित चेकसम से जाँचा जाता है।",
    "Could not update: {0}" to "अपडेट नहीं हो सका: {0}",
    "Downloading…" to "डाउनलोड हो रहा है…",
    "Download and install" to "डाउनलोड और इंस्टॉल करें",
    "Later" to "बाद में",
    "Tap to open" to "खोलने के लिए छुएँ",
    "Open the app to unlock" to "अनलॉक करने के लिए ऐप खोलें",
    "Invite needed on first use" to "पहली बार उपयोग पर आमंत्रण ज़रूरी",
    "kshaya" to "क्षय",
    "vriddhi" to "वृद्धि",
    "Sunrise {0} · Sunset {1} · {2} yoga · {3}" to "सूर्योदय {0} · सूर्यास्त {1} · {2} योग · {3}",
    "{0} Moon · {1} Vikram" to "चंद्र {0} में · विक्रम {1}",
    "Sun and Moon · {0}" to "सूर्य और चंद्र · {0}",
    "Moon ↑ {0}  ↓ {1}" to "चंद्र ↑ {0}  ↓ {1}",
    "good" to "शुभ",
    "avoid for new work" to "नए काम के लिए टालें",
    "Choghadiya · Hora" to "चौघड़िया · होरा",
    "After next sunrise" to "अगले सूर्योदय के बाद",
    "Moon" to "चंद्र",
    "{0}, {1}% lit" to "{0}, {1}% प्रकाशित",
    "Waxing" to "बढ़ता", "Waning" to "घटता",
    "Hindu time (ghati:pal)" to "हिंदू समय (घटी:पल)",
    "Since sunrise {0} · updated {1}" to "सूर्योदय {0} से · अद्यतन {1}",
    "Dasha" to "दशा",
    "No kundli saved" to "कोई कुंडली सहेजी नहीं",
    "Make one in the app; your favourite is used" to "ऐप में एक बनाएँ; आपकी पसंदीदा कुंडली ली जाती है",
    "Dasha · {0}" to "दशा · {0}",
    "Mahadasha {0} till {1}" to "महादशा {0}, {1} तक",
    "Antardasha till {0} · Pratyantar till {1}" to "अंतर्दशा {0} तक · प्रत्यंतर {1} तक",
    "Today's planets" to "आज के ग्रह",
    "Save a kundli to see houses from your Moon" to "अपने चंद्र से भाव देखने के लिए कुंडली सहेजें",
    "Transits for {0} (houses from Moon)" to "{0} का गोचर (चंद्र से भाव)",
    "Moon now in {0}" to "चंद्र अभी {0} में",
    "Sade Sati: {0}" to "साढ़ेसाती: {0}",
    "Save your own kundli in the app" to "ऐप में अपनी कुंडली सहेजें",
    "Tara {0} · Chandra {1}" to "तारा {0} · चंद्र {1}",
    "{0} tara till {1} · {2} chandra till {3}" to "{0} तारा {1} तक · {2} चंद्र {3} तक",
    "Good" to "शुभ", "Weak" to "कमज़ोर",
    "weak" to "कमज़ोर",
    "No fully good daytime window today" to "आज दिन में कोई पूरी तरह शुभ समय नहीं",
    "Better: {0}" to "बेहतर: {0}",
    "Dasha {0}" to "दशा {0}",
    "Smarta {0}, Vaishnava {1}" to "स्मार्त {0}, वैष्णव {1}",
    ", moonrise {0}" to ", चंद्रोदय {0}",
    "Upcoming special days · {0}" to "आने वाले विशेष दिन · {0}",
    "Bug" to "गड़बड़ी", "Suggestion" to "सुझाव",
    "Calculation question" to "गणना संबंधी प्रश्न", "Other" to "अन्य",
)

// Marathi translations of miscellaneous interface texts, keyed by their English source text.
private val mrMisc: Map<String, String> = hashMapOf(
    // --- Feature screens ---
    "My Tithi reminders" to "माझी तिथी स्मरणपत्रे",
    "Today: {0}" to "आज: {0}",
    "From your My Tithi list in VAE Jyotish" to "VAE Jyotish मधील तुमच्या 'माझी तिथी' यादीतून",
    // --- About ---
    "Free, ad-free Vedic (Parashari) astrology for the community. Your " +
        "charts and name never leave your phone. The app connects to the " +
        "internet only to check for signed updates, and only if an update " +
        "address is set in Settings." to
        "मोफत, जाहिरातमुक्त वैदिक (पाराशरी) ज्योतिष, समाजासाठी. तुमच्या " +
        "कुंडल्या आणि नाव कधीही तुमच्या फोनबाहेर जात नाहीत. ॲप इंटरनेटशी " +
        "फक्त स्वाक्षरीत अपडेट तपासण्यासाठी जोडले जाते, आणि तेही फक्त " +
        "सेटिंग्जमध्ये अपडेट पत्ता दिला असेल तरच.",
    "Privacy, in plain words" to "गोपनीयता, सोप्या शब्दांत",
    "• Nothing leaves your phone on its own. There is no account, no " +
        "analytics, no ads and no tracking." to
        "• काहीही आपोआप तुमच्या फोनबाहेर जात नाही. खाते नाही, " +
        "ॲनालिटिक्स नाही, जाहिराती नाहीत आणि ट्रॅकिंग नाही.",
    "• Birth details, charts, clients, notes and settings are stored only " +
        "in this app on this phone." to
        "• जन्म तपशील, कुंडल्या, क्लायंट, नोंदी आणि सेटिंग्ज फक्त याच फोनवर " +
        "या ॲपमध्ये साठवले जातात.",
    "• The only internet use is the update check, and only if you type " +
        "an update address in Settings. It downloads one small signed file " +
        "(and an update or message, if any); it sends nothing about you." to
        "• इंटरनेटचा एकमेव वापर म्हणजे अपडेट तपासणी, आणि तीही फक्त तुम्ही " +
        "सेटिंग्जमध्ये अपडेट पत्ता लिहिला तरच. ती एक लहान स्वाक्षरीत फाइल " +
        "(आणि असल्यास अपडेट किंवा संदेश) डाउनलोड करते; तुमच्याबद्दल काहीही " +
        "पाठवत नाही.",
    "• Share, Copy, PDF, Feedback and Request invite send only what you " +
        "see in the message or file, only when you press send, through the " +
        "app you choose (WhatsApp, email…)." to
        "• शेअर, कॉपी, PDF, अभिप्राय आणि आमंत्रण विनंती फक्त तुम्ही संदेशात " +
        "किंवा फाइलमध्ये जे पाहता तेच पाठवतात, फक्त तुम्ही पाठवा दाबल्यावर, " +
        "आणि तुम्ही निवडलेल्या ॲपद्वारे (WhatsApp, ईमेल…).",
    "• Feedback and invite requests add a random code id and the app " +
        "version, so the founder can match them. They never add charts or " +
        "birth details." to
        "• अभिप्राय आणि आमंत्रण विनंतीत एक यादृच्छिक कोड आयडी आणि ॲप आवृत्ती " +
        "जोडली जाते, जेणेकरून संस्थापक त्या जुळवू शकतील. त्यात कधीही " +
        "कुंडली किंवा जन्म तपशील जोडले जात नाहीत.",
    "• Uninstalling the app deletes everything it stored. Android " +
        "backup of this app is turned off." to
        "• ॲप अनइन्स्टॉल केल्यास त्याने साठवलेले सर्व पुसले जाते. या " +
        "ॲपचा Android बॅकअप बंद आहे.",
    "Licence" to "परवाना",
    "This app is free software under the GNU Affero General Public " +
        "License, version 3 (AGPL-3.0). You may use, share and change it under " +
        "that licence, and you are entitled to its complete corresponding " +
        "source code." to
        "हे ॲप GNU Affero General Public License, आवृत्ती 3 (AGPL-3.0) " +
        "अंतर्गत मुक्त सॉफ्टवेअर आहे. त्या परवान्यानुसार तुम्ही ते वापरू, शेअर " +
        "करू आणि बदलू शकता, आणि त्याचा संपूर्ण संबंधित सोर्स कोड मिळवण्याचा " +
        "तुम्हाला हक्क आहे.",
    "Source code: {0}" to "सोर्स कोड: {0}",
    "Under AGPL-3.0 section 7(b), this attribution must be kept on " +
        "every PDF page and share." to
        "AGPL-3.0 च्या कलम 7(b) नुसार, हे श्रेय प्रत्येक PDF पानावर आणि " +
        "प्रत्येक शेअरवर ठेवणे आवश्यक आहे.",
    "Read the AGPL-3.0 licence" to "AGPL-3.0 परवाना वाचा",
    "Read the additional term (attribution)" to "अतिरिक्त अट (श्रेय) वाचा",
    "Swiss Ephemeris notice" to "Swiss Ephemeris सूचना",
    "Planetary positions: Swiss Ephemeris inside. Java port of the " +
        "Swiss Ephemeris by Thomas Mack; ephemeris data files by " +
        "Astrodienst AG. Swiss Ephemeris is distributed under a dual " +
        "licence; this app uses it under the GNU General Public License " +
        "(version 2 or later) option, combined with this app's AGPL-3.0. " +
        "Copyright © Astrodienst AG, Switzerland. Provided without warranty." to
        "ग्रहस्थिती: आत Swiss Ephemeris आहे. Swiss Ephemeris चे Java रूपांतर " +
        "Thomas Mack यांनी; एफेमेरिस डेटा फाइल्स Astrodienst AG च्या. " +
        "Swiss Ephemeris दुहेरी परवान्याखाली वितरित होते; हे ॲप ते " +
        "GNU General Public License (आवृत्ती 2 किंवा पुढील) पर्यायाखाली, " +
        "या ॲपच्या AGPL-3.0 सोबत वापरते. कॉपीराइट © Astrodienst AG, " +
        "स्वित्झर्लंड. कोणतीही हमी नाही.",
    "Read the Swiss Ephemeris licence" to "Swiss Ephemeris परवाना वाचा",
    "Read the font licence (OFL)" to "फॉन्ट परवाना (OFL) वाचा",
    "Other components and data" to "इतर घटक आणि डेटा",
    "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, " +
        "Room — Apache License 2.0 (Google / The Android Open Source " +
        "Project)" to
        "• AndroidX, Jetpack Compose, Material 3, Navigation, Lifecycle, " +
        "Room — Apache License 2.0 (Google / The Android Open Source " +
        "Project)",
    "• Kotlin standard library and kotlinx.coroutines — Apache License " +
        "2.0 (JetBrains)" to
        "• Kotlin स्टँडर्ड लायब्ररी आणि kotlinx.coroutines — Apache License " +
        "2.0 (JetBrains)",
    "• Place list — GeoNames (geonames.org), Creative Commons " +
        "Attribution 4.0" to
        "• ठिकाण यादी — GeoNames (geonames.org), Creative Commons " +
        "Attribution 4.0",
    "• Fonts — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The " +
        "Noto Project Authors), SIL Open Font License 1.1" to
        "• फॉन्ट — Noto Sans, Noto Sans Gujarati, Noto Sans Devanagari (The " +
        "Noto Project Authors), SIL Open Font License 1.1",
    "• Delta-T table — values exported from Swiss Ephemeris 2.10 (same " +
        "licence as above)" to
        "• Delta-T तक्ता — Swiss Ephemeris 2.10 मधून घेतलेली मूल्ये " +
        "(वरीलप्रमाणेच परवाना)",
    "• Astrological rules, rule text and graphics — written for this " +
        "app (AGPL-3.0)" to
        "• ज्योतिष नियम, नियमांचा मजकूर आणि ग्राफिक्स — या ॲपसाठी लिहिलेले " +
        "(AGPL-3.0)",
    // --- Verification ---
    "Verification: how the numbers were checked" to "पडताळणी: आकडे कसे तपासले",
    "How calculations are done" to "गणना कशी होते",
    "• Sidereal zodiac; default ayanamsa Lahiri (Chitrapaksha); Rahu/" +
        "Ketu mean node by default." to
        "• निरयन राशिचक्र; मूळ अयनांश लाहिरी (चित्रापक्ष); मूळ रूपात राहू/" +
        "केतू मध्यम नोड.",
    "• Positions: apparent, geocentric; sidereal longitudes from the " +
        "mean equinox of date." to
        "• स्थिती: दृश्य, भूकेंद्री; निरयन भोग त्या दिवसाच्या मध्यम विषुवापासून.",
    "• Houses: whole-sign for the Rashi chart; Bhav Chalit by your " +
        "chosen method (Sripati by default)." to
        "• भाव: राशी कुंडलीसाठी संपूर्ण-राशी (whole-sign); भाव चलित तुम्ही " +
        "निवडलेल्या पद्धतीने (मूळ श्रीपती).",
    "• Sunrise/sunset: centre of the Sun's disc with standard " +
        "refraction." to
        "• सूर्योदय/सूर्यास्त: सामान्य अपवर्तनासह सूर्यबिंबाचा मध्य.",
    "• Vimshottari: 365.25-day years, balance from the Moon's nakshatra." to
        "• विंशोत्तरी: 365.25 दिवसांचे वर्ष, शिल्लक चंद्राच्या नक्षत्रावरून.",
    "• Supported dates: {0}–{1}." to "• समर्थित कालावधी: {0}–{1}.",
    "• Birth time: the UTC offset actually used is stored and printed; " +
        "you are asked about daylight-saving gaps and historical local time." to
        "• जन्मवेळ: प्रत्यक्ष वापरलेला UTC फरक साठवला आणि छापला जातो; " +
        "डेलाइट-सेव्हिंगमधील खंड आणि ऐतिहासिक स्थानिक वेळेबद्दल तुम्हाला " +
        "विचारले जाते.",
    "• Ashtakavarga: Parashara tables (variant A); some BPHS editions " +
        "differ for the Moon and Venus." to
        "• अष्टकवर्ग: पराशर तक्ते (प्रकार A); काही BPHS आवृत्त्यांमध्ये चंद्र " +
        "आणि शुक्रासाठी फरक आहे.",
    "• Positions checked against NASA JPL Horizons (under 0.3 " +
        "arc-seconds) and panchang end times to within about 2 seconds." to
        "• स्थिती NASA JPL Horizons शी तपासल्या (0.3 आर्क-सेकंदांपेक्षा कमी " +
        "फरक) आणि पंचांग समाप्ती वेळा सुमारे 2 सेकंदांच्या आत.",
    // --- Disclaimer ---
    "Please note" to "कृपया लक्षात घ्या",
    "Readings describe classical tendencies, not certainties. They are " +
        "not medical, legal or financial advice." to
        "फलादेश शास्त्रीय प्रवृत्ती सांगतात, निश्चितता नाही. तो वैद्यकीय, " +
        "कायदेशीर किंवा आर्थिक सल्ला नाही.",
    // --- Licence reader ---
    "Close" to "बंद करा",
    "Licence text not found." to "परवाना मजकूर सापडला नाही.",
    // --- Feedback screen ---
    "Your message" to "तुमचा संदेश",
    "Add phone model and Android version (code id and app version are " +
        "always added; no charts or names)" to
        "फोन मॉडेल आणि Android आवृत्ती जोडा (कोड आयडी आणि ॲप आवृत्ती नेहमी " +
        "जोडली जाते; कुंडली किंवा नावे नाहीत)",
    "Send" to "पाठवा",
    // --- Invite request screen ---
    "No feedback contact set (Settings → Contacts), so your phone's " +
        "share sheet will open." to
        "अभिप्राय संपर्क सेट केलेला नाही (सेटिंग्ज → संपर्क), त्यामुळे " +
        "तुमच्या फोनची शेअर शीट उघडेल.",
    "Opens {0} with the message ready; you press send there." to
        "{0} तयार संदेशासह उघडेल; पाठवा तुम्ही तिथे दाबा.",
    "your email app" to "तुमचे ईमेल ॲप",
    "This app is shared by invitation. Enter a name to show in the " +
        "app and the invite code you received." to
        "हे ॲप आमंत्रणाने दिले जाते. ॲपमध्ये दाखवण्यासाठी एक नाव आणि तुम्हाला " +
        "मिळालेला आमंत्रण कोड टाका.",
    "Your name (shown in the app)" to "तुमचे नाव (ॲपमध्ये दिसेल)",
    "Invite code (starts with VAE2.)" to "आमंत्रण कोड (VAE2. ने सुरू होतो)",
    "Please enter a name." to "कृपया नाव टाका.",
    "Invite not accepted: {0}" to "आमंत्रण स्वीकारले नाही: {0}",
    "Unlock" to "उघडा",
    "Request an invite" to "आमंत्रण मागा",
    "No phone number is asked for. Your name and charts stay on this " +
        "phone; the app goes online only for the optional update check." to
        "फोन नंबर विचारला जात नाही. तुमचे नाव आणि कुंडल्या याच फोनवर राहतात; " +
        "ॲप फक्त ऐच्छिक अपडेट तपासणीसाठी ऑनलाइन जाते.",
    // --- Sharing / invite (Settings) ---
    "You" to "तुम्ही",
    "Install" to "इन्स्टॉल",
    // --- Small enum labels used in the UI ---
    "Master (founder) install" to "मास्टर (संस्थापक) इन्स्टॉल",
    "Invited user" to "आमंत्रित वापरकर्ता",
    "Invite a friend" to "मित्राला आमंत्रित करा",
    "Invite codes are made only by the app's founder. Ask for one for " +
        "your friend, then send them the app." to
        "आमंत्रण कोड फक्त ॲपचे संस्थापक बनवतात. तुमच्या मित्रासाठी एक कोड " +
        "मागा, मग त्यांना ॲप पाठवा.",
    "Ask the founder for an invite" to "संस्थापकांकडे आमंत्रण मागा",
    "Share the app (APK file)" to "ॲप शेअर करा (APK फाइल)",
    "Tip: set the founder's contact in Settings → Contacts." to
        "सूचना: सेटिंग्ज → संपर्क मध्ये संस्थापकांचा संपर्क टाका.",
    "People you invited with an earlier version" to "मागील आवृत्तीतून तुम्ही आमंत्रित केलेले लोक",
    // --- Verification screen ---
    "Verification" to "पडताळणी",
    "Verification summary not found." to "पडताळणी सारांश सापडला नाही.",
    "How this app's numbers were checked, as of {0}." to
        "या ॲपचे आकडे कसे तपासले, {0} पर्यंतची स्थिती.",
    "Corpus results" to "चाचणी संग्रहाचे निकाल",
    "Open items" to "बाकी बाबी",
    "Rule files (editable, in rules/)" to "नियम फाइल्स (बदलता येतात, rules/ मध्ये)",
    "{0} of {1} indicator rules verified" to "{1} पैकी {0} सूचक नियम पडताळलेले",
    "{0} of {1} muhurta purposes verified" to "{1} पैकी {0} मुहूर्त प्रयोजने पडताळलेली",
    "{0} of {1} festivals verified (unverified ones are hidden)" to
        "{1} पैकी {0} सण पडताळलेले (न पडताळलेले लपवले आहेत)",
    "{0} of {1} special-day rules verified" to "{1} पैकी {0} विशेष-दिवस नियम पडताळलेले",
    "Readings: experimental, off by default, awaiting astrologer review" to
        "फलादेश: प्रायोगिक, मूळ रूपात बंद, ज्योतिषी पुनरावलोकन बाकी",
    "Every \"Why\" panel names the rule id and the classical text it " +
        "comes from. A rule is marked verified only after the publisher " +
        "checks it against a printed almanac and an astrologer reviews it." to
        "प्रत्येक \"का\" पॅनेलमध्ये नियम आयडी आणि तो ज्या शास्त्रीय ग्रंथातून " +
        "आला त्याचे नाव आहे. एखादा नियम तेव्हाच पडताळलेला मानला जातो जेव्हा " +
        "प्रकाशक तो छापील पंचांगाशी जुळवतात आणि एखादा ज्योतिषी त्याचे " +
        "पुनरावलोकन करतो.",
    "Conventions" to "पद्धती",
    "Full details: docs/VERIFICATION_RESULTS.md and " +
        "docs/CALCULATION_CONVENTIONS.md in the source code." to
        "संपूर्ण तपशील: सोर्स कोडमधील docs/VERIFICATION_RESULTS.md आणि " +
        "docs/CALCULATION_CONVENTIONS.md.",
    // --- Messages screen ------------------------------------------------
    "No messages. They arrive only with the optional update check." to
        "संदेश नाहीत. संदेश फक्त ऐच्छिक अपडेट तपासणीसोबत येतात.",
    "from {0}" to "{0} पासून",
    "until {0}" to "{0} पर्यंत",
    "Shown {0}" to "दिसण्याचा कालावधी: {0}",
    // --- Update prompt --------------------------------------------------
    "New version available" to "नवीन आवृत्ती उपलब्ध आहे",
    "Version code {0}. {1}" to "आवृत्ती कोड {0}. {1}",
    "The download is checked against a signed checksum before Android " +
        "asks you to install it." to
        "Android इन्स्टॉल करण्याबद्दल विचारण्यापूर्वी डाउनलोड स्वाक्षरीत " +
        "चेकसमशी तपासले जाते.",
    "Could not update: {0}" to "अपडेट होऊ शकले नाही: {0}",
    "Downloading…" to "डाउनलोड होत आहे…",
    "Download and install" to "डाउनलोड करून इन्स्टॉल करा",
    "Later" to "नंतर",
    "Tap to open" to "उघडण्यासाठी स्पर्श करा",
    "Open the app to unlock" to "अनलॉक करण्यासाठी ॲप उघडा",
    "Invite needed on first use" to "पहिल्या वापरावेळी आमंत्रण आवश्यक",
    "kshaya" to "क्षय",
    "vriddhi" to "वृद्धी",
    "Sunrise {0} · Sunset {1} · {2} yoga · {3}" to
        "सूर्योदय {0} · सूर्यास्त {1} · {2} योग · {3}",
    "{0} Moon · {1} Vikram" to "चंद्र {0} राशीत · विक्रम {1}",
    "Sun and Moon · {0}" to "सूर्य आणि चंद्र · {0}",
    "Moon ↑ {0}  ↓ {1}" to "चंद्र ↑ {0}  ↓ {1}",
    "good" to "शुभ",
    "avoid for new work" to "नवीन कामासाठी टाळा",
    "Choghadiya · Hora" to "चौघडिया · होरा",
    "After next sunrise" to "पुढील सूर्योदयानंतर",
    "Moon" to "चंद्र",
    "{0}, {1}% lit" to "{0}, {1}% प्रकाशित",
    "Waxing" to "वाढता",
    "Waning" to "घटता",
    "Hindu time (ghati:pal)" to "हिंदू वेळ (घटी:पळ)",
    "Since sunrise {0} · updated {1}" to "सूर्योदय {0} पासून · अद्ययावत {1}",
    "Dasha" to "दशा",
    "No kundli saved" to "कुंडली जतन केलेली नाही",
    "Make one in the app; your favourite is used" to
        "ॲपमध्ये एक बनवा; तुमची आवडती कुंडली वापरली जाते",
    "Dasha · {0}" to "दशा · {0}",
    "Mahadasha {0} till {1}" to "महादशा {0}, {1} पर्यंत",
    "Antardasha till {0} · Pratyantar till {1}" to
        "अंतर्दशा {0} पर्यंत · प्रत्यंतर {1} पर्यंत",
    "Today's planets" to "आजचे ग्रह",
    "Save a kundli to see houses from your Moon" to
        "तुमच्या चंद्रापासून भाव पाहण्यासाठी कुंडली जतन करा",
    "Transits for {0} (houses from Moon)" to "{0} चे गोचर (चंद्रापासून भाव)",
    "Moon now in {0}" to "चंद्र आता {0} मध्ये",
    "Sade Sati: {0}" to "साडेसाती: {0}",
    "Save your own kundli in the app" to "ॲपमध्ये तुमची स्वतःची कुंडली जतन करा",
    "Tara {0} · Chandra {1}" to "तारा {0} · चंद्र {1}",
    "{0} tara till {1} · {2} chandra till {3}" to
        "{0} तारा {1} पर्यंत · {2} चंद्र {3} पर्यंत",
    "Good" to "शुभ",
    "Weak" to "दुर्बल",
    "weak" to "दुर्बल",
    "No fully good daytime window today" to "आज दिवसा पूर्णपणे शुभ वेळ नाही",
    "Better: {0}" to "अधिक चांगले: {0}",
    "Dasha {0}" to "दशा {0}",
    "Smarta {0}, Vaishnava {1}" to "स्मार्त {0}, वैष्णव {1}",
    ", moonrise {0}" to ", चंद्रोदय {0}",
    "Upcoming special days · {0}" to "येणारे विशेष दिवस · {0}",
    // --- Bug/feedback categories -----------------------------------------
    "Bug" to "त्रुटी",
    "Suggestion" to "सूचना",
    "Calculation question" to "गणनेबद्दल प्रश्न",
    "Other" to "इतर",
)

fun getHiMisc(): Map<String, String> = hiMisc
fun getGuMisc(): Map<String, String> = guMisc
fun getMrMisc(): Map<String, String> = mrMisc
fun getHnMisc(): Map<String, String> = hnMisc
