/*
 * Holds the default templates for the three parts of a shared Panchang message: header, body and
 * footer.
 */
package org.welterex.jyotish.data

/** Default Panchang share-message templates; `{...}` tokens are placeholders. */
const val DEFAULT_SHARE_HEADER = "{greeting}"
/**
 * The pieces are joined with newline characters, so the body has ten lines and no trailing
 * newline.
 */
const val DEFAULT_SHARE_BODY =
    "Panchang for {date}\n" +
        "Sunrise {sunrise} | Sunset {sunset}\n" +
        "Tithi: {tithi_now} till {tithi_change_time}, then {tithi_next}\n" +
        "Nakshatra: {nakshatra_now} till {nakshatra_change}\n" +
        "Yoga: {yoga} | Karana: {karana}\n" +
        "Rahu Kaal: {rahu_kaal}\n" +
        "Gulika: {gulika} | Yamaganda: {yamaganda}\n" +
        "Abhijit: {abhijit}\n" +
        "Choghadiya now: {choghadiya}\n" +
        "Special: {festival}"
const val DEFAULT_SHARE_FOOTER = "{pandit_name}, {org} {pandit_phone}"
