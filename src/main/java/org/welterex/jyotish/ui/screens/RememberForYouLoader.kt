package org.welterex.jyotish.ui.screens

import java.time.LocalDate

import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.ForYou
import org.welterex.jyotish.ui.computeForYou

/** Computes the For You data for the given settings and date. */
suspend fun loadForYou(
    settings: AppSettings, date: LocalDate, vratDays: Int,
): ForYou? = computeForYou(settings, date, vratDays)
