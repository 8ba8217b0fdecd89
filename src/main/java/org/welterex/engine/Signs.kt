package org.welterex.engine

/** The twelve rasis, 0 = Aries (Mesha). */
object Signs {
    /** Sanskrit names; the spellings are the name keys of the UI. */
    val sanskrit: List<String> = listOf(
        "Mesha", "Vrishabha", "Mithuna", "Karka", "Simha", "Kanya",
        "Tula", "Vrishchika", "Dhanu", "Makara", "Kumbha", "Meena",
    )

    /** Two-letter English forms, Ar … Pi. */
    val short: List<String> = listOf("Ar", "Ta", "Ge", "Cn", "Le", "Vi", "Li", "Sc", "Sg", "Cp", "Aq", "Pi")

    /** Sign lords; Scorpio goes to Mars and Aquarius to Saturn. */
    val lord: List<Graha> = listOf(
        Graha.MARS, Graha.VENUS, Graha.MERCURY, Graha.MOON, Graha.SUN, Graha.MERCURY,
        Graha.VENUS, Graha.MARS, Graha.JUPITER, Graha.SATURN, Graha.SATURN, Graha.JUPITER,
    )
}
