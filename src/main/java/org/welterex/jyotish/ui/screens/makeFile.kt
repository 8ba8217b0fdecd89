/*
 * Runs the given suspending block and returns the File it produces.
 */
package org.welterex.jyotish.ui.screens

import java.io.File

internal suspend fun makeFile(block: suspend () -> File): File = block()
