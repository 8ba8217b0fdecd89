package org.welterex.jyotish.ui.screens

import org.welterex.engine.Chart
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.ui.tr

/** Context bundling a kundli entity with the settings and its chart. */
class KundliContext(
    val entity: KundliEntity,
    val settings: AppSettings,
    val chart: Chart,
) {
    /**
     * Empty when the precision is certain, so it can be appended to any label unconditionally.
     */
    val uncertainTag: String get() = if (entity.precision.uncertain) " (" + tr("uncertain") + ")" else ""
}
