/*
 * Shows a live compass heading from accelerometer and magnetometer readings, together with today's
 * Disha Shool direction for the chosen place. CompassScreen looks up the sensors once and
 * registers a listener inside a DisposableEffect. The listener smooths both sensor vectors, turns
 * them into an azimuth through a rotation matrix, and writes the result to Compose state. The
 * scaffold content reads that state, so each update redraws the heading text and the Dial. Dial
 * keeps a fixed top marker and turns everything else by minus the azimuth, using pointAt to place
 * ticks and labels. The magnetic declination is worked out per place and shown as a closing note.
 */
package org.welterex.jyotish.ui.screens.tools

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.screens.Kv
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae

/**
 * Live compass (magnetometer + accelerometer) plus Disha Shool (Day Direction) for today.
 * The dial rotates counter-clockwise as the device turns so the N arrow keeps pointing at
 * magnetic north; the shool sector is marked from its traditional direction.
 */
@Composable
fun CompassScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // The safe cast gives null when the service is missing, and remember keeps these lookups
    // across recompositions, so sensors are fetched only once.
    val sensorManager = remember { ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager }
    val accel = remember { sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) }
    val mag = remember { sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) }

    // Device heading in degrees, measured clockwise from magnetic north.
    val azimuth = remember { mutableFloatStateOf(0f) }
    // Starts at HIGH so the calibration note stays hidden until the magnetometer reports a lower
    // accuracy.
    val accuracy = remember { mutableIntStateOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH) }

    // The listener is registered only when all three objects exist; the same check further down
    // shows a message in place of the dial.
    if (sensorManager != null && accel != null && mag != null) {
        // Keyed on sensorManager, so the listener is registered once and removed when the screen
        // leaves composition or the key changes.
        DisposableEffect(sensorManager) {
            // Both buffers start at zero, so the first readings are pulled toward zero by the
            // smoothing and the heading settles over several events.
            val gravity = FloatArray(3)
            val geomagnetic = FloatArray(3)
            // These flags hold off getRotationMatrix until each sensor has delivered at least one
            // event.
            var haveGravity = false
            var haveMagnetic = false
            val rotation = FloatArray(9)
            val orientation = FloatArray(3)

            // Single-pole low-pass to steady the jittery raw sensor stream.
            fun ema(target: FloatArray, src: FloatArray) {
                // Moves each component a fraction SMOOTH of the way to the new sample: a target of
                // 0 and a source of 10 give 1.5, then 2.775 on the next identical sample.
                for (i in 0 until 3) target[i] += SMOOTH * (src[i] - target[i])
            }

            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    // Any other event is treated as magnetic, because only these two sensors are
                    // registered on this listener.
                    if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                        ema(gravity, event.values); haveGravity = true
                    } else {
                        ema(geomagnetic, event.values); haveMagnetic = true
                    }
                    // getRotationMatrix returns false when the inputs are unusable, for example in
                    // free fall; the azimuth then keeps its last value.
                    if (haveGravity && haveMagnetic &&
                        SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)
                    ) {
                        // orientation[0] is the azimuth in radians from -π to π; adding 360 and
                        // taking % 360 maps it to 0..360, so -90° becomes 270°.
                        SensorManager.getOrientation(rotation, orientation)
                        // The vectors are smoothed, not the angle, so there is no wrap-around at 0°/360°.
                        azimuth.floatValue = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
                    }
                }
                override fun onAccuracyChanged(sensor: Sensor, acc: Int) {
                    // Only magnetometer accuracy drives the calibration note; accelerometer
                    // accuracy changes are ignored.
                    if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) accuracy.intValue = acc
                }
            }
            sensorManager.registerListener(listener, accel, SensorManager.SENSOR_DELAY_UI)
            sensorManager.registerListener(listener, mag, SensorManager.SENSOR_DELAY_UI)
            // A single unregister call removes the listener from both sensors.
            onDispose { sensorManager.unregisterListener(listener) }
        }
    }

    ToolScaffold(lbl("Compass"), onBack) { _, place ->
        val today = LocalDate.now(place.zone)
        // The date uses the place's time zone, not the device's; getValue throws unless byWeekday
        // has an entry for every weekday.
        val (shoolDeg, shoolName) = DishaShool.byWeekday.getValue(today.dayOfWeek)

        if (sensorManager == null || accel == null || mag == null) {
            Text(tr("This phone has no compass sensor."), style = MaterialTheme.typography.bodyLarge)
        } else {
            // pointName gets the unrounded value, so 359.6 shows as "360° N" and not a mismatched
            // name.
            Text(
                text = "${azimuth.floatValue.roundToInt()}° ${pointName(azimuth.floatValue)}",
                style = MaterialTheme.typography.displaySmall, color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            Dial(azimuth.floatValue, shoolDeg)
            // The <= check also catches the unreliable status, which ranks below LOW.
            if (accuracy.intValue <= SensorManager.SENSOR_STATUS_ACCURACY_LOW)
                Note(tr("Low accuracy: move the phone in a figure-of-eight, away from metal, to calibrate."))
        }

        Section(lbl("Disha Shool today")) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Tokens.s8)) {
                // The enum name is turned into title case before translation, for example MONDAY
                // becomes "Monday".
                Text(
                    tr(shoolName) + " · " + tr(today.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }),
                    style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.error,
                )
                AwaitingTag()
            }
            Kv(tr("Meaning"), tr("Direction traditionally avoided for starting a journey today"))
            Kv(tr("On the dial"), tr("Red mark"))
        }

        // Recomputed only when the place changes, using sea-level altitude and the current time.
        val declination = remember(place) {
            GeomagneticField(
                place.latitude.toFloat(), place.longitude.toFloat(), 0f, System.currentTimeMillis(),
            ).declination
        }
        // A positive declination means magnetic north lies east of true north, so the note says
        // true north is to the west; 1.24 prints as "1.2° west".
        Note(
            trf(
                "The needle shows magnetic north; true north is {0}° {1} of it at {2}.",
                "%.1f".format(abs(declination)),
                tr(if (declination >= 0f) "west" else "east"),
                place.name,
            )
        )
    }
}

