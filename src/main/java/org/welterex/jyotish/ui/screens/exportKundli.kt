package org.welterex.jyotish.ui.screens

import android.content.Context

import java.io.File

import org.welterex.jyotish.data.KundliExport

/** Exports the kundli as a PDF or a PNG file. */
internal suspend fun exportKundli(pdf: Boolean, context: Context, c: KundliContext): File = if (pdf) {
    KundliExport.pdf(context, c.entity, c.chart)
} else {
    KundliExport.png(context, c.entity, c.chart)
}
