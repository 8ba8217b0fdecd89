/*
 * AppSettings holds every user preference as one immutable value, with each constructor default
 * acting as the fallback for anything not stored. toMap flattens it into string keys and values,
 * and fromMap rebuilds it from such a map. fromMap starts from a default instance and copies in
 * each stored value it can parse. Two marker keys that toMap always writes let fromMap tell maps
 * written by this code apart from maps without them, and steer two migrations. The chart property
 * turns three of the fields into the engine's ChartSettings.
 */
package org.welterex.jyotish.data

import org.welterex.engine.Ayanamsa
import org.welterex.engine.ChartSettings
import org.welterex.engine.NodeType

/**
 * Any field added here also needs a key in toMap and a read in fromMap, or it silently resets to
 * its default after a save and reload. defaultPlace is six pipe-separated fields, and clientsJson
 * and clientPresets default to the text of an empty JSON array. The share templates hold brace
 * placeholders that this class leaves as they are.
 */
data class AppSettings(
    val ayanamsa: Ayanamsa = Ayanamsa.LAHIRI,
    val nodeType: NodeType = NodeType.MEAN,
    val chartStyle: ChartStyle = ChartStyle.NORTH,
    val language: Language = Language.ENGLISH,
    val houseSystem: HouseSystem = HouseSystem.SRIPATI,
    val nameStyle: NameStyle = NameStyle.HINGLISH,
    val rashiStyle: String = "iconname",
    val showOuterPlanets: Boolean = false,

    val defaultPlace: String = "Mumbai|Maharashtra|India|19.0728|72.8826|Asia/Kolkata",

    val inviteContact: String = "",
    val feedbackContact: String = "",
    val updateBaseUrl: String = "https://updates.example/vae/",
    val shareHeader: String = "{greeting}",
    val shareBody: String = "Panchang for {date}\nSunrise {sunrise} | Sunset {sunset}\nTithi: {tithi_now} till {tithi_change_time}, then {tithi_next}\nNakshatra: {nakshatra_now} till {nakshatra_change}\nYoga: {yoga} | Karana: {karana}\nRahu Kaal: {rahu_kaal}\nGulika: {gulika} | Yamaganda: {yamaganda}\nAbhijit: {abhijit}\nChoghadiya now: {choghadiya}\nSpecial: {festival}",
    val shareFooter: String = "{pandit_name}, {org} {pandit_phone}",
    val panditName: String = "",
    val panditPhone: String = "",
    val panditOrg: String = "",
    val greeting: String = "Namaste",
    val experimentalReadings: Boolean = false,
    val monthSystem: MonthSystem = MonthSystem.AMANTA,
    val gujaratiIndicators: Boolean = false,
    val activeProfileId: Long = -1L,
    val vastuGuidance: String = "",
    val showUnverifiedFestivals: Boolean = false,
    val themeMode: String = "light",
    val bhavaPlacidus: Boolean = false,
    val homePins: String = "panchang,kundli,muhurta,month",
    val clientPresets: String = "[]",
    val chartsFilter: String = "RECENT",
    val themeAsked: Boolean = false,
    val roleHintDone: Boolean = false,
    val todayModules: String = "foryou,comingup,continue",
    val forYouDismissed: Boolean = false,
    val density: String = "comfortable",
    val clientsJson: String = "[]",
    val largeText: Boolean = false,
    val highContrast: Boolean = false,
    val onboarded: Boolean = false,
    val recentKundlis: String = "",
    val liveCityMonth: String = "",
) {
    // Built anew on every read from ayanamsa, nodeType and showOuterPlanets only, so a change to
    // any other field never changes it.
    val chart: ChartSettings get() = ChartSettings(ayanamsa, nodeType, showOuterPlanets)

    // True when the Gujarati indicators toggle is on or the app language is Gujarati.
    val showGujarati: Boolean get() = gujaratiIndicators || language == Language.GUJARATI

    // Enums are stored by name, Booleans and the Long by toString, and strings as they are. Every
    // key matches the one fromMap reads, so passing this map to fromMap gives back equal values.
    // For example, SHORT keeps SHORT because the grahaNamesV2 marker is present.
    fun toMap(): Map<String, String> = mapOf(
        "ayanamsa" to ayanamsa.name,
        "nodeType" to nodeType.name,
        "chartStyle" to chartStyle.name,
        "language" to language.name,
        "houseSystem" to houseSystem.name,
        "nameStyle" to nameStyle.name,
        "grahaNamesV2" to "1", // marker read by fromMap for the name style migration
        "rashiStyle" to rashiStyle,
        "showOuterPlanets" to showOuterPlanets.toString(),
        "defaultPlace" to defaultPlace,
        "inviteContact" to inviteContact,
        "feedbackContact" to feedbackContact,
        "updateBaseUrl" to updateBaseUrl,
        "updV2" to "1", // marker read by fromMap for the update URL migration
        "shareHeader" to shareHeader,
        "shareBody" to shareBody,
        "shareFooter" to shareFooter,
        "panditName" to panditName,
        "panditPhone" to panditPhone,
        "panditOrg" to panditOrg,
        "greeting" to greeting,
        "experimentalReadings" to experimentalReadings.toString(),
        "monthSystem" to monthSystem.name,
        "gujaratiIndicators" to gujaratiIndicators.toString(),
        "activeProfileId" to activeProfileId.toString(),
        "vastuGuidance" to vastuGuidance,
        "showUnverifiedFestivals" to showUnverifiedFestivals.toString(),
        "clientsJson" to clientsJson,
        "themeMode" to themeMode,
        "bhavaPlacidus" to bhavaPlacidus.toString(),
        "homePins" to homePins,
        "clientPresets" to clientPresets,
        "chartsFilter" to chartsFilter,
        "themeAsked" to themeAsked.toString(),
        "roleHintDone" to roleHintDone.toString(),
        "todayModules" to todayModules,
        "forYouDismissed" to forYouDismissed.toString(),
        "density" to density,
        "largeText" to largeText.toString(),
        "highContrast" to highContrast.toString(),
        "onboarded" to onboarded.toString(),
        "recentKundlis" to recentKundlis,
        "liveCityMonth" to liveCityMonth,
    )

    // Holds the reading side of the string-map form written by toMap.
    companion object {
        // Compares the stored string with each constant's name exactly and case-sensitively. A
        // missing key or a value such as "lahiri" for LAHIRI yields the default, and no exception
        // is thrown. Being inline and reified is what lets enumValues see E.
        private inline fun <reified E : Enum<E>> Map<String, String>.enumOf(key: String, default: E): E =
            enumValues<E>().firstOrNull { it.name == this[key] } ?: default

        // Every field can be missing or malformed without failing, so an empty map returns
        // AppSettings() unchanged.
        fun fromMap(m: Map<String, String>): AppSettings {
            // Serves both as the source of per-field fallbacks and as the base object that copy
            // overrides.
            val d = AppSettings()
            // A stored SHORT name style without the grahaNamesV2 marker migrates to HINGLISH.
            val nameStyle = m.enumOf("nameStyle", d.nameStyle)
            // Plain string fields keep any stored value, even an empty one, and only a missing key
            // falls back. Boolean fields use toBoolean, which is true only for "true" in any case.
            // A present value such as "yes" therefore becomes false rather than the default.
            // activeProfileId falls back to -1 when the value does not parse as a Long.
            return d.copy(
                ayanamsa = m.enumOf("ayanamsa", d.ayanamsa),
                nodeType = m.enumOf("nodeType", d.nodeType),
                chartStyle = m.enumOf("chartStyle", d.chartStyle),
                language = m.enumOf("language", d.language),
                houseSystem = m.enumOf("houseSystem", d.houseSystem),
                nameStyle = if (nameStyle == NameStyle.SHORT && m["grahaNamesV2"] == null)
                    NameStyle.HINGLISH else nameStyle,
                rashiStyle = m["rashiStyle"] ?: d.rashiStyle,
                showOuterPlanets = m["showOuterPlanets"]?.toBoolean() ?: d.showOuterPlanets,
                defaultPlace = m["defaultPlace"] ?: d.defaultPlace,
                inviteContact = m["inviteContact"] ?: d.inviteContact,
                feedbackContact = m["feedbackContact"] ?: d.feedbackContact,
                // Without the updV2 marker, a missing or blank stored URL falls back to the default;
                // a non-blank stored URL is kept either way.
                updateBaseUrl = run {
                    // Read once so that both branches below test the same stored value.
                    val stored = m["updateBaseUrl"]
                    // With the marker present, stored "" stays "" and only a missing key gets the
                    // default. Without the marker, stored "" or "  " becomes the default URL. The
                    // themeMode line below resolves a missing key to "light" when onboarded is
                    // "true", and to the default otherwise.
                    if (m["updV2"] != null) (stored ?: d.updateBaseUrl)
                    else if (stored.isNullOrBlank()) d.updateBaseUrl else stored
                },
                shareHeader = m["shareHeader"] ?: d.shareHeader,
                shareBody = m["shareBody"] ?: d.shareBody,
                shareFooter = m["shareFooter"] ?: d.shareFooter,
                panditName = m["panditName"] ?: d.panditName,
                panditPhone = m["panditPhone"] ?: d.panditPhone,
                panditOrg = m["panditOrg"] ?: d.panditOrg,
                greeting = m["greeting"] ?: d.greeting,
                experimentalReadings = m["experimentalReadings"]?.toBoolean() ?: d.experimentalReadings,
                monthSystem = m.enumOf("monthSystem", d.monthSystem),
                gujaratiIndicators = m["gujaratiIndicators"]?.toBoolean() ?: d.gujaratiIndicators,
                activeProfileId = m["activeProfileId"]?.toLongOrNull() ?: d.activeProfileId,
                vastuGuidance = m["vastuGuidance"] ?: d.vastuGuidance,
                showUnverifiedFestivals = m["showUnverifiedFestivals"]?.toBoolean() ?: d.showUnverifiedFestivals,
                themeMode = m["themeMode"] ?: if (m["onboarded"] == "true") "light" else d.themeMode,
                bhavaPlacidus = m["bhavaPlacidus"]?.toBoolean() ?: d.bhavaPlacidus,
                homePins = m["homePins"] ?: d.homePins,
                clientPresets = m["clientPresets"] ?: d.clientPresets,
                chartsFilter = m["chartsFilter"] ?: d.chartsFilter,
                // Without a stored flag, a stored theme counts as already asked
                themeAsked = m["themeAsked"]?.toBoolean() ?: (m["themeMode"] != null),
                roleHintDone = m["roleHintDone"]?.toBoolean() ?: d.roleHintDone,
                todayModules = m["todayModules"] ?: d.todayModules,
                forYouDismissed = m["forYouDismissed"]?.toBoolean() ?: d.forYouDismissed,
                density = m["density"] ?: d.density,
                clientsJson = m["clientsJson"] ?: d.clientsJson,
                largeText = m["largeText"]?.toBoolean() ?: d.largeText,
                highContrast = m["highContrast"]?.toBoolean() ?: d.highContrast,
                onboarded = m["onboarded"]?.toBoolean() ?: d.onboarded,
                recentKundlis = m["recentKundlis"] ?: d.recentKundlis,
                liveCityMonth = m["liveCityMonth"] ?: d.liveCityMonth,
            )
        }
    }
}