/**
 * Draws a square compass card: a fixed nib at the top plus a rotated layer holding the shool arc,
 * ticks, labels and needle. drawArc counts 0° at three o'clock, so subtracting 90 converts a
 * compass bearing. A shoolDeg of 90 gives a start of -22.5° and a 45° sweep centred on dial east.
 */
@Composable
private fun ColumnScope.Dial(azimuth: Float, shoolDeg: Int) {
    val c = Vae.colors
    val measurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.titleMedium
    val smallStyle  = MaterialTheme.typography.labelSmall
    val errColor    = MaterialTheme.colorScheme.error
    // Square dial filling the available width.
    Canvas(Modifier.fillMaxWidth().aspectRatio(1f).align(Alignment.CenterHorizontally)) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        val center = Offset(cx, cy)
        // The s16 margin leaves room outside the ring for the nib, whose tip sits s12 above it.
        val r = size.minDimension / 2f - Tokens.s16.toPx()
        val hair = Tokens.hairline.toPx()

        drawCircle(color = c.surface, radius = r, center = center)
        drawCircle(color = c.line, radius = r, center = center, style = Stroke(hair * 2f))

        // Fixed "facing" marker at the top of the device.
        val nib = Path().apply {
            moveTo(cx, cy - r - Tokens.s12.toPx()); lineTo(cx - Tokens.s8.toPx(), cy - r + Tokens.s4.toPx()); lineTo(cx + Tokens.s8.toPx(), cy - r + Tokens.s4.toPx()); close()
        }
        // Drawn before the rotate block, so the nib stays fixed at the top and marks the direction
        // the phone faces.
        drawPath(nib, c.accent)

        // Everything below sits on the rotating dial.
        rotate(-azimuth, center) {
            // Disha Shool sector, ±22.5° around the traditional direction.
            drawArc(
                color = errColor,
                startAngle = shoolDeg - 90f - 22.5f, sweepAngle = 45f, useCenter = false,
                topLeft = Offset(cx - r, cy - r), size = Size(r * 2f, r * 2f),
                style = Stroke(width = Tokens.s8.toPx(), cap = StrokeCap.Butt),
            )
            // Degree ticks every 10°, longer + heavier every 30°.
            for (d in 0 until 360 step 10) {
                // Every third tick (0°, 30°, 60°…) is major, which lines the heavy ticks up with
                // the labelled bearings.
                val major = d % 30 == 0
                drawLine(
                    color = if (major) c.ink else c.muted,
                    start = pointAt(center, d.toFloat(), r),
                    end = pointAt(center, d.toFloat(), r - (if (major) Tokens.s16 else Tokens.s8).toPx()),
                    strokeWidth = if (major) hair * 2f else hair,
                )
            }
            // Cardinal labels just inside the ring.
            for ((deg, lbl) in listOf(0 to "N", 90 to "E", 180 to "S", 270 to "W")) {
                // N is drawn in the error colour to match the north arrow.
                val lay = measurer.measure(lbl, labelStyle.copy(color = if (deg == 0) errColor else c.ink))
                val p = pointAt(center, deg.toFloat(), r - Tokens.s32.toPx())
                // Rotating about p by the label's own bearing turns the text's top outward while
                // keeping it centred on p.
                rotate(deg.toFloat(), p) {
                    drawText(lay, topLeft = Offset(p.x - lay.size.width / 2f, p.y - lay.size.height / 2f))
                }
            }
            // Minor 30° labels.
            for (deg in listOf(30, 60, 120, 150, 210, 240, 300, 330)) {
                // These use the same radius and rotation as the cardinal labels, so all twelve
                // labels sit on one ring.
                val lay = measurer.measure(deg.toString(), smallStyle.copy(color = c.muted))
                val p = pointAt(center, deg.toFloat(), r - Tokens.s32.toPx())
                rotate(deg.toFloat(), p) {
                    drawText(lay, topLeft = Offset(p.x - lay.size.width / 2f, p.y - lay.size.height / 2f))
                }
            }

            // Magnetic-north arrow and its reciprocal.
            val tipLen = r - Tokens.w2.toPx()
            // Half-width of the needle base; the two triangles share this base through the centre.
            val baseLen = Tokens.s8.toPx()
            // In the rotated frame "up" is magnetic north, so this triangle points north whatever
            // the phone's heading.
            val north = Path().apply {
                moveTo(cx, cy - tipLen); lineTo(cx - baseLen, cy); lineTo(cx + baseLen, cy); close()
            }
            drawPath(north, errColor)
            val south = Path().apply {
                moveTo(cx, cy + tipLen); lineTo(cx - baseLen, cy); lineTo(cx + baseLen, cy); close()
            }
            drawPath(south, c.muted)
            // The hub covers the point where the two triangles meet.
            drawCircle(color = c.ink, radius = baseLen / 2f, center = center)
        }
    }
}

/**
 * Bearings run clockwise from straight up, and screen y grows downward, so y subtracts the cosine;
 * 90° at radius r gives (center.x + r, center.y).
 */
private fun pointAt(center: Offset, deg: Float, radius: Float): Offset {
    val rad = Math.toRadians(deg.toDouble())
    return Offset(
        center.x + radius * sin(rad).toFloat(),
        center.y - radius * cos(rad).toFloat(),
    )
}

/**
 * Adding 22.5 centres each of the eight 45° sectors on its point: 350 gives 12.5 / 45, which is
 * index 0 (N), and 100 gives 122.5 / 45, which is index 2 (E).
 */
private fun pointName(deg: Float): String =
    listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")[((deg + 22.5f) % 360 / 45).toInt() % 8]

/**
 * Each sensor event closes 15% of the gap between the smoothed vector and the new reading.
 */
private const val SMOOTH = 0.15f
