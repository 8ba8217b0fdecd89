/*
 * Defines the full set of UI labels as one data class and keeps one ready-made instance of it per
 * supported language. Because no constructor parameter has a default, every language instance must
 * supply every label, or the code does not compile. `stringsFor` maps a `Language` value to one of
 * these shared instances. `LocalStrings` carries the active set down the Compose tree, and any
 * read with no provider above it gets `English`. Screens are expected to read labels through the
 * composition local rather than naming a language instance directly, so switching language is a
 * matter of providing a different instance.
 */
package org.welterex.jyotish.ui

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * UI labels. English is the base; Hinglish (Hindi words in Roman script — simple, everyday
 * spoken Hindi, NOT shuddh literary Hindi or ancient/Sanskrit words) is the first translation.
 *
 * Deliberately NOT translated: Vedic Jyotish technical terms (graha, rashi, bhava, vimshottari,
 * dasha, yoga names, etc.) — these are proper nouns for which no English or Hindi/Sanskrit
 * equivalent should be invented; the app keeps their standard transliterations regardless of
 * language.
 */
data class Strings(
    val appTitle: String,
    val home: String,
    val newKundli: String,
    val savedKundlis: String,
    val emptyState: String,
    val name: String,
    val dateOfBirth: String,
    val timeOfBirth: String,
    val seconds: String,
    val placeOfBirth: String,
    val searchPlace: String,
    val latitude: String,
    val longitude: String,
    val timezone: String,
    val enterManually: String,
    val enterManuallyHint: String,
    val makeKundli: String,
    val saveChanges: String,
    val settings: String,
    val ayanamsa: String,
    val chartStyle: String,
    val rahuKetu: String,
    val houseSystem: String,
    val language: String,
    val planetNames: String,
    val modernPlanets: String,
    val chart: String,
    val positions: String,
    val planet: String,
    val sign: String,
    val degree: String,
    val nakshatra: String,
    val pada: String,
    val lord: String,
    val retrograde: String,
    val combust: String,
    val lagna: String,
    val ok: String,
    val cancel: String,
    val rTagNote: String,
    val today: String,
    val panchang: String,
    val error: String,
    val info: String,
    val vargas: String,
    val aspects: String,
    val dignities: String,
    val dasha: String,
    val yogas: String,
    val reading: String,
    val about: String,
)

/**
 * Arguments are passed by name, so their order here need not match the constructor; `today` and
 * `panchang` sit near the top even though they are declared later. A label left out is a compile
 * error, not a runtime blank. `emptyState` quotes the `newKundli` text literally, so "New kundli"
 * appears twice in this block. If the button label changes, the empty-state sentence has to be
 * edited by hand to match. The same pairing exists in every language below. The sign hints in
 * `latitude` and `longitude` (N and E positive, S and W negative) describe how typed coordinates
 * are read.
 */
val English = Strings(
    appTitle = "VAE Jyotish",
    home = "Home",
    today = "Today",
    panchang = "Panchang",
    newKundli = "New kundli",
    savedKundlis = "Saved kundlis",
    emptyState = "No kundlis yet. Tap \"New kundli\" to make one.",
    name = "Name",
    dateOfBirth = "Date of birth",
    timeOfBirth = "Time of birth",
    seconds = "Seconds",
    placeOfBirth = "Place of birth",
    searchPlace = "Type a city or town",
    latitude = "Latitude (N +, S -)",
    longitude = "Longitude (E +, W -)",
    timezone = "Time zone",
    enterManually = "Enter latitude, longitude and time zone myself",
    enterManuallyHint = "Place not in the offline list? Use manual entry below.",
    makeKundli = "Make kundli",
    saveChanges = "Save changes",
    settings = "Settings",
    ayanamsa = "Ayanamsa",
    chartStyle = "Chart style",
    rahuKetu = "Rahu / Ketu",
    houseSystem = "House system for Bhav Chalit",
    language = "Language",
    planetNames = "Planet names in charts",
    modernPlanets = "Show Uranus, Neptune, Pluto",
    chart = "Chart",
    positions = "Positions",
    planet = "Graha",
    sign = "Rashi",
    degree = "Degree",
    nakshatra = "Nakshatra",
    pada = "Pada",
    lord = "Lord",
    retrograde = "Retrograde",
    combust = "Combust",
    lagna = "Lagna",
    ok = "OK",
    cancel = "Cancel",
    rTagNote = "R = retrograde (vakri), c = combust (asta)",
    error = "Please check the highlighted fields",
    info = "Info",
    vargas = "Vargas",
    aspects = "Aspects",
    dignities = "Dignity",
    dasha = "Dasha",
    yogas = "Yogas",
    reading = "Reading",
    about = "About and credits",
)

