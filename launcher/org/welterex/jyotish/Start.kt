package org.welterex.jyotish

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidkeystore.AndroidKeyStoreStandIn
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The program's start (README: ./start). Not a test: JUnitCore runs it on the test class path, and
 * Robolectric hosts the app as Android would. Arguments come in the property start.args, separated
 * by the unit separator: the data folder, then steps.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [Start.KeepData::class, PdfStandIn.Document::class, PdfStandIn.Renderer::class, PdfStandIn.Page::class])
class Start {
    // The composition's coroutines run on the main looper, as on a phone: after their IO work they come back there.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This counts the notifications already printed, so each report lists only the new ones.
     */
    private var shown = 0
    /**
     * This is the last widget id handed out. Ids start at 1, one per widget step.
     */
    private var widgets = 0
    private var scenario: ActivityScenario<MainActivity>? = null

    @Test
    fun run() {
        AndroidKeyStoreStandIn.install()
        Sensors.install()
        // The first argument is the data folder; the rest are steps.
        val steps = args.drop(1)
        val first = steps.firstOrNull()
        val intent = Intent(app, MainActivity::class.java).apply {
            // Only the first step can carry a route or link. Later ones are filtered out below and
            // do nothing.
            if (first?.startsWith("route=") == true) putExtra("route", first.substringAfter('='))
            if (first?.startsWith("link=") == true) { action = Intent.ACTION_VIEW; data = Uri.parse(first.substringAfter('=')) }
        }
        // Widgets and alarms alone come from the home screen and the system: the app is not opened for them.
        if (steps.all { it.startsWith("wait=") } || steps.any { s -> listOf("widget=", "alarms", "wait=").none { s.startsWith(it) } }) {
            // With no steps at all the app is opened too, since all() holds on an empty list.
            scenario = ActivityScenario.launch(intent)
            report("start")
        }
        for (step in steps.filterNot { it.startsWith("route=") || it.startsWith("link=") }) {
            // A step without '=' gets an empty arg ("back"). "type=Name=Ada" gives verb "type" and
            // arg "Name=Ada", which type splits again into the field and its new text.
            val (verb, arg) = step.substringBefore('=') to step.substringAfter('=', "")
            when (verb) {
                "click" -> press(verb, arg, SemanticsActions.OnClick)
                "tap" -> touch(arg)
                "hold" -> if (arg.matches(Regex("""[\d.]+, *[\d.]+"""))) touch(arg, held = true) else press(verb, arg, SemanticsActions.OnLongClick)
                "type" -> compose.onAllNodes(hasSetTextAction() and (hasText(arg.substringBefore('='), substring = true) or hasContentDescription(arg.substringBefore('='))))
                    .onFirst().performTextReplacement(arg.substringAfter('='))
                // A list item not yet composed is scrolled to through its lazy list; other texts through their scrolling parents.
                "scroll" -> runCatching {
                    val shows = hasText(arg, substring = true)
                    val shown = compose.onAllNodes(shows)
                    if (shown.fetchSemanticsNodes().isEmpty()) compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(shows)
                    else shown.onFirst().performScrollTo()
                }.onFailure { println("scroll: nothing shows $arg") }
                "heading" -> Sensors.heading = arg.toFloat()
                "back" -> scenario?.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                "wait" -> repeat(((arg.toLongOrNull() ?: 1000) / 100).toInt()) { pass() }
                "widget" -> widget(arg)
                "alarms" -> alarms(arg == "all")
                "allow" -> answer(verb, REQUEST_PERMISSIONS) { asked ->
                    val names = asked.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
                    // The permissions are granted to the app as well, so its own checks agree with
                    // the result sent back.
                    shadowOf(app).grantPermissions(*names)
                    // Every permission asked for is reported as granted.
                    Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
                }
                "pick" -> answer(verb, Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_OPEN_DOCUMENT) { asked ->
                    val file = File(arg).absoluteFile
                    // Only a created document needs the file to exist, so the app can write to its
                    // Uri.
                    if (asked.action == Intent.ACTION_CREATE_DOCUMENT) { file.parentFile?.mkdirs(); file.createNewFile() }
                    Intent().setData(Uri.fromFile(file))
                }
                else -> println("unknown step: $step")
            }
            report(step)
        }
        scenario?.onActivity { screenshot(it.window.decorView.rootView, File(shotPath)) }
        AppContainer.db.close()
        File(dataDir).mkdirs()
        // The data goes back to the data folder, which KeepData copies in at the next start.
        app.dataDir.copyRecursively(File(dataDir), overwrite = true)
    }

