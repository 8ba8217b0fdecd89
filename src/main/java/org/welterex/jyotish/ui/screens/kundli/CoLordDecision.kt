package org.welterex.jyotish.ui.screens.kundli

import org.welterex.engine.Graha

/**
 * One co-lord resolution: why [lord] was chosen ([rule]); [pending] flags an alternative
 * rule that is not yet applied.
 */
class CoLordDecision(val sign: Int, val lord: Graha, val rule: String, val pending: Boolean)
