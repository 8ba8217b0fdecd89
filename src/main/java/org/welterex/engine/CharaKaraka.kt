package org.welterex.engine

/**
 * The Chara Karakas with their short and full names. Outside the EIGHT scheme
 * the Pitrikaraka is left out.
 */
enum class CharaKaraka(val short: String, val title: String) {
    ATMA("AK", "Atmakaraka"),
    AMATYA("AmK", "Amatyakaraka"),
    BHRATRI("BK", "Bhratrikaraka"),
    MATRI("MK", "Matrikaraka"),
    PITRI("PiK", "Pitrikaraka"),
    PUTRA("PuK", "Putrakaraka"),
    GNATI("GK", "Gnatikaraka"),
    DARA("DK", "Darakaraka");

    companion object {
        /**
         * Returns the karakas in declaration order, which is the ranking order; only the EIGHT
         * scheme keeps PITRI, so other schemes yield seven.
         */
        fun order(scheme: KarakaScheme): List<CharaKaraka> =
            if (scheme == KarakaScheme.EIGHT) CharaKaraka.entries.toList()
            else CharaKaraka.entries.filter { it != PITRI }
    }
}
