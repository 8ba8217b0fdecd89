package org.welterex.jyotish.ui.i18n

// This file is one part of a larger set of top-level declarations for home-screen text. It holds a private lookup table that maps English labels to their Marathi-script translations.
private val mrHome: Map<String, String> = hashMapOf(
    "Share panchang" to "पंचांग शेअर करा",
    "Panchang page" to "पंचांग पान",
    "Muhurta finder" to "मुहूर्त शोधा",
    "Month view" to "महिन्याचे दृश्य",
    "Special days" to "विशेष दिवस",
    "Grahachar and eclipses" to "ग्रहचार आणि ग्रहण",
    "My Tithi" to "माझी तिथी",
    "Today for you" to "आज तुमच्यासाठी",
    "Share format" to "शेअरचे स्वरूप",
    "Settings" to "सेटिंग्ज",
    "Messages" to "संदेश",
    "Invites" to "आमंत्रणे",
    "Send feedback" to "अभिप्राय पाठवा",
    "Widget preview" to "विजेट पूर्वावलोकन",
    "About" to "माहिती",
    "Today" to "आज",
    "Calendar" to "दिनदर्शिका",
    "More" to "अधिक",
    "Saved: {0} kundlis, {1} My Tithi entries, {2} settings." to
        "जतन केले: {0} कुंडली, {1} माझी तिथी नोंदी, {2} सेटिंग्ज.",
    "Could not save: {0}" to "जतन करता आले नाही: {0}",
    "Restored: {0} new kundlis, {1} new My Tithi entries, {2} settings." to
        "परत आणले: {0} नवीन कुंडली, {1} नवीन माझी तिथी नोंदी, {2} सेटिंग्ज.",
    "Could not restore: {0}" to "परत आणता आले नाही: {0}",
    "Your kundlis, My Tithi list, clients and settings in one file locked with your " +
        "password. Keep the password: without it the file cannot be opened." to
        "तुमच्या कुंडली, माझी तिथी यादी, क्लायंट आणि सेटिंग्ज एका फाइलमध्ये, तुमच्या पासवर्डने बंद. " +
        "पासवर्ड जपून ठेवा: त्याशिवाय फाइल उघडणार नाही.",
    "Backup password (8+ characters)" to "बॅकअप पासवर्ड (8+ अक्षरे)",
    "Repeat password (for a new backup)" to "पासवर्ड पुन्हा लिहा (नवीन बॅकअपसाठी)",
    "Use at least 8 characters." to "किमान 8 अक्षरे वापरा.",
    "The two passwords differ." to "दोन्ही पासवर्ड वेगळे आहेत.",
    "Save backup" to "बॅकअप जतन करा",
    "Type the backup's password first." to "आधी बॅकअपचा पासवर्ड लिहा.",
    "Restore" to "परत आणा",
    "Invite and update details are never included, so a backup cannot unlock another phone." to
        "आमंत्रण आणि अपडेटचे तपशील कधीच समाविष्ट नसतात, त्यामुळे बॅकअप दुसरा फोन उघडू शकत नाही.",
    "Nothing on the clipboard." to "क्लिपबोर्डवर काहीही नाही.",
    "Filled: {0}. Check them, then pick the place from the list." to
        "भरले: {0}. तपासा, मग यादीतून ठिकाण निवडा.",
    "No birth details found in the copied text." to
        "कॉपी केलेल्या मजकुरात जन्म तपशील सापडले नाहीत.",
    "name" to "नाव",
    "date" to "तारीख",
    "time" to "वेळ",
    "place" to "ठिकाण",
    "Paste birth details" to "जन्म तपशील पेस्ट करा",
    "{0} · {1} (24h, local clock time at birth place)" to
        "{0} · {1} (24 तास, जन्मस्थळाची स्थानिक घड्याळ वेळ)",
    "How exact is the birth time?" to "जन्मवेळ किती अचूक आहे?",
    "Lagna, D40, D45, D60 and Bhav Chalit will be marked uncertain, and D60 hidden by default." to
        "लग्न, D40, D45, D60 आणि भाव चलित अनिश्चित दाखवले जातील, आणि D60 सुरुवातीला लपवलेले असेल.",
    "e.g. Asia/Kolkata (handles old war-time rules) or a fixed offset like +05:30" to
        "उदा. Asia/Kolkata (जुने युद्धकालीन नियम हाताळते) किंवा +05:30 सारखा ठरलेला फरक",
    "Historical local time" to "जुनी स्थानिक वेळ",
    "Historical local time may differ from today's zone rules. Enter the offset used on the birth record." to
        "जुनी स्थानिक वेळ आजच्या झोन नियमांपेक्षा वेगळी असू शकते. जन्म नोंदीत वापरलेला फरक (offset) लिहा.",
    "Common in India before 1955:" to "भारतात 1955 पूर्वी सामान्य:",
    "Bombay Time  +04:51" to "बॉम्बे टाइम  +04:51",
    "Madras (Railway) Time  +05:21:10" to "मद्रास (रेल्वे) टाइम  +05:21:10",
    "Calcutta Time  +05:53:20" to "कलकत्ता टाइम  +05:53:20",
    "Indian Standard Time  +05:30" to "भारतीय प्रमाण वेळ  +05:30",
    "Other offset, e.g. +05:53:28" to "दुसरा फरक, उदा. +05:53:28",
    "Zone rules would give {0} for this date." to
        "झोन नियमांनुसार या तारखेसाठी {0} येईल.",
    "Use this offset" to "हा फरक वापरा",
    "Use zone rules" to "झोन नियम वापरा",
    "This time did not exist" to "ही वेळ अस्तित्वात नव्हती",
    "Clocks jumped forward at this hour, so {0} never happened on the clock. Which instant was meant?" to
        "या तासाला घड्याळे पुढे केली होती, त्यामुळे घड्याळात {0} कधीच आली नाही. कोणता क्षण अभिप्रेत होता?",
    "This time happened twice" to "ही वेळ दोनदा आली",
    "Clocks were turned back, so {0} occurred twice. Which occurrence?" to
        "घड्याळे मागे केली होती, त्यामुळे {0} दोनदा आली. कोणती?",
    "Birth-time stepper" to "जन्मवेळ पुढे-मागे करा",
    "Back" to "मागे",
    "Shift from the saved time: {0}" to "जतन केलेल्या वेळेपासून फरक: {0}",
    "Saved time" to "जतन केलेली वेळ",
    "Factor · at saved time · at this time" to "घटक · जतन वेळेला · या वेळेला",
    "Highlighted rows change between the two times. This is a study aid; it does not rectify or suggest a birth time." to
        "रंगवलेल्या ओळी दोन्ही वेळांमध्ये बदलतात. हे फक्त अभ्यासासाठी आहे; ते जन्मवेळ दुरुस्त करत नाही किंवा सुचवत नाही.",
    "Lagna" to "लग्न",
    "Lagna nakshatra" to "लग्न नक्षत्र",
    "Moon sign" to "चंद्र राशी",
    "Moon nakshatra" to "चंद्र नक्षत्र",
    "D9 Lagna" to "D9 लग्न",
    "D10 Lagna" to "D10 लग्न",
    "D60 Lagna" to "D60 लग्न",
    "Dasha at birth" to "जन्मावेळची दशा",
    "{0} until {1}" to "{0}, {1} पर्यंत",
    "House of {0}" to "{0} चा भाव",
    "Share" to "शेअर करा",
    "Clients" to "क्लायंट",
    "One tap makes a client's panchang page or muhurat list for their city, using your " +
        "pandit details. You choose the app to send it with." to
        "एका टॅपमध्ये क्लायंटच्या शहराचे पंचांग पान किंवा मुहूर्त यादी तयार होते, तुमच्या पंडित " +
        "तपशीलांसह. पाठवण्याचे ॲप तुम्ही निवडा.",
    "Preparing {0}…" to "{0} तयार होत आहे…",
    "No clients yet. Add one below." to "अजून कोणी क्लायंट नाही. खाली जोडा.",
    "city missing" to "शहर दिलेले नाही",
    "kundli: {0}" to "कुंडली: {0}",
    "Remove client" to "क्लायंट काढा",
    "{0}'s page" to "{0} चे पान",
    "Today's page" to "आजचे पान",
    "Muhurat list" to "मुहूर्त यादी",
    "{0} list for {1}" to "{1} साठी {0} यादी",
    "Today for {0}" to "आज {0} साठी",
    "Add a client" to "क्लायंट जोडा",
    "Name" to "नाव",
    "City: {0}" to "शहर: {0}",
    "choose" to "निवडा",
    "Kundli (optional): {0}" to "कुंडली (ऐच्छिक): {0}",
    "none" to "काही नाही",
    "None" to "काही नाही",
    "Save client" to "क्लायंट जतन करा",
    "Personal muhurat lists use the linked kundli's tarabalam and chandrabalam; " +
        "vivah lists stay generic (date validity needs both partners — use the Muhurta screen)." to
        "वैयक्तिक मुहूर्त याद्या जोडलेल्या कुंडलीचे ताराबल आणि चंद्रबल वापरतात; विवाह याद्या " +
        "सर्वसाधारण राहतात (तारखेसाठी दोन्ही पक्ष लागतात — मुहूर्त स्क्रीन वापरा).",
    "Search" to "शोधा",
    "Hindu time {0}" to "हिंदू वेळ {0}",
    "{0}, {1} paksha · {2}" to "{0}, {1} पक्ष · {2}",
    "{0} · {1} · Shaka {2} · Vikram {3}" to "{0} · {1} · शक {2} · विक्रम {3}",
    "{0} changes to {1} in {2}" to "{2} मध्ये {0} बदलून {1} होईल",
    "Sunrise {0} · Sunset {1} · Rahu kaal {2}–{3}" to
        "सूर्योदय {0} · सूर्यास्त {1} · राहु काळ {2}–{3}",
    "Recent" to "अलीकडील",
    "Choghadiya" to "चौघडिया",
    "Hora" to "होरा",
    "Tithi" to "तिथी",
    "Nakshatra" to "नक्षत्र",
    "{0} till {1}" to "{0} {1} पर्यंत",
    "Chaturmas" to "चातुर्मास",
    "Vaishnava {0}" to "वैष्णव {0}",
    "Ekadashi" to "एकादशी",
    "Pradosh" to "प्रदोष",
    "Moonrise {0}" to "चंद्रोदय {0}",
    "Festival" to "सण",
    "Awaiting verification" to "पडताळणी बाकी",
    "{0} Sankranti" to "{0} संक्रांती",
    "{0} grahan" to "{0} ग्रहण",
    "Visible here" to "इथे दिसेल",
    "Not visible here" to "इथे दिसणार नाही",
    "Coming up" to "पुढे येणारे",
    "Nothing in the next weeks." to "पुढच्या काही आठवड्यांत काही नाही.",
    "Month View" to "महिना",
    "Panchang" to "पंचांग",
    "Festivals" to "सण",
    "Kundali" to "कुंडली",
    "Match Making" to "कुंडली जुळवणी",
    "Muhurt" to "मुहूर्त",
    "Hindu Time" to "हिंदू वेळ",
    "Special Days" to "विशेष दिवस",
    "Share Panchang" to "पंचांग शेअर",
    "Info" to "माहिती",
    "Compass" to "होकायंत्र",
    "Sankalp" to "संकल्प",
    "Rashi Chakra" to "राशी चक्र",
    "Panchang Wheel" to "पंचांग चक्र",
    "Ghati-Pal" to "घटी-पळ",
    "Tools" to "साधने",
    "Indian National Calendar: {0} {1} {2} Saka" to
        "भारतीय राष्ट्रीय दिनदर्शिका: {0} {1} {2} शक",
    "Kundli" to "कुंडली",
    "Ashtakoota breakdown only. The app never gives a match verdict; your pandit reads " +
        "this with both full charts. These values are awaiting agreement between two " +
        "independent references." to
        "फक्त अष्टकूट तपशील. ॲप कधीच जुळणीचा निर्णय देत नाही; तुमचे पंडित हे दोन्ही पूर्ण " +
        "कुंडलींसह वाचतात. ही मूल्ये दोन स्वतंत्र संदर्भांच्या सहमतीच्या प्रतीक्षेत आहेत.",
    "Save both kundlis first (Kundli tab → New kundli)." to
        "आधी दोन्ही कुंडली जतन करा (कुंडली टॅब → नवीन कुंडली).",
    "Boy" to "वर",
    "Girl" to "वधू",
    "Boy: {0} pada {1}, {2} · Girl: {3} pada {4}, {5}" to
        "वर: {0} चरण {1}, {2} · वधू: {3} चरण {4}, {5}",
    "Koota by koota" to "प्रत्येक कूट",
    "Varna" to "वर्ण",
    "Vashya" to "वश्य",
    "Tara" to "तारा",
    "Yoni" to "योनी",
    "Graha Maitri" to "ग्रह मैत्री",
    "Gana" to "गण",
    "Bhakoot" to "भकूट",
    "Nadi" to "नाडी",
    "{0} of {1}" to "{1} पैकी {0}",
    "Total points: {0} of {1}" to "एकूण गुण: {1} पैकी {0}",
    "Dosha flags (no cancellations applied)" to "दोष संकेत (कोणताही परिहार लावलेला नाही)",
    "Nadi dosha" to "नाडी दोष",
    "Bhakoot dosha" to "भकूट दोष",
    "Gana dosha" to "गण दोष",
    "present" to "आहे",
    "not present" to "नाही",
    "Classical texts list exceptions (parihara) for these flags; they are not applied " +
        "yet and await review." to
        "शास्त्रांमध्ये या दोषांचे अपवाद (परिहार) दिले आहेत; ते अजून लावलेले नाहीत " +
        "आणि पुनरावलोकन बाकी आहे.",
    // Onboarding and global search.
    "Step {0} of 3" to "पायरी {0} / 3",
    "Panchang and kundli, on your phone" to "पंचांग आणि कुंडली, तुमच्या फोनवर",
    "Daily panchang for your city, muhurtas, special days, and detailed kundlis. " +
        "Everything is calculated on this phone: no ads, no account, nothing sent anywhere." to
        "तुमच्या शहराचे रोजचे पंचांग, मुहूर्त, विशेष दिवस आणि सविस्तर कुंडली. सर्व काही " +
        "याच फोनवर मोजले जाते: जाहिरात नाही, खाते नाही, काहीही कुठे पाठवले जात नाही.",
    "Language" to "भाषा",
    "Your city and calendar" to "तुमचे शहर आणि दिनदर्शिका",
    "Sunrise, tithi changes and muhurtas depend on where you are." to
        "सूर्योदय, तिथी बदल आणि मुहूर्त तुम्ही कुठे आहात यावर अवलंबून असतात.",
    "Month names" to "महिन्यांची नावे",
    "Ayanamsa: Lahiri (Chitrapaksha), India's official choice. You can change it later in " +
        "Settings." to
        "अयनांश: लाहिरी (चित्रपक्ष), भारताची अधिकृत निवड. नंतर सेटिंग्जमध्ये बदलू शकता.",
    "Your own kundli" to "तुमची स्वतःची कुंडली",
    "Add your birth details to see your tarabalam, chandrabalam and good times every day, " +
        "and your dasha." to
        "तुमचे जन्म तपशील जोडा, म्हणजे रोज तुमचे ताराबल, चंद्रबल, शुभ वेळा आणि तुमची दशा दिसेल.",
    "Add my birth details" to "माझे जन्म तपशील जोडा",
    "Next" to "पुढे",
    "Skip for now" to "आत्ता वगळा",
    "Skip tour" to "ओळख वगळा",
    "Screen, kundli, client or term" to "स्क्रीन, कुंडली, क्लायंट किंवा शब्द",
    "Type two or more letters." to "दोन किंवा अधिक अक्षरे लिहा.",
    "Nothing found for \"{0}\"." to "\"{0}\" साठी काही सापडले नाही.",
    "Screens" to "स्क्रीन",
    "Kundlis" to "कुंडली",
    "Terms" to "शब्द",
    "OK" to "ठीक आहे",
    // Alternate labels.
    "Calendar / Month view" to "दिनदर्शिका / महिन्याचे दृश्य",
    "Hindu time" to "हिंदू वेळ",
    "Ghati-Pal converter" to "घटी-पळ रूपांतर",
    "Sankalp elements" to "संकल्पाचे घटक",
    "Rashi chakra" to "राशी चक्र",
    "Panchang wheel" to "पंचांग चक्र",
    "Match making" to "कुंडली जुळवणी",
    "Kundli list" to "कुंडली यादी",
    "New kundli" to "नवीन कुंडली",
    "About and verification" to "माहिती आणि पडताळणी",
    "Mean node (Parashari default)" to "मध्यम राहू (पाराशरी मूळ)",
    "True node" to "स्पष्ट राहू",
    "Rashi chart always uses whole-sign houses, as in Parashari practice." to
        "राशी कुंडली नेहमी पूर्ण-राशी भाव वापरते, पाराशरी पद्धतीप्रमाणे.",
    "Translations are drafts awaiting proofreading." to "भाषांतरे अजून कच्ची आहेत, तपासणी बाकी आहे.",
    "Backup and restore" to "बॅकअप आणि पुनर्स्थापना",
    "Display" to "डिस्प्ले",
    "Large text (1.3×)" to "मोठी अक्षरे (1.3×)",
    "High contrast" to "जास्त कॉन्ट्रास्ट",
    "Dark or light follows your phone's setting." to "डार्क किंवा लाइट तुमच्या फोनच्या सेटिंगनुसार.",
    "Month naming" to "महिन्यांचे नामकरण",
    "Amanta (month ends on Amavasya)" to "अमांत (महिना अमावास्येला संपतो)",
    "Purnimanta (month ends on Purnima)" to "पौर्णिमांत (महिना पौर्णिमेला संपतो)",
    "Gujarati indicators (Vinchhudo). Always on when the language is Gujarati." to
        "गुजराती संकेत (विंछुडो). भाषा गुजराती असताना नेहमी चालू.",
    "Show festivals awaiting verification (for checking against an almanac)" to
        "पडताळणी बाकी असलेले सण दाखवा (पंचांगाशी जुळवण्यासाठी)",
    "Short (Su, Mo, Ma…)" to "छोटे (Su, Mo, Ma…)",
    "Sanskrit (Surya, Chandra…)" to "संस्कृत (सूर्य, चंद्र…)",
    "English (Sun, Moon…)" to "इंग्रजी (Sun, Moon…)",
    "Astrologer details (PDFs and panchang share)" to
        "ज्योतिषी तपशील (PDF आणि पंचांग शेअर)",
    "Your name" to "तुमचे नाव",
    "Printed at the top of client PDFs and in the panchang share " +
        "{pandit_name}" to
        "क्लायंट PDF च्या वर आणि पंचांग शेअरमध्ये छापले जाते " +
        "{pandit_name}",
    "Phone" to "फोन",
    "Organisation" to "संस्था",
    "Contacts" to "संपर्क",
    "Founder contact for invite requests" to
        "आमंत्रण मागण्यासाठी संस्थापकाचा संपर्क",
    "Phone number (opens WhatsApp) or email address" to
        "फोन नंबर (WhatsApp उघडेल) किंवा ईमेल पत्ता",
    "Contact for feedback" to "अभिप्रायासाठी संपर्क",
    "Updates" to "अपडेट",
    "Update address (https://…)" to
        "अपडेट पत्ता (https://…)",
    "Leave blank to never connect. The app reads <address>/vae/release.json, " +
        "checks its signature, and only asks before installing." to
        "कधीच न जोडण्यासाठी रिकामे ठेवा. ॲप <address>/vae/release.json वाचते, त्याची सही तपासते, आणि " +
        "इन्स्टॉल करण्यापूर्वी नेहमी विचारते.",
    "Experimental" to "प्रायोगिक",
    "Interpretive readings (unreviewed)" to "फलादेश वाचन (पुनरावलोकन बाकी)",
    "Rule-based readings await review by an astrologer. Shown as a \"Reading\" tab on each " +
        "kundli when on." to
        "नियमाधारित वाचनाचे ज्योतिषाकडून पुनरावलोकन बाकी आहे. चालू असताना प्रत्येक कुंडलीत \"Reading\" टॅब दिसतो.",
    "Calculation notes" to "गणनेच्या नोंदी",
    "Supported dates: {0}–{1} (ephemeris files cover 1800–2399; the Delta-T model " +
        "used for time conversion ends in 2200)." to
        "समर्थित तारखा: {0}–{1} (ephemeris फाइल्स 1800–2399 पर्यंत आहेत; वेळ रूपांतरासाठीचे Delta-T मॉडेल 2200 मध्ये संपते).",
    "Ashtakavarga table: Parashara (variant A). The Moon's and Venus's " +
        "contribution entries differ between BPHS editions; this variant " +
        "matches the tested Hindu Calendar output and awaits confirmation " +
        "against Jagannatha Hora." to
        "अष्टकवर्ग तक्ता: पराशर (प्रकार A). चंद्र आणि शुक्राचे योगदान BPHS च्या आवृत्त्यांमध्ये " +
        "वेगळे आहे; हा प्रकार तपासलेल्या Hindu Calendar निकालाशी जुळतो आणि Jagannatha Hora " +
        "शी पुष्टी बाकी आहे.",
    "Sidereal positions are measured from the mean equinox of date " +
        "(no nutation), as Swiss Ephemeris does." to
        "निरयन स्थिती त्या तारखेच्या मध्यम विषुवापासून मोजल्या जातात (nutation शिवाय), " +
        "जसे Swiss Ephemeris करते.",
    "Installed version code {0} · {1}" to
        "इन्स्टॉल व्हर्जन कोड {0} · {1}",
    "Check now" to "आत्ता तपासा",
    "Logo set" to "लोगो लावला आहे",
    "No logo" to "लोगो नाही",
    "Change logo" to "लोगो बदला",
    "Choose logo" to "लोगो निवडा",
    "Remove" to "काढा",
    "Save" to "जतन करा",
    "Start from a preset" to "तयार नमुन्यापासून सुरू करा",
    "Daily short" to "रोजचे छोटे",
    "Full panchang page" to "पूर्ण पंचांग पान",
    "Monthly muhurat list" to "मासिक मुहूर्त यादी",
    "Today for <name>" to "आज <name> साठी",
    "Special days this month" to "या महिन्याचे विशेष दिवस",
    "Greeting {greeting}" to "अभिवादन {greeting}",
    "Pandit name {pandit_name}" to "पंडितांचे नाव {pandit_name}",
    "Phone {pandit_phone}" to "फोन {pandit_phone}",
    "Organisation {org}" to "संस्था {org}",
    "Header" to "वरचा भाग",
    "Body" to "मुख्य भाग",
    "Footer" to "खालचा भाग",
    "Tokens: {0}" to "टोकन: {0}",
    "A line whose tokens are all empty is left out of the message." to
        "ज्या ओळीतील सर्व टोकन रिकामे असतील ती संदेशात येत नाही.",
    "Reset to default format" to "मूळ स्वरूपावर परत जा",
    "Preview (today)" to "पूर्वावलोकन (आज)",
    "Error" to "त्रुटी",
    "Long-press your home screen → Widgets → VAE Jyotish to add these." to
        "हे जोडण्यासाठी होम स्क्रीनवर दाबून ठेवा → Widgets → VAE Jyotish.",
    "Exact" to "अचूक",
    "± 5 minutes" to "± 5 मिनिटे",
    "± 30 minutes" to "± 30 मिनिटे",
    "Unknown" to "माहीत नाही",
    "North Indian" to "उत्तर भारतीय",
    "South Indian" to "दक्षिण भारतीय",
    "East Indian (Bengali)" to "पूर्व भारतीय (बंगाली)",
    "Whole sign (Parashari)" to "पूर्ण राशी (पाराशरी)",
    "Sripati (Bhav Chalit)" to "श्रीपती (भाव चलित)",
    "Placidus" to "प्लासिडस",
    "Equal from Lagna" to "लग्नापासून समान भाव",
    "Lahiri (Chitrapaksha)" to "लाहिरी (चित्रपक्ष)",
    "Chitrapaksha (same as Lahiri)" to "चित्रपक्ष (लाहिरीसारखेच)",
    "B. V. Raman" to "बी. व्ही. रमन",
    "Krishnamurti (KP)" to "कृष्णमूर्ती (KP)",
    "Sri Yukteshwar" to "श्री युक्तेश्वर",
    "True Chitrapaksha" to "स्पष्ट चित्रपक्ष",
)