/**
 * Several values are deliberately identical to English, including `home`, `settings`, `timezone`
 * and `chart`. `planet`, `sign`, `nakshatra` and `lagna` use the same transliterated word as the
 * English set, in keeping with the untranslated-terms rule above. `latitude` and `longitude` put
 * the Hindi word first and then repeat the English label with its sign convention. That way the
 * N/S/E/W hint reads the same whichever of these two languages is active. `emptyState` quotes
 * "Nayi kundli", which must stay in step with `newKundli` just as in English.
 */
val Hinglish = Strings(
    appTitle = "VAE Jyotish",
    home = "Home",
    today = "Aaj",
    panchang = "Panchang",
    newKundli = "Nayi kundli",
    savedKundlis = "Saved kundliyan",
    emptyState = "Abhi koi kundli nahi hai. \"Nayi kundli\" dabayein.",
    name = "Naam",
    dateOfBirth = "Janm tithi (date)",
    timeOfBirth = "Janm samay",
    seconds = "Second",
    placeOfBirth = "Janm sthan",
    searchPlace = "Shahar ya gaon ka naam likhein",
    latitude = "Akshansh / Latitude (N +, S -)",
    longitude = "Deshantar / Longitude (E +, W -)",
    timezone = "Time zone",
    enterManually = "Latitude, longitude aur time zone khud bharein",
    enterManuallyHint = "Jagah list mein nahi mili? Neeche khud bharein.",
    makeKundli = "Kundli banayein",
    saveChanges = "Badlav save karein",
    settings = "Settings",
    ayanamsa = "Ayanamsa",
    chartStyle = "Chart ki shaili",
    rahuKetu = "Rahu / Ketu",
    houseSystem = "Bhav Chalit ke liye bhav paddhati",
    language = "Bhasha",
    planetNames = "Chart mein graha ke naam",
    modernPlanets = "Uranus, Neptune, Pluto dikhayein",
    chart = "Chart",
    positions = "Graha sthiti",
    planet = "Graha",
    sign = "Rashi",
    degree = "Ansh",
    nakshatra = "Nakshatra",
    pada = "Charan",
    lord = "Swami",
    retrograde = "Vakri",
    combust = "Asta",
    lagna = "Lagna",
    ok = "Theek hai",
    cancel = "Radd karein",
    rTagNote = "R = vakri, c = asta",
    error = "Laal fields ko dobara dekhein",
    info = "Jaankari",
    vargas = "Varga",
    aspects = "Drishti",
    dignities = "Bal-sthiti",
    dasha = "Dasha",
    yogas = "Yog",
    reading = "Phal",
    about = "App ke baare mein",
)

/**
 * Gujarati (ગુજરાતી). Same convention as [Hinglish]: everyday, spoken Gujarati; classical Jyotish
 * (graha/rashi/bhava/dasha/yoga) keeps its standard transliteration.
 */
