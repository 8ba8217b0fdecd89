/*
 * Names the puchha setting values; PUCHHA_WHOLE is FestivalRules' default.
 */
package org.welterex.engine

// Values for FestivalRules.Def.puchha
const val PUCHHA_THIRD_QUARTER = "third-quarter-end"
const val PUCHHA_WHOLE = "whole-bhadra-last-3-ghati"
