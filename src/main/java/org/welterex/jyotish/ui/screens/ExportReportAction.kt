package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState
import org.welterex.engine.Varga
import org.welterex.jyotish.data.ReportOptions
import org.welterex.jyotish.data.ReportSection

/** Saves the typed astrologer details, then hands the chosen report options and the
 *  muhurat text to [onExport]. The chosen vargas keep the order of [all]. */
internal class ExportReportAction(
    private val onExport: (Pair<ReportOptions, String>) -> Unit,
    private val all: List<Varga>,
    private val astName: MutableState<String>,
    private val astPhone: MutableState<String>,
    private val astOrg: MutableState<String>,
    private val chosen: MutableState<Set<Varga>>,
    private val technical: MutableState<Boolean>,
    private val sections: MutableState<Set<ReportSection>>,
    private val muhurat: MutableState<String>,
) {
    /**
     * The astrologer details are saved first, so an exception there stops the export before
     * onExport runs.
     */
    suspend fun perform() {
        saveAstrologer(astName, astPhone, astOrg)
        // The filter walks all, which keeps its order whatever order the set has. A chosen varga
        // missing from all is left out.
        val picked = all.filter { chosenVargas(chosen).contains(it) }
        val technicalOn = isTechnical(technical)
        val selected = selectedSections(sections)
        onExport(ReportOptions(picked, technicalOn, selected) to muhuratText(muhurat))
    }
}
