package org.welterex.jyotish.ui.i18n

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