val Gujarati = Strings(
    appTitle = "VAE Jyotish",
    home = "\u0ab9\u0acb\u0aae",
    today = "\u0a86\u0a9c\u0ac7",
    panchang = "\u0aaa\u0a82\u0a9a\u0abe\u0a82\u0a97",
    newKundli = "\u0aa8\u0ab5\u0ac0 \u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0",
    savedKundlis = "\u0ab8\u0abe\u0a9a\u0ab5\u0ac7\u0ab2\u0ac0 \u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0\u0a93",
    emptyState = "\u0ab9\u0a9c\u0ac0 \u0a95\u0acb\u0a88 \u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0 \u0aa8\u0aa5\u0ac0. \"\u0aa8\u0ab5\u0ac0 \u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0\" \u0aa6\u0aac\u0abe\u0ab5\u0acb.",
    name = "\u0aa8\u0abe\u0aae",
    dateOfBirth = "\u0a9c\u0aa8\u0acd\u0aae \u0aa4\u0abe\u0ab0\u0ac0\u0a96",
    timeOfBirth = "\u0a9c\u0aa8\u0acd\u0aae \u0ab8\u0aae\u0aaf",
    seconds = "\u0ab8\u0ac7\u0a95\u0aa8\u0acd\u0aa1",
    placeOfBirth = "\u0a9c\u0aa8\u0acd\u0aae \u0ab8\u0acd\u0aa5\u0ab3",
    searchPlace = "\u0ab6\u0ab9\u0ac7\u0ab0 \u0a95\u0ac7 \u0a97\u0abe\u0aae\u0aa8\u0ac1\u0a82 \u0aa8\u0abe\u0aae \u0ab2\u0a96\u0acb",
    latitude = "\u0a85\u0a95\u0acd\u0ab7\u0abe\u0a82\u0ab6 / Latitude (N +, S -)",
    longitude = "\u0ab0\u0ac7\u0a96\u0abe\u0a82\u0ab6 / Longitude (E +, W -)",
    timezone = "\u0a9f\u0abe\u0a87\u0aae \u0a9d\u0acb\u0aa8",
    enterManually = "\u0a85\u0a95\u0acd\u0ab7\u0abe\u0a82\u0ab6, \u0ab0\u0ac7\u0a96\u0abe\u0a82\u0ab6 \u0a85\u0aa8\u0ac7 \u0a9f\u0abe\u0a87\u0aae \u0a9d\u0acb\u0aa8 \u0a9c\u0abe\u0aa4\u0ac7 \u0aad\u0ab0\u0acb",
    enterManuallyHint = "\u0ab8\u0acd\u0aa5\u0ab3 \u0aaf\u0abe\u0aa6\u0ac0\u0aae\u0abe\u0a82 \u0aa8\u0aa5\u0ac0? \u0aa8\u0ac0\u0a9a\u0ac7 \u0a9c\u0abe\u0aa4\u0ac7 \u0aad\u0ab0\u0acb.",
    makeKundli = "\u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0 \u0aac\u0aa8\u0abe\u0ab5\u0acb",
    saveChanges = "\u0aab\u0ac7\u0ab0\u0aab\u0abe\u0ab0 \u0ab8\u0abe\u0a9a\u0ab5\u0acb",
    settings = "\u0ab8\u0ac7\u0a9f\u0abf\u0a82\u0a97\u0acd\u0ab8",
    ayanamsa = "\u0a85\u0aaf\u0aa8\u0abe\u0a82\u0ab6",
    chartStyle = "\u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0\u0aa8\u0ac0 \u0ab6\u0ac8\u0ab2\u0ac0",
    rahuKetu = "\u0ab0\u0abe\u0ab9\u0ac1 / \u0a95\u0ac7\u0aa4\u0ac1",
    houseSystem = "\u0aad\u0abe\u0ab5 \u0a9a\u0ab2\u0abf\u0aa4 \u0aae\u0abe\u0a9f\u0ac7 \u0aad\u0abe\u0ab5 \u0aaa\u0aa6\u0acd\u0aa7\u0aa4\u0abf",
    language = "\u0aad\u0abe\u0ab7\u0abe",
    planetNames = "\u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0\u0aae\u0abe\u0a82 \u0a97\u0acd\u0ab0\u0ab9\u0acb\u0aa8\u0abe\u0a82 \u0aa8\u0abe\u0aae",
    modernPlanets = "\u0aaf\u0ac1\u0ab0\u0ac7\u0aa8\u0ab8, \u0aa8\u0ac7\u0aaa\u0acd\u0a9a\u0acd\u0aaf\u0ac1\u0aa8, \u0aaa\u0acd\u0ab2\u0ac1\u0a9f\u0acb \u0aac\u0aa4\u0abe\u0ab5\u0acb",
    chart = "\u0a95\u0ac1\u0a82\u0aa1\u0ab3\u0ac0",
    positions = "\u0a97\u0acd\u0ab0\u0ab9 \u0ab8\u0acd\u0aa5\u0abf\u0aa4\u0abf",
    planet = "\u0a97\u0acd\u0ab0\u0ab9",
    sign = "\u0ab0\u0abe\u0ab6\u0abf",
    degree = "\u0a85\u0a82\u0ab6",
    nakshatra = "\u0aa8\u0a95\u0acd\u0ab7\u0aa4\u0acd\u0ab0",
    pada = "\u0a9a\u0ab0\u0aa3",
    lord = "\u0ab8\u0acd\u0ab5\u0abe\u0aae\u0ac0",
    retrograde = "\u0ab5\u0a95\u0acd\u0ab0\u0ac0",
    combust = "\u0a85\u0ab8\u0acd\u0aa4",
    lagna = "\u0ab2\u0a97\u0acd\u0aa8",
    ok = "\u0aac\u0ab0\u0abe\u0aac\u0ab0",
    cancel = "\u0ab0\u0aa6 \u0a95\u0ab0\u0acb",
    rTagNote = "R = \u0ab5\u0a95\u0acd\u0ab0\u0ac0, c = \u0a85\u0ab8\u0acd\u0aa4",
    error = "\u0ab2\u0abe\u0ab2 \u0a96\u0abe\u0aa8\u0abe\u0a82 \u0aab\u0ab0\u0ac0 \u0aa4\u0aaa\u0abe\u0ab8\u0acb",
    info = "\u0aae\u0abe\u0ab9\u0abf\u0aa4\u0ac0",
    vargas = "\u0ab5\u0ab0\u0acd\u0a97",
    aspects = "\u0aa6\u0ac3\u0ab7\u0acd\u0a9f\u0abf",
    dignities = "\u0aac\u0ab3",
    dasha = "\u0aa6\u0ab6\u0abe",
    yogas = "\u0aaf\u0acb\u0a97",
    reading = "\u0aab\u0ab3",
    about = "\u0a8f\u0aaa \u0ab5\u0abf\u0ab6\u0ac7",
)

