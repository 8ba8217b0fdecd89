/*
 * Base home-screen widget provider: each update broadcast initialises the app container and
 * ephemeris, loads settings into shared companion state (language and text style), then asks the
 * subclass for a WidgetContent, or shows a locked card when no registration exists. The content is
 * rendered into one shared text layout whose colours and sizes come from night mode and the stored
 * style. Empty lines are hidden, and the whole widget opens MainActivity. updateAll re-sends
 * update broadcasts to listed classes that have placed instances, and today keeps one cached
 * Panchang for repeated calls.
 */
package org.welterex.jyotish.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.ComponentName
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.MainActivity
import org.welterex.jyotish.R
import org.welterex.jyotish.WelteRex
import org.welterex.jyotish.data.ChartRole
import org.welterex.jyotish.data.KundliEntity
import org.welterex.jyotish.data.Language
import org.welterex.jyotish.invite.InviteRepo
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.screens.hhmm
import org.welterex.jyotish.ui.screens.place
import org.welterex.jyotish.ui.theme.Tokens

/**
 * Single base for every widget. Subclasses supply [content]; this class
 * handles ephemeris + settings bootstrapping, safe failure and tap-to-open.
 */
abstract class VaeWidget : AppWidgetProvider() {

    /**
     * goAsync keeps the broadcast alive while the coroutine runs, and finish in the finally block
     * releases it even if updateAppWidget throws. Any exception from setup or content becomes a
     * fallback card built from the exception message, so the widget never stays blank.
     */
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val pending = goAsync()
        scope.launch {
            try {
                val c = runCatching {
                    prepare(context)
                    val s = AppContainer.settings.current()
                    // Style and language must be stored before content or locked runs, because tr
                    // reads lang and views reads style. If a failure happens earlier, the fallback
                    // card uses whatever language was stored last.
                    refreshStyle(s.largeText, s.highContrast)
                    lang = s.language
                    if (registered()) content(context) else locked()
                }.getOrElse { WidgetContent("VAE Jyotish", tr("Tap to open", lang), it.message ?: "") }
                ids.forEach { manager.updateAppWidget(it, views(context, c)) }
            } finally {
                pending.finish()
            }
        }
    }

    /**
     * Android calls onEnabled when the first instance of this provider is placed, and that is when
     * Ticker is scheduled.
     */
    override fun onEnabled(context: Context) = Ticker.schedule(context)

    abstract suspend fun content(context: Context): WidgetContent

    companion object {
        /**
         * This state is shared by every widget subclass and written from Default-dispatcher
         * coroutines, so it is marked volatile.
         */
        @Volatile var lang: Language = Language.ENGLISH

        // Widgets show a locked message until the user has registered once in the app.
        private suspend fun registered(): Boolean = InviteRepo.registration() != null

        /**
         * Uses the same fixed title as the fallback card, and its lines are translated with the
         * current lang.
         */
        private fun locked() = WidgetContent(
            title = "VAE Jyotish",
            big = tr("Open the app to unlock", lang),
            line1 = tr("Invite needed on first use", lang),
        )

        // App-wide font setting scales every widget too.
        private var style = Triple(false, false, false) // (first kept as is), largeText, highContrast

        /**
         * The first element is carried over unchanged. views reads second as large text and third
         * as high contrast.
         */
        fun refreshStyle(largeText: Boolean, highContrast: Boolean) {
            style = Triple(style.first, largeText, highContrast)
        }
        /**
         * Only classes in this list are refreshed by updateAll.
         */
        val all = listOf(
            PanchangWidget::class.java, StripWidget::class.java, SunMoonWidget::class.java,
            ChoghadiyaWidget::class.java, MoonWidget::class.java, HinduTimeWidget::class.java,
            DashaWidget::class.java, TransitWidget::class.java,
            ForYouWidget::class.java, UpcomingWidget::class.java,
        )

        fun prepare(context: Context) {
            AppContainer.init(context)
            WelteRex.initEphemeris(context)
        }

        fun views(context: Context, c: WidgetContent): RemoteViews {
            val rv = RemoteViews(context.packageName, R.layout.widget_text)

            // Night mode is read from the current configuration each time the views are built.
            val dark = (context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
            val p = Tokens.palette(dark, style.third)
            // With large text on, every size is multiplied by 1.3, so the title becomes 13 × 1.3 =
            // 16.9 sp.
            val scale = if (style.second) 1.3f else 1f
            // From API 31 the root background is tinted. Older versions set a plain background
            // colour instead.
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                rv.setColorStateList(
                    R.id.root, "setBackgroundTintList",
                    android.content.res.ColorStateList.valueOf(p.surface.toInt()),
                )
            } else {
                rv.setInt(R.id.root, "setBackgroundColor", p.surface.toInt())
            }
            rv.setTextColor(R.id.title, p.accent.toInt())
            rv.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, 13f * scale)
            rv.setTextColor(R.id.big, p.ink.toInt())
            rv.setTextViewTextSize(R.id.big, TypedValue.COMPLEX_UNIT_SP, 16f * scale)
            rv.setTextColor(R.id.line1, p.ink.toInt())
            rv.setTextViewTextSize(R.id.line1, TypedValue.COMPLEX_UNIT_SP, 15f * scale)
            rv.setTextColor(R.id.line2, p.muted.toInt())
            rv.setTextViewTextSize(R.id.line2, TypedValue.COMPLEX_UNIT_SP, 13f * scale)
            rv.setTextColor(R.id.line3, p.malefic.toInt())
            rv.setTextViewTextSize(R.id.line3, TypedValue.COMPLEX_UNIT_SP, 13f * scale)

            rv.setTextViewText(R.id.title, c.title)
            rv.setTextViewText(R.id.big, c.big)
            // A line with empty text is set to GONE, so it takes no space and the remaining lines
            // close up.
            listOf(R.id.line1 to c.line1, R.id.line2 to c.line2, R.id.line3 to c.line3).forEach { (id, text) ->
                rv.setTextViewText(id, text)
                rv.setViewVisibility(id, if (text.isEmpty()) View.GONE else View.VISIBLE)
            }
            // A null image hides the image view, so a bitmap from an earlier update does not
            // linger.
            c.image?.let {
                rv.setImageViewBitmap(R.id.image, it)
                rv.setViewVisibility(R.id.image, View.VISIBLE)
            } ?: rv.setViewVisibility(R.id.image, View.GONE)
            // Request code 0 with the same intent gives every widget one shared, immutable
            // PendingIntent.
            val open = PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE,
            )
            rv.setOnClickPendingIntent(R.id.root, open)
            return rv
        }

        /** Push fresh data to every placed instance. */
        fun updateAll(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            for (cls in all) {
                val ids = mgr.getAppWidgetIds(ComponentName(context, cls))
                // Classes with no placed instances get no broadcast.
                if (ids.isEmpty()) continue
                context.sendBroadcast(
                    Intent(context, cls)
                        .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids),
                )
            }
        }

        // --- shared helpers for subclasses ------------------------------

        private var cache: Pair<String, Panchang>? = null

        /**
         * The key joins the local date in the place's zone, latitude, longitude and ayanamsa, so a
         * change in any of them forces a fresh compute. Only one entry is kept, and a new key
         * replaces it.
         */
        suspend fun today(): Panchang {
            val s = AppContainer.settings.current()
            val place = place(s)
            val date = java.time.LocalDate.now(place.zone)
            val key = "$date|${place.latitude}|${place.longitude}|${s.ayanamsa}"
            // The cache is read once into a local, so the key check and the return use the same
            // pair.
            val hit = cache
            if (hit != null && hit.first == key) return hit.second
            return PanchangCalc.compute(date, place, s.ayanamsa).also { cache = key to it }
        }

        suspend fun aya(): Ayanamsa = AppContainer.settings.current().ayanamsa

        fun now(p: Panchang): ZonedDateTime = ZonedDateTime.now(p.place.zone)

        fun t(z: ZonedDateTime, p: Panchang): String = hhmm(z, p.date)

        /**
         * Prefers the chart with the SELF role and otherwise takes the first one. It returns null
         * when no chart has birth data.
         */
        suspend fun primaryKundli(): KundliEntity? = AppContainer.db.kundli().allWithBirth().let { list ->
            list.firstOrNull { it.chartRole == ChartRole.SELF } ?: list.firstOrNull()
        }

        val dayFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM")

        /**
         * SupervisorJob keeps one failed update from cancelling the scope for later updates.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
