/*
 * Holds fixed display text for the houses and grahas, plus a helper that formats numbers as
 * English ordinals. The house list has twelve entries, so position 0 describes the 1st house and
 * position 11 the 12th. The graha map has a text for each of nine grahas, and the benefic set
 * names four of them.
 */
package org.welterex.engine

/**
 * Short descriptors of the houses and grahas.
 */
object Meanings {
    /** Areas of life by house, 1st to 12th. */
    val house: List<String> = listOf(
        "self, body, health and outlook",                         // 1
        "family, wealth, speech and food",                        // 2
        "courage, siblings, effort and short travel",             // 3
        "mother, home, property, vehicles and inner peace",       // 4
        "children, intelligence, creativity and past merit",      // 5
        "daily work, service, rivals, debts and health habits",   // 6
        "marriage, partners and business dealings",               // 7
        "transformation, research, sudden events and in-laws",    // 8
        "luck, father, teachers, dharma and long journeys",       // 9
        "career, status, actions and reputation",                 // 10
        "gains, income, friends and wishes fulfilled",            // 11
        "expenses, losses, sleep, foreign lands and spiritual release" // 12
    )

    /** Essences of the grahas. */
    val graha: Map<Graha, String> = mapOf(
        Graha.SUN to "soul, authority, father and vitality",
        Graha.MOON to "mind, emotions and mother",
        Graha.MARS to "energy, courage, conflict and property",
        Graha.MERCURY to "intellect, speech, trade and learning",
        Graha.JUPITER to "wisdom, growth, children and grace",
        Graha.VENUS to "love, comfort, art and relationships",
        Graha.SATURN to "discipline, delay, hard work and endurance",
        Graha.RAHU to "ambition, obsession and the unconventional",
        Graha.KETU to "detachment, insight and sudden breaks"
    )

    /** Grahas treated as benefics. */
    val benefic: Set<Graha> = setOf(Graha.JUPITER, Graha.VENUS, Graha.MOON, Graha.MERCURY)

    /** "1st", "2nd", "3rd", "4th"... */
    fun ordinal(n: Int): String {
        // The 11..13 check runs before the last-digit rule, so 11, 12 and 13 get "th" rather than
        // "st", "nd" or "rd": 12 becomes "12th", not "12nd".
        val suffix = if (n in 11..13) "th"
        else when (n % 10) {
            // Only the last digit decides the suffix here: 22 % 10 = 2 gives "22nd", and 0 falls
            // to "th", giving "0th".
            1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th"
        }
        return "$n$suffix"
    }
}
