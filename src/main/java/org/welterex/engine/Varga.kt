package org.welterex.engine

/**
 * The sixteen Shodash Varga: the divisional charts.
 *
 * The divisional positions themselves go through [Vargas]. This enum is just identity:
 * its code, its traditional name, its part count and its meaning.
 */
enum class Varga(val code: String, val title: String, val parts: Int, val meaning: String) {
    /**
     * The parts value is the divisor count of the chart, e.g. D9 splits each sign into 9 parts of
     * 3°20′.
     */
    D1("D1", "Rashi", 1, "Body, overall life"),
    D2("D2", "Hora", 2, "Wealth"),
    D3("D3", "Drekkana", 3, "Siblings, courage"),
    D4("D4", "Chaturthamsha", 4, "Home, property, fortune"),
    D7("D7", "Saptamsha", 7, "Children"),
    D9("D9", "Navamsha", 9, "Spouse, dharma, inner strength"),
    D10("D10", "Dashamsha", 10, "Career, status"),
    D12("D12", "Dwadashamsha", 12, "Parents"),
    D16("D16", "Shodashamsha", 16, "Vehicles, comforts"),
    D20("D20", "Vimshamsha", 20, "Spiritual practice"),
    D24("D24", "Chaturvimshamsha", 24, "Learning, education"),
    D27("D27", "Bhamsha", 27, "Strengths and weaknesses"),
    D30("D30", "Trimshamsha", 30, "Misfortunes, hidden troubles"),
    D40("D40", "Khavedamsha", 40, "Maternal legacy, auspicious effects"),
    D45("D45", "Akshavedamsha", 45, "Paternal legacy, character"),
    /**
     * The declared order runs by ascending part count and is the order values() returns, so
     * reordering changes any list built from it.
     */
    D60("D60", "Shashtiamsha", 60, "Past karma, overall finer reading");

    /**
     * This delegates to Vargas for the chart's own rule, so callers need not switch on the enum
     * themselves.
     */
    fun sign(longitude: Double): Int = Vargas.sign(this, longitude)
}
