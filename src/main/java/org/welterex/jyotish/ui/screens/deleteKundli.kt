/*
 * Deletes the kundli with this id, then calls onDeleted once deletion returns.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer

internal suspend fun deleteKundli(id: Long, onDeleted: () -> Unit) {
    val dao = AppContainer.db.kundli()
    dao.delete(id)
    onDeleted()
}
