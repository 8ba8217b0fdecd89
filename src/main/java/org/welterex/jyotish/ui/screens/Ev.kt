package org.welterex.jyotish.ui.screens

import java.time.LocalDate

// An upcoming event: a date, a short title, and a note.
data class Ev(val date: LocalDate, val title: String, val note: String)
