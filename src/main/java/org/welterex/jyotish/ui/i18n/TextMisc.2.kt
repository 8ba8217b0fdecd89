package org.welterex.jyotish.ui.i18n

// Hindi texts in Latin script for the miscellaneous screens, keyed by the English text.
val hnMisc: Map<String, String> = hashMapOf(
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
