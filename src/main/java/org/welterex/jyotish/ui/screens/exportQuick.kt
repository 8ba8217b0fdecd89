package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.Pair

import org.welterex.jyotish.data.ReportOptions
import org.welterex.jyotish.data.ReportSection

/** Saves the astrologer details, then exports with the quick sections and no kotaks. */
internal suspend fun exportQuick(
    onExport: (Pair<ReportOptions, String?>) -> Unit,
    quick: Set<ReportSection>,
    astName: MutableState<String>,
    astPhone: MutableState<String>,
    astOrg: MutableState<String>
) {
    // Astrologer details are saved before export so the report uses the latest values.
    saveAstrologer(astName, astPhone, astOrg)
    // The quick export never includes kotaks, is never protected and passes null as the second
    // pair value.
    onExport(ReportOptions(vargas = emptyList(), technical = false, sections = quick) to null)
}
