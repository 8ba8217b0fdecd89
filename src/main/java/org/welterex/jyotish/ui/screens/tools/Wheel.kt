/*
 * Holds what compute returns: the shared elongation and the rings, outermost first.
 */
package org.welterex.jyotish.ui.screens.tools

internal class Wheel(val elongation: Double, val rings: List<Ring>)
