package org.welterex.engine

/**
 * Avakahada chakra: the traditional qualities of a birth chart (varna, vashya, yoni, gana,
 * nadi, name syllable, tatva, yunja, paya, ...), derived from the Moon's sign, nakshatra
 * and pada, and from the Moon's house for the paya.
 */
object Avakahada {
    data class Info(
        val nakshatraLord: Graha,
        val signLord: Graha,
        val varna: String,
        val vashya: String,
        val yoni: String,
        val gana: String,
        val nadi: String,
        val syllable: String,
        val rasi: String = "", val nakshatra: String = "", val pada: Int = 0,
        val tatva: String = "", val yunja: String = "",
        val paya: String = "",
    )

    /**
     * Looks up the Moon with getValue, so a chart without a MOON entry throws
     * NoSuchElementException instead of returning defaults.
     */
    fun of(chart: Chart): Info {
        val m = chart.grahas.getValue(Graha.MOON)
        val nak = m.nakshatra
        /**
         * The syllable index assumes pada is 1..4; for example nakshatra 2, pada 3 gives 2 * 4 + 2
         * = 10, which is "U".
         */
        return Info(
            nakshatraLord = Nakshatras.lordOf(nak),
            signLord = Signs.lord[m.sign],
            varna = varnaNames[varna[m.sign]],
            vashya = vashyaNames[vashya(m.longitude)],
            yoni = yoni[nak],
            gana = ganaNames[gana[nak]],
            nadi = nadiNames[nadi[nak]],
            syllable = syllables[nak * 4 + (m.pada - 1)],
            rasi = Signs.sanskrit[m.sign],
            nakshatra = Nakshatras.names[nak],
            pada = m.pada,
            tatva = tatva(m.sign),
            yunja = yunjaNames[yunja(nak)],
            paya = payaNames[payaByMoonHouse(chart.house(Graha.MOON))],
        )
    }

    // ---- Tatva (element of the rasi) ----
    fun tatva(sign: Int): String = tatvaNames[sign % 4]

    // ---- data tables (0-based nakshatra / sign indices) ----
    val yoni = listOf(
        "Horse", "Elephant", "Sheep", "Serpent", "Serpent", "Dog", "Cat", "Sheep", "Cat",
        "Rat", "Rat", "Cow", "Buffalo", "Tiger", "Buffalo", "Tiger", "Deer", "Deer", "Dog",
        "Monkey", "Mongoose", "Monkey", "Lion", "Horse", "Lion", "Cow", "Elephant"
    )
    /**
     * All per-nakshatra tables hold 27 entries indexed 0..26, and values index into the matching
     * names list.
     */
    val gana = listOf(0, 1, 2, 1, 0, 1, 0, 0, 2, 2, 1, 1, 0, 2, 0, 2, 0, 2, 2, 1, 1, 0, 2, 2, 1, 1, 0)
    val ganaNames = listOf("Deva", "Manushya", "Rakshasa")
    val nadi = listOf(0, 1, 2, 2, 1, 0, 0, 1, 2, 2, 1, 0, 0, 1, 2, 2, 1, 0, 0, 1, 2, 2, 1, 0, 0, 1, 2)
    val nadiNames = listOf("Adi (Vata)", "Madhya (Pitta)", "Antya (Kapha)")
    /**
     * Indexed by the 0-based sign, so it holds 12 entries whose values 0..3 select from
     * varnaNames.
     */
    val varna = listOf(2, 1, 0, 3, 2, 1, 0, 3, 2, 1, 0, 3)
    val varnaNames = listOf("Shudra", "Vaishya", "Kshatriya", "Brahmin")
    val vashyaNames = listOf("Chatushpada", "Manava", "Jalachara", "Vanachara", "Keeta")
    val syllables = listOf(
        "Chu", "Che", "Cho", "La", "Li", "Lu", "Le", "Lo", "A", "I", "U", "E", "O",
        "Va", "Vi", "Vu", "Ve", "Vo", "Ka", "Ki", "Ku", "Gha", "Nga", "Chha",
        "Ke", "Ko", "Ha", "Hi", "Hu", "He", "Ho", "Da", "Di", "Du", "De", "Do",
        "Ma", "Mi", "Mu", "Me", "Mo", "Ta", "Ti", "Tu", "Te", "To", "Pa", "Pi", "Pu",
        "Sha", "Na", "Tha", "Pe", "Po", "Ra", "Ri", "Ru", "Re", "Ro",
        "Ta", "Ti", "Tu", "Te", "To", "Na", "Ni", "Nu", "Ne", "No", "Ya", "Yi", "Yu",
        "Ye", "Yo", "Bha", "Bhi", "Bhu", "Dha", "Pha", "Dha", "Bhe", "Bho",
        "Ja", "Ji", "Ju", "Je", "Jo", "Gha", "Ga", "Gi", "Gu", "Ge", "Go",
        "Sa", "Si", "Su", "Se", "So", "Da", "Di", "Du", "Tha", "Jha", "Na",
        "De", "Do", "Cha", "Chi"
    )

    /** Vashya class from the Moon's longitude (sign, and for signs 8 and 9 also which half of it). */
    fun vashya(moonLon: Double): Int {
        // Truncation assumes a longitude in [0, 360); a value of 360 or more gives sign 12, which
        // falls to the else branch.
        val sign = (moonLon / 30.0).toInt()
        // For example, longitude 250.0 is sign 8 with 10 degrees into it, so it is in the first
        // half and returns 1.
        val firstHalf = (moonLon - sign * 30.0) < 15.0
        return when (sign) {
            0, 1 -> 0
            2, 5 -> 1
            3, 11 -> 2
            4 -> 3
            6 -> 1
            7 -> 4
            8 -> if (firstHalf) 1 else 0
            9 -> if (firstHalf) 0 else 2
            10 -> 1
            else -> 1
        }
    }

    // ---- Paya and Tatva names ----
    val payaNames = listOf("Swarna (Gold)", "Rajat (Silver)", "Tamra (Copper)", "Loha (Iron)")
    /**
     * Order must cycle by sign % 4, so sign 0 is Agni, sign 1 Prithvi, and sign 4 is Agni again.
     */
    val tatvaNames = listOf("Agni (Fire)", "Prithvi (Earth)", "Vayu (Air)", "Jala (Water)")

    /** Paya (gold/silver/copper/iron) from the Moon's house. */
    fun payaByMoonHouse(house: Int) = when (house) {
        // Houses 4, 8 and 12, and any value outside 1..12, all fall through to Loha.
        1, 6, 11 -> 0
        2, 5, 9 -> 1
        3, 7, 10 -> 2
        else -> 3
    }

    // ---- Yunja ----
    val yunjaNames = listOf("Purva", "Madhya", "Antya")

    /** Yunja group of a 0-based nakshatra: 26 and 0..4 Purva, 5..16 Madhya, the rest Antya. */
    fun yunja(nak: Int): Int = when {
        // Nakshatra 26 is checked on its own because it belongs with 0..4 and would otherwise
        // reach Antya.
        nak == 26 || nak in 0 until 5 -> 0
        nak in 5 until 17 -> 1
        else -> 2
    }
}
