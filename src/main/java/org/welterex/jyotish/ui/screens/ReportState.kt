package org.welterex.jyotish.ui.screens

import java.io.File

/** State of a report action: progress text, the produced file, or an error. */
class ReportState(val working: String?, val file: File?, val error: String?)
