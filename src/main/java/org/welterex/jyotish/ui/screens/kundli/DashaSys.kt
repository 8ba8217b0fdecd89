package org.welterex.jyotish.ui.screens.kundli

/**
 * Which dasha is shown. [title] is the selector chip label; [depth] is how far we expand
 * beneath the running Mahadasha — three levels (MD > AD > PD) for the graha dashas, one
 * level (the chara dashas themselves) for Chara.
 */
internal enum class DashaSys(val title: String, val depth: Int) {
    /**
     * Depth 3 expands Mahadasha, Antardasha and Pratyantardasha beneath the running period.
     */
    VIMSHOTTARI("Vimshottari", 3), YOGINI("Yogini", 3), ASHTOTTARI("Ashtottari", 3),
    /**
     * Chara is a sign-based dasha, so depth 1 lists only the chara periods themselves.
     */
    SHODASHOTTARI("Shodashottari", 3), KALACHAKRA("Kalachakra", 3), CHARA("Chara", 1)
}
