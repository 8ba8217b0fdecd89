/*
 * Builds a cover preview image for Compose. It copies the kundli settings with the typed
 * astrologer name, phone and organisation trimmed, then passes them to ClientReport.coverPreview
 * with the entity, chart, technical flag and 360, and converts the resulting bitmap.
 */
package org.welterex.jyotish.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import org.welterex.jyotish.data.ClientReport

/** Renders a preview of the report cover with the typed astrologer details (trimmed);
 *  null when rendering fails. */
internal class CoverPreviewAction(
    private val context: Context,
    private val k: KundliContext,
    private val astName: MutableState<String>,
    private val astPhone: MutableState<String>,
    private val astOrg: MutableState<String>,
    private val technical: MutableState<Boolean>,
) {
    /**
     * Any Throwable from rendering or conversion is caught and becomes null, so callers get no
     * preview rather than an exception.
     */
    suspend fun perform(): ImageBitmap? = try {
        // Only the copy carries the trimmed values; k.settings itself keeps its fields.
        ClientReport.coverPreview(
            context,
            k.entity,
            k.chart,
            k.settings.copy(
                panditName = astNameOf(astName).trim(),
                panditPhone = astPhoneOf(astPhone).trim(),
                panditOrg = astOrgOf(astOrg).trim(),
            ),
            isTechnical(technical),
            360,
        ).asImageBitmap()
    } catch (e: Throwable) { null }
}
