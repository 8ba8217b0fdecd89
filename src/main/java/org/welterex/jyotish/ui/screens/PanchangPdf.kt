package org.welterex.jyotish.ui.screens

import android.content.Context
import java.io.File
import java.time.LocalDate
import org.welterex.engine.Place
import org.welterex.jyotish.data.ClientReport

/** Builds today's Panchang sheet for the given place. */
internal suspend fun panchangPdf(c: Context, k: KundliContext, p: Place): File =
    ClientReport.panchangPage(c, k.settings, date = LocalDate.now(p.zone), p)
