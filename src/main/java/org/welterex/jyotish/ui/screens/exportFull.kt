package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.Pair

import org.welterex.engine.Varga
import org.welterex.jyotish.data.ReportOptions
import org.welterex.jyotish.data.ReportPack

/** Saves the astrologer details, then exports the full pack with the allowed kotaks. */
internal suspend fun exportFull(
    onExport: (Pair<ReportOptions, String?>) -> Unit,
    allowed: List<Varga>,
    astName: MutableState<String>,
    astPhone: MutableState<String>,
    astOrg: MutableState<String>
) {
    // Astrologer details are saved first so the export sees them.
    saveAstrologer(astName, astPhone, astOrg)
    // The full export is always protected, uses all sections of the full pack, and passes null as
    // the second pair value.
    onExport(ReportOptions(vargas = allowed, technical = true, sections = ReportPack.FULL.sections) to null)
}
