package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.data.KundliEntity

private suspend fun saveSelfKundli(k: KundliEntity) {
    // Marks this kundli as the Self subject and makes it the default one.
    val dao = AppContainer.db.kundli()
    // Updates the row before saving settings, so activeProfileId points at a kundli already tagged
    // SELF.
    dao.update(k.copy(role = ChartRole.SELF.name))
    AppContainer.settings.save(
        AppContainer.settings.current().copy(activeProfileId = k.id),
    )
}