    /** Waits for the app's background work, then prints the screen, the started intents and notifications. */
    private fun report(step: String) {
        var shownTexts = emptyList<String>()
        // At least a second, and up to thirty while the screen is still empty (the first read of the data).
        for (i in 1..300) {
            pass()
            // Without the activity (widgets, alarms) there is no screen to read.
            if (scenario == null) if (i >= 10) break else continue
            compose.waitForIdle()
            // Reading fails while nothing is composed. The texts then stay empty and the loop
            // keeps waiting.
            shownTexts = runCatching { compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes() }
                .getOrDefault(emptyList()).flatMap { texts(it) }.distinct()
            // After at least ten passes, the first screen with text ends the wait.
            if (i >= 10 && shownTexts.isNotEmpty()) break
        }
        frame()
        println("== $step")
        shownTexts.forEach { println("  $it") }
        // Each started intent is taken off the queue, so it is printed only once.
        while (true) {
            var i = shadowOf(app).nextStartedActivity ?: break
            println("intent: ${i.action} ${i.type ?: ""} ${i.component?.shortClassName ?: ""}")
            // A chooser wraps the intent that carries the text and the file.
            if (i.action == Intent.ACTION_CHOOSER) i = i.getParcelableExtra(Intent.EXTRA_INTENT) ?: i
            i.getStringExtra(Intent.EXTRA_TEXT)?.let { println("  text: $it") }
            i.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { println("  file: ${sharedFile(it)}") }
        }
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // These keys are the values of Notification.EXTRA_TITLE and EXTRA_TEXT.
        notes.drop(shown).forEach { println("notification: ${it.extras.getCharSequence("android.title")} — ${it.extras.getCharSequence("android.text")}") }
        shown = notes.size
    }

    /** A tenth of a second passes, on the main looper's clock too, as on a phone: the app's delays come due. */
    private fun pass() { Thread.sleep(100); Sensors.report(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Draws the screen, as the phone does after each change: what the app keeps from its drawing is there for the next touch. */
    private fun frame() = scenario?.onActivity { draw(it.window.decorView.rootView) }

    /**
     * Presses ([action] OnClick) or long-presses (OnLongClick) the first enabled control that shows [text], or holds
     * it (a label inside a button), as a finger would; with a dialog open, the dialog's first.
     */
    private fun press(verb: String, text: String, action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>) {
        // The unmerged tree finds a label inside a button. From each match the walk goes up to the
        // first node that has the action.
        val controls = compose.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { n -> generateSequence(n) { it.parent }.firstOrNull { action in it.config } }
            .filter { SemanticsProperties.Disabled !in it.config }
        // A control inside an open dialog wins over ones behind it.
        val node = controls.firstOrNull { n -> generateSequence(n) { it.parent }.any { SemanticsProperties.IsDialog in it.config } }
            ?: controls.firstOrNull() ?: return println("$verb: no enabled control shows $text")
        // The node is matched by id, so the control chosen above is pressed and not just the first
        // with that text. The scroll is tried and its failure ignored.
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }, useUnmergedTree = true)
            .apply { runCatching { performScrollTo() } }.performSemanticsAction(action)
    }

