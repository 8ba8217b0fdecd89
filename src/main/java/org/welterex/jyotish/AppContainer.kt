/*
 * Holds app-wide singletons, each built on first access from the stored application context. The
 * rule engines each read one JSON asset whole into a string. Nothing here is built eagerly, so a
 * missing asset only fails when its property is first read.
 */
package org.welterex.jyotish

import android.content.Context
import org.welterex.engine.FestivalRules
import org.welterex.engine.MuhurtaRules
import org.welterex.engine.PanchangRules
import org.welterex.engine.PredictionEngine
import org.welterex.engine.VratRules
import org.welterex.jyotish.data.AppDatabase
import org.welterex.jyotish.data.CityIndex
import org.welterex.jyotish.data.SettingsRepository

/** App-wide singletons, created lazily on first use. */
object AppContainer {
    /**
     * init must run before any lazy property below is first read; until then, reading appContext
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
        private set

    val db: AppDatabase by lazy { AppDatabase.get(appContext) }
    /**
     * Depends on db, so the first read of settings also opens the database.
     */
    val settings: SettingsRepository by lazy { SettingsRepository(db.settings()) }
    val cities: CityIndex by lazy { CityIndex(appContext) }
    val predictions: PredictionEngine by lazy { PredictionEngine(readAsset("parashari_v1.json")) }
    val festivalRules: FestivalRules by lazy { FestivalRules(readAsset("festivals_v1.json")) }
    val vratRules: VratRules by lazy { VratRules(readAsset("vrat_v1.json")) }
    val muhurtaRules: MuhurtaRules by lazy { MuhurtaRules(readAsset("muhurta_v1.json")) }
    val panchangRules: PanchangRules by lazy { PanchangRules(readAsset("panchang_v1.json")) }

    /**
     * Keeps the application context, not the caller's activity, so the singleton outlives any one
     * screen.
     */
    fun init(context: Context) { appContext = context.applicationContext }

    /**
     * open throws if the asset is absent; use closes the reader even when readText fails.
     */
    private fun readAsset(name: String): String =
        appContext.assets.open(name).bufferedReader().use { it.readText() }
}
