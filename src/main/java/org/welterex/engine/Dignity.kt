/*
 * Lists essential dignities from strongest to weakest, each with an English label and a Hinglish
 * term; Dignities.dignity picks one, and Dignities.alert groups them into three states.
 */
package org.welterex.engine

/** Essential dignity of a graha. */
enum class Dignity(val label: String, val hinglish: String) {
    EXALTED("Exalted", "Uchcha"),
    MOOLATRIKONA("Moolatrikona", "Moolatrikona"),
    OWN("Own sign", "Swakshetra"),
    GREAT_FRIEND("Great friend's sign", "Adhi-mitra rashi"),
    FRIEND("Friend's sign", "Mitra rashi"),
    NEUTRAL("Neutral sign", "Sam rashi"),
    ENEMY("Enemy's sign", "Shatru rashi"),
    GREAT_ENEMY("Great enemy's sign", "Adhi-shatru rashi"),
    DEBILITATED("Debilitated", "Neecha"),
}