    /**
     * A finger's touch at pixel [at] ("X,Y") of the screenshot (the activity's decor view), through its window, on the
     * screen as last drawn; [held] keeps the finger down while the long-press time passes.
     */
    private fun touch(at: String, held: Boolean = false) {
        // "540, 960" gives x 540 and y 960. Anything other than two numbers throws.
        val (x, y) = at.split(',').map { it.trim().toFloat() }
        frame()
        // Down and up share this down time, as one gesture.
        val down = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // With a 500 ms long-press timeout, this is 7 passes, 700 ms, before the finger lifts.
            if (action == MotionEvent.ACTION_UP && held) repeat(ViewConfiguration.getLongPressTimeout() / 100 + 2) { pass() }
            scenario?.onActivity { it.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)) }
            compose.waitForIdle()
        }
    }

    /**
     * The system's answer (the permission dialog's, the document picker's) to the app's latest pending request
     * with one of [actions]: [result] makes the result, which goes back to the activity as the system sends it.
     */
    private fun answer(verb: String, vararg actions: String, result: (Intent) -> Intent) = scenario?.onActivity { a ->
        val asked = generateSequence { shadowOf(a).nextStartedActivityForResult }.firstOrNull { it.intent.action in actions }
            ?: return@onActivity println("$verb: nothing asked")
        // The answer is always RESULT_OK.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result(asked.intent))
    }

    /**
     * The node's texts come first, then its children's, depth first. Content descriptions are put
     * in brackets.
     */
    private fun texts(n: SemanticsNode): List<String> =
        listOfNotNull(
            n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            n.config.getOrNull(SemanticsProperties.EditableText)?.text,
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
        ).filter { it.isNotBlank() } + n.children.flatMap { texts(it) }

    /**
     * A file shared through the app's own provider is found under the cache folder. Its path is
     * then rewritten into the run's data folder, where the run's end copies it.
     */
    private fun sharedFile(u: Uri): String =
        if (u.authority == "${app.packageName}.files") File(app.cacheDir, u.path.orEmpty().removePrefix("/")).path.replace(app.dataDir.path, dataDir) else u.toString()

    /** Places a home-screen widget and sends its provider the launcher's broadcasts, then shows what it rendered. */
    private fun widget(name: String) {
        val provider = ComponentName(app, "org.welterex.jyotish.widget.$name")
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = ++widgets
        manager.bindAppWidgetId(id, provider)
        // The permission keeps each broadcast to the named provider, as on a device.
        if (id == 1) app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider), Manifest.permission.BIND_APPWIDGET)
        // ENABLED is sent only with the first widget, as for the first instance of a provider.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)), Manifest.permission.BIND_APPWIDGET)
        // The provider gets up to a minute to render.
        val end = System.currentTimeMillis() + 60_000
        // Idling the main looper lets the provider's broadcast work run.
        while (manager.getViewFor(id) == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        val view = manager.getViewFor(id) ?: return println("widget $name: nothing rendered")
        println("widget $name:")
        widgetTexts(view).forEach { println("  $it") }
        // "x-screen.png" becomes "x-screen-Name.png".
        screenshot(view, File(shotPath.replace(".png", "-$name.png")))
    }

    private fun widgetTexts(v: View): List<String> = when {
        // A hidden view is skipped along with all its children.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { widgetTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Fires the scheduled alarms that are due (all of them with alarms=all). */
    private fun alarms(all: Boolean) {
        val manager = shadowOf(app.getSystemService(AlarmManager::class.java))
        for (a in manager.scheduledAlarms.toList()) {
            // RTC alarms are compared with the wall clock, the others with the time since boot.
            val now = if (a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP) System.currentTimeMillis()
                else android.os.SystemClock.elapsedRealtime()
            // An alarm without a PendingIntent is printed but nothing is sent.
            if (all || a.triggerAtTime <= now) { println("alarm fired: ${a.operation}"); a.operation?.send() }
        }
    }

    private fun draw(view: View): Bitmap {
        // A view that was never laid out gets 1080 × 1920.
        if (view.width == 0) view.layout(0, 0, 1080, 1920)
        // The height is at least 1 because a bitmap cannot be empty.
        return Bitmap.createBitmap(view.width, view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    private fun screenshot(view: View, file: File) {
        val bmp = draw(view)
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /** Puts the data folder in place before the app's own start, as a phone keeps its data. */
    @Implements(WelteRex::class)
    class KeepData : ShadowApplication() {
        @RealObject lateinit var real: WelteRex

        @Implementation
        protected fun onCreate() {
            // A missing data folder leaves the app to start from its own data.
            File(dataDir).takeIf { it.isDirectory }?.copyRecursively(real.dataDir, overwrite = true)
            // This runs WelteRex's own onCreate rather than this shadow's again.
            reflector(Direct_::class.java, real).onCreate()
        }

        @ForType(WelteRex::class)
        interface Direct_ { @Direct fun onCreate() }
    }

    /**
     * Stand-in for the phone's accelerometer and magnetometer (a device): the sensor manager holds both, and while
     * the phone lies flat with its top [heading] degrees east of magnetic north they report at 50 Hz.
     */
    object Sensors {
        var heading = 0f
        private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        private val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        private val manager get() = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(SensorManager::class.java))

        fun install() { manager.addSensor(accelerometer); manager.addSensor(magnetometer) }

        /** A tenth of a second of readings: gravity straight down, and a field of 30 µT toward magnetic north, 35 µT down. */
        fun report() {
            // With no listener registered, no readings are made.
            if (manager.listeners.isEmpty()) return
            val h = Math.toRadians(heading.toDouble())
            // In device axes, with y toward the top and z up from the screen: heading 90 gives a
            // field of (-30, 0, -35), with north to the left.
            val readings = listOf(accelerometer to floatArrayOf(0f, 0f, SensorManager.GRAVITY_EARTH),
                magnetometer to floatArrayOf((-30 * sin(h)).toFloat(), (30 * cos(h)).toFloat(), -35f))
            // Five readings of each sensor per tenth of a second make 50 Hz.
            repeat(5) {
                for ((sensor, values) in readings)
                    manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor)
            }
        }
    }

    companion object {
        // The system's permission dialog: its action and result extras (PackageManager, hidden).
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
        /**
         * Empty entries, such as those from a trailing separator, are dropped.
         */
        val args: List<String> get() = System.getProperty("start.args").orEmpty().split('\u001f').filter { it.isNotEmpty() }
        val dataDir: String get() = args.firstOrNull() ?: "vae-data"
        /**
         * A data folder "data/" gives "data-screen.png".
         */
        val shotPath: String get() = System.getProperty("start.shot") ?: "${dataDir.trimEnd('/')}-screen.png"
    }
}
