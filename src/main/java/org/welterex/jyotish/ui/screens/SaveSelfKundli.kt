package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.KundliEntity

private suspend fun saveSelfKundli(k: KundliEntity) {
    // Marks this kundli as the Self subject and makes it the default one.
    val dao = AppContainer.db.kundli()
    // Updates the row before saving settings, so defaultKundliId points at a kundli already tagged
    // SELF.
    dao.update(k.copy(relation = "SELF"))
    AppContainer.settings.save(
        AppContainer.settings.current().copy(defaultKundliId = k.id),
    )
}
