package org.welterex.jyotish.data

import java.time.LocalDate
import org.welterex.engine.MuhurtaDay
import org.welterex.engine.Varga

/** Options for a generated report: which divisional charts to include and whether to
 * include the technical details. [sections] selects which sections render (defaults to
 * all). [reportDate] defaults to today. [muhurat] optionally carries a label with its
 * list of days. */
data class ReportOptions(
    val vargas: List<Varga>,
    val technical: Boolean,
    val sections: Set<ReportSection> = ReportSection.entries.toSet(),
    val reportDate: LocalDate = LocalDate.now(),
    val muhurat: Pair<String, List<MuhurtaDay>>? = null,
)