/**
 * Marathi (मराठी), written in the Devanagari script. Same convention as Hinglish: everyday,
 * spoken Marathi; classical Jyotish terms (graha/rashi/bhava/dasha/yoga) keep their standard
 * transliteration.
 */
val Marathi = Strings(
    appTitle = "VAE Jyotish",
    home = "\u092e\u0941\u0916\u094d\u092f\u092a\u0943\u0937\u094d\u0920",
    today = "\u0906\u091c",
    panchang = "\u092a\u0902\u091a\u093e\u0902\u0917",
    newKundli = "\u0928\u0935\u0940 \u0915\u0941\u0902\u0921\u0932\u0940",
    savedKundlis = "\u091c\u0924\u0928 \u0915\u0947\u0932\u0947\u0932\u094d\u092f\u093e \u0915\u0941\u0902\u0921\u0932\u094d\u092f\u093e",
    emptyState = "\u0905\u091c\u0942\u0928 \u0915\u0941\u0902\u0921\u0932\u0940 \u0928\u093e\u0939\u0940. \"\u0928\u0935\u0940 \u0915\u0941\u0902\u0921\u0932\u0940\" \u0926\u093e\u092c\u093e.",
    name = "\u0928\u093e\u0935",
    dateOfBirth = "\u091c\u0928\u094d\u092e \u0924\u093e\u0930\u0940\u0916",
    timeOfBirth = "\u091c\u0928\u094d\u092e \u0935\u0947\u0933",
    seconds = "\u0938\u0947\u0915\u0902\u0926",
    placeOfBirth = "\u091c\u0928\u094d\u092e \u0938\u094d\u0925\u093e\u0928",
    searchPlace = "\u0936\u0939\u0930 \u0915\u093f\u0902\u0935\u093e \u0917\u093e\u0935\u093e\u091a\u0947 \u0928\u093e\u0935 \u0932\u093f\u0939\u093e",
    latitude = "\u0905\u0915\u094d\u0937\u093e\u0902\u0936 / Latitude (N +, S -)",
    longitude = "\u0930\u0947\u0916\u093e\u0902\u0936 / Longitude (E +, W -)",
    timezone = "\u091f\u093e\u0907\u092e \u091d\u094b\u0928",
    enterManually = "\u0905\u0915\u094d\u0937\u093e\u0902\u0936, \u0930\u0947\u0916\u093e\u0902\u0936 \u0906\u0923\u093f \u091f\u093e\u0907\u092e \u091d\u094b\u0928 \u0938\u094d\u0935\u0924\u0903 \u092d\u0930\u093e",
    enterManuallyHint = "\u0920\u093f\u0915\u093e\u0923 \u092f\u093e\u0926\u0940\u0924 \u0928\u093e\u0939\u0940? \u0916\u093e\u0932\u0940 \u0938\u094d\u0935\u0924\u0903 \u092d\u0930\u093e.",
    makeKundli = "\u0915\u0941\u0902\u0921\u0932\u0940 \u092c\u0928\u0935\u093e",
    saveChanges = "\u092c\u0926\u0932 \u091c\u0924\u0928 \u0915\u0930\u093e",
    settings = "\u0938\u0947\u091f\u093f\u0902\u0917\u094d\u091c",
    ayanamsa = "\u0905\u092f\u0928\u093e\u0902\u0936",
    chartStyle = "\u0915\u0941\u0902\u0921\u0932\u0940\u091a\u0940 \u0936\u0948\u0932\u0940",
    rahuKetu = "\u0930\u093e\u0939\u0942 / \u0915\u0947\u0924\u0942",
    houseSystem = "\u092d\u093e\u0935 \u091a\u0932\u093f\u0924\u0938\u093e\u0920\u0940 \u092d\u093e\u0935 \u092a\u0926\u094d\u0927\u0924",
    language = "\u092d\u093e\u0937\u093e",
    planetNames = "\u0915\u0941\u0902\u0921\u0932\u0940\u0924 \u0917\u094d\u0930\u0939\u093e\u0902\u091a\u0940 \u0928\u093e\u0935\u0947",
    modernPlanets = "\u092f\u0941\u0930\u0947\u0928\u0938, \u0928\u0947\u092a\u091a\u094d\u092f\u0942\u0928, \u092a\u094d\u0932\u0942\u091f\u094b \u0926\u093e\u0916\u0935\u093e",
    chart = "\u0915\u0941\u0902\u0921\u0932\u0940",
    positions = "\u0917\u094d\u0930\u0939 \u0938\u094d\u0925\u093f\u0924\u0940",
    planet = "\u0917\u094d\u0930\u0939",
    sign = "\u0930\u093e\u0936\u0940",
    degree = "\u0905\u0902\u0936",
    nakshatra = "\u0928\u0915\u094d\u0937\u0924\u094d\u0930",
    pada = "\u091a\u0930\u0923",
    lord = "\u0938\u094d\u0935\u093e\u092e\u0940",
    retrograde = "\u0935\u0915\u094d\u0930\u0940",
    combust = "\u0905\u0938\u094d\u0924",
    lagna = "\u0932\u0917\u094d\u0928",
    ok = "\u0920\u0940\u0915 \u0906\u0939\u0947",
    cancel = "\u0930\u0926\u094d\u0926 \u0915\u0930\u093e",
    rTagNote = "R = \u0935\u0915\u094d\u0930\u0940, c = \u0905\u0938\u094d\u0924",
    error = "\u0932\u093e\u0932 \u0930\u0915\u093e\u0928\u0947 \u092a\u0941\u0928\u094d\u0939\u093e \u0924\u092a\u093e\u0938\u093e",
    info = "\u092e\u093e\u0939\u093f\u0924\u0940",
    vargas = "\u0935\u0930\u094d\u0917",
    aspects = "\u0926\u0943\u0937\u094d\u091f\u0940",
    dignities = "\u092c\u0932",
    dasha = "\u0926\u0936\u093e",
    yogas = "\u092f\u094b\u0917",
    reading = "\u092b\u0932",
    about = "\u0972\u092a\u092c\u0926\u094d\u0926\u0932",
)

