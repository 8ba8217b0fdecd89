package org.welterex.jyotish.data

/** App language; `label` is "native (English)" where the two differ. */
enum class Language(val label: String) {
    ENGLISH("English"),
    HINDI("हिन्दी (Hindi)"),
    /**
     * This label describes the script rather than giving a native name.
     */
    HINGLISH("Hinglish (Hindi in English letters)"),
    GUJARATI("ગુજરાતી (Gujarati)"),
    MARATHI("मराठी (Marathi)"),
}
