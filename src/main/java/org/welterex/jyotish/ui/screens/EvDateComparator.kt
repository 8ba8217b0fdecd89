package org.welterex.jyotish.ui.screens

// Orders events by their date.
class EvDateComparator : Comparator<Ev> {
    /**
     * compareValues puts a null date first; equal dates compare as zero, so ties keep input order
     * in stable sorts.
     */
    override fun compare(a: Ev, b: Ev): Int = compareValues(a.date, b.date)
}