/**
 * Hindi (हिन्दी), written in the Devanagari script — the Devanagari sibling of [Hinglish].
 * Same convention as Hinglish, Marathi and Gujarati: everyday, spoken Hindi; classical Jyotish
 * terms (graha/rashi/bhava/dasha/yoga) keep their standard transliteration.
 */
val Hindi = Strings(
    appTitle = "VAE Jyotish",
    home = "\u0939\u094b\u092e",
    today = "\u0906\u091c",
    panchang = "\u092a\u0902\u091a\u093e\u0902\u0917",
    newKundli = "\u0928\u0908 \u0915\u0941\u0902\u0921\u0932\u0940",
    savedKundlis = "\u0938\u0939\u0947\u091c\u0940 \u0917\u0908 \u0915\u0941\u0902\u0921\u0932\u093f\u092f\u093e\u0901",
    emptyState = "\u0905\u092d\u0940 \u0915\u094b\u0908 \u0915\u0941\u0902\u0921\u0932\u0940 \u0928\u0939\u0940\u0902 \u0939\u0948\u0964 \"\u0928\u0908 \u0915\u0941\u0902\u0921\u0932\u0940\" \u0926\u092c\u093e\u090f\u0901\u0964",
    name = "\u0928\u093e\u092e",
    dateOfBirth = "\u091c\u0928\u094d\u092e \u0924\u093f\u0925\u093f",
    timeOfBirth = "\u091c\u0928\u094d\u092e \u0938\u092e\u092f",
    seconds = "\u0938\u0947\u0915\u0902\u0921",
    placeOfBirth = "\u091c\u0928\u094d\u092e \u0938\u094d\u0925\u093e\u0928",
    searchPlace = "\u0936\u0939\u0930 \u092f\u093e \u0917\u093e\u0901\u0935 \u0915\u093e \u0928\u093e\u092e \u0932\u093f\u0916\u0947\u0902",
    latitude = "\u0905\u0915\u094d\u0937\u093e\u0902\u0936 / Latitude (N +, S -)",
    longitude = "\u0926\u0947\u0936\u093e\u0902\u0924\u0930 / Longitude (E +, W -)",
    timezone = "\u091f\u093e\u0907\u092e \u091c\u093c\u094b\u0928",
    enterManually = "\u0905\u0915\u094d\u0937\u093e\u0902\u0936, \u0926\u0947\u0936\u093e\u0902\u0924\u0930 \u0914\u0930 \u091f\u093e\u0907\u092e \u091c\u093c\u094b\u0928 \u0916\u0941\u0926 \u092d\u0930\u0947\u0902",
    enterManuallyHint = "\u091c\u0917\u0939 \u0938\u0942\u091a\u0940 \u092e\u0947\u0902 \u0928\u0939\u0940\u0902 \u092e\u093f\u0932\u0940? \u0928\u0940\u091a\u0947 \u0916\u0941\u0926 \u092d\u0930\u0947\u0902\u0964",
    makeKundli = "\u0915\u0941\u0902\u0921\u0932\u0940 \u092c\u0928\u093e\u090f\u0901",
    saveChanges = "\u092c\u0926\u0932\u093e\u0935 \u0938\u0939\u0947\u091c\u0947\u0902",
    settings = "\u0938\u0947\u091f\u093f\u0902\u0917\u094d\u0938",
    ayanamsa = "\u0905\u092f\u0928\u093e\u0902\u0936",
    chartStyle = "\u0915\u0941\u0902\u0921\u0932\u0940 \u0915\u0940 \u0936\u0948\u0932\u0940",
    rahuKetu = "\u0930\u093e\u0939\u0941 / \u0915\u0947\u0924\u0941",
    houseSystem = "\u092d\u093e\u0935 \u091a\u0932\u093f\u0924 \u0915\u0947 \u0932\u093f\u090f \u092d\u093e\u0935 \u092a\u0926\u094d\u0927\u0924\u093f",
    language = "\u092d\u093e\u0937\u093e",
    planetNames = "\u0915\u0941\u0902\u0921\u0932\u0940 \u092e\u0947\u0902 \u0917\u094d\u0930\u0939\u094b\u0902 \u0915\u0947 \u0928\u093e\u092e",
    modernPlanets = "\u092f\u0942\u0930\u0947\u0928\u0938, \u0928\u0947\u092a\u091a\u094d\u092f\u0942\u0928, \u092a\u094d\u0932\u0942\u091f\u094b \u0926\u093f\u0916\u093e\u090f\u0901",
    chart = "\u0915\u0941\u0902\u0921\u0932\u0940",
    positions = "\u0917\u094d\u0930\u0939 \u0938\u094d\u0925\u093f\u0924\u093f",
    planet = "\u0917\u094d\u0930\u0939",
    sign = "\u0930\u093e\u0936\u093f",
    degree = "\u0905\u0902\u0936",
    nakshatra = "\u0928\u0915\u094d\u0937\u0924\u094d\u0930",
    pada = "\u091a\u0930\u0923",
    lord = "\u0938\u094d\u0935\u093e\u092e\u0940",
    retrograde = "\u0935\u0915\u094d\u0930\u0940",
    combust = "\u0905\u0938\u094d\u0924",
    lagna = "\u0932\u0917\u094d\u0928",
    ok = "\u0920\u0940\u0915 \u0939\u0948",
    cancel = "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902",
    rTagNote = "R = \u0935\u0915\u094d\u0930\u0940, c = \u0905\u0938\u094d\u0924",
    error = "\u0932\u093e\u0932 \u0916\u093e\u0928\u094b\u0902 \u0915\u094b \u092b\u093f\u0930 \u0938\u0947 \u0926\u0947\u0916\u0947\u0902",
    info = "\u091c\u093e\u0928\u0915\u093e\u0930\u0940",
    vargas = "\u0935\u0930\u094d\u0917",
    aspects = "\u0926\u0943\u0937\u094d\u091f\u093f",
    dignities = "\u092c\u0932",
    dasha = "\u0926\u0936\u093e",
    yogas = "\u092f\u094b\u0917",
    reading = "\u092b\u0932",
    about = "\u0910\u092a \u0915\u0947 \u092c\u093e\u0930\u0947 \u092e\u0947\u0902",
)

