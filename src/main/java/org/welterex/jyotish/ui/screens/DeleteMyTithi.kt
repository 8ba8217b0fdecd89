/*
 * Deletes a saved tithi entry from the database by its id.
 */
package org.welterex.jyotish.ui.screens

import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.MyTithiEntity

suspend fun deleteMyTithi(t: MyTithiEntity) {
    AppContainer.db.myTithi().delete(t.id)
}
