package org.welterex.jyotish.ui.screens

import android.content.Context
import java.io.File
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ClientReport

/** Builds the consultation sheet with the currently stored settings. */
internal suspend fun consultationSheetFile(context: Context, c: KundliContext): File =
    ClientReport.consultationSheet(context, c.entity, c.chart, AppContainer.settings.current())