/** Active UI strings; defaults to English. */
val LocalStrings = staticCompositionLocalOf { English }
/**
 * Returns the `LocalStrings` CompositionLocal object itself, not the current `Strings`, so a
 * caller still has to read `.current` inside a composable to get labels. Every call hands back the
 * same object. The `JvmName` annotation names the generated JVM getter `localStrings` instead of
 * the default `getLocalStrings`. That is the name Java or other JVM callers will see. Kotlin
 * callers are unaffected and simply write `localStrings`.
 */
@get:JvmName("localStrings") val localStrings get() = LocalStrings

/** The [Strings] for [l]. */
fun stringsFor(l: org.welterex.jyotish.data.Language): Strings = when (l) {
    // The `when` is used as the function's value and has no `else`, so the compiler requires a
    // branch for every `Language` entry. Adding a new language to the enum therefore breaks the
    // build here until it is mapped to an instance. This stops a new entry from silently falling
    // back to some other label set. Each branch returns one of the top-level vals, so repeated
    // calls for the same language yield the identical object rather than a fresh copy.
    org.welterex.jyotish.data.Language.HINGLISH -> Hinglish
    org.welterex.jyotish.data.Language.GUJARATI -> Gujarati
    // The Marathi instance follows the same escaped-literal form as Gujarati. Like every set, it
    // keeps the app title unchanged. It also keeps the English "Latitude (N +, S -)" and
    // "Longitude (E +, W -)" tails after a slash, so coordinate entry reads the same in every
    // language.
    org.welterex.jyotish.data.Language.MARATHI -> Marathi
    // Hindi and Hinglish are separate instances with separate values. Changing a label in one does
    // not change the other, so wording fixes meant for both must be made twice. Because `Strings`
    // is a data class, two instances are equal only when every label matches.
    org.welterex.jyotish.data.Language.HINDI -> Hindi
    // `ENGLISH` is mapped explicitly rather than through an `else` branch, which keeps the `when`
    // exhaustive and checked by the compiler. The `English` instance returned here is the same
    // object `LocalStrings` falls back to when nothing is provided. Choosing English therefore
    // gives exactly the labels seen before any language is set.
    org.welterex.jyotish.data.Language.ENGLISH -> English
}
