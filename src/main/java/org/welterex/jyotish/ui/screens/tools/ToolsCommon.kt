/*
 * Shared Compose building blocks for the tool screens: a scaffold that reads app settings, a clock
 * that ticks on period boundaries, and lookups for the sunrise-to-sunrise panchang that holds a
 * given moment. ToolScaffold collects the settings, derives the Place from them and hands both to
 * each screen's content. The Place it supplies is the input that rememberNow and
 * rememberPanchangAt take. Picking a city saves a new defaultPlace to AppContainer.settings. The
 * flow then emits again and recomposes with the new place, which resets the state that rememberNow
 * and rememberPanchangAt key on place.
 */
package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.screens.CityPickerDialog
import org.welterex.jyotish.ui.screens.place
import org.welterex.jyotish.ui.theme.VaeTopBar
import org.welterex.jyotish.ui.theme.Tokens

// Shared chrome for the compact tool screens: a VaeTopBar with a place button, live-time and
// panchang state.

/** Scaffold shared by the tool screens: VaeTopBar with a location button (city picker), live place. */
@Composable
fun ToolScaffold(
    title: String,
    onBack: () -> Unit,
    showPlace: Boolean = true,
    scroll: Boolean = true,
    content: @Composable ColumnScope.(AppSettings, Place) -> Unit,
) {
    val settingsFlow = remember { AppContainer.settings.flow }
    // Starts as null until the settings flow first emits. While it is null the scaffold body
    // returns early, so content is not called at all.
    val settings by settingsFlow.collectAsState(initial = null)
    val scope = rememberCoroutineScope()
    var showCity by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            VaeTopBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsToolsCommonKt.backIconContent)
                },
                actions = {
                    if (showPlace) {
                        IconButton(onClick = { showCity = true }, content = ComposableSingletonsToolsCommonKt.placeIconContent)
                    }
                },
            )
        },
    ) { padding ->
        val s = settings ?: return@Scaffold
        // Derived from the current settings on every recomposition, so a saved place change
        // reaches content without any extra state.
        val place = s.place()

        var mod = Modifier
            .fillMaxSize()
            .padding(padding)
        // With scroll = false the column is fixed to the screen height, and content must handle
        // its own overflow.
        if (scroll) mod = mod.verticalScroll(rememberScrollState())

        // The padding comes after verticalScroll, so it sits inside the scrolling area and scrolls
        // with the content.
        Column(
            modifier = mod.padding(Tokens.S12),
            verticalArrangement = Arrangement.spacedBy(Tokens.S12),
            content = { content(s, place) },
        )

        if (showCity) {
            // The pick is not applied locally. The encoded city is saved, and the new place
            // arrives when the settings flow emits again.
            CityPickerDialog(
                onDismiss = { showCity = false },
                onPick = { c: City ->
                    showCity = false
                    scope.launch { AppContainer.settings.save(s.copy(defaultPlace = c.encode())) }
                },
            )
        }
    }
}

/** Live "now" in a place's zone, refreshed every period. */
@Composable
fun rememberNow(place: Place, periodMs: Long): ZonedDateTime {
    // Keyed on place, so switching place resets the value right away to the time in the new zone.
    val state = remember(place) { mutableStateOf(ZonedDateTime.now(place.zone)) }
    // periodMs must be positive, because a zero makes the % below throw ArithmeticException. With
    // 60000 and a clock reading ending in 12345 ms, the wait is 47655 ms.
    LaunchedEffect(place, periodMs) {
        while (true) {
            state.value = ZonedDateTime.now(place.zone)
            delay(periodMs - System.currentTimeMillis() % periodMs)  // tick at the period boundary
        }
    }
    return state.value
}

/** Panchang of the sunrise-to-sunrise day that contains [t] at the given place. */
fun panchangContaining(t: ZonedDateTime, place: Place, aya: Ayanamsa): Panchang {
    // The date is taken in the place's zone, not in t's zone, so it matches the local calendar day
    // at the place.
    val here = t.withZoneSameInstant(place.zone).toLocalDate()
    val today = PanchangCalc.compute(here, place, aya)
    // A moment before today's sunrise belongs to the previous day. For example, 04:30 with sunrise
    // at 06:10 uses yesterday's date, which costs a second compute.
    return if (t.isBefore(today.sunrise)) PanchangCalc.compute(here.minusDays(1), place, aya) else today
}

/** Panchang containing [now], computed off the main thread; null while the held value is missing or
 *  no longer contains [now]. */
@Composable
fun rememberPanchangAt(now: ZonedDateTime, place: Place, aya: Ayanamsa): Panchang? {
    // Keyed on place and aya, so changing either drops the held panchang and forces a recompute.
    val state = remember(place, aya) { mutableStateOf<Panchang?>(null) }
    val p = state.value
    // The held value is valid only while sunrise <= now < nextSunrise.
    val stale = p == null || now.isBefore(p.sunrise) || !now.isBefore(p.nextSunrise)
    // Keying on stale means the effect relaunches only when stale flips, not on every tick of now.
    // When a result lands, stale turns false and the relaunched effect does nothing.
    LaunchedEffect(place, aya, stale) {
        if (stale) state.value = withContext(Dispatchers.Default) { panchangContaining(now, place, aya) }
    }
    // Callers see null for as long as a recompute is pending, for example at each sunrise
    // rollover.
    return if (stale) null else p
}

/**
 * The label takes all width left over by weight(1f), so the buttons stay at both edges. The label
 * is tappable only when onLabel is given.
 */
@Composable
fun Stepper(
    label: String,
    prevDesc: String,
    nextDesc: String,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLabel: (() -> Unit)? = null,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrev) { Icon(VaeIcons.Prev, contentDescription = prevDesc) }
        Row(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = Tokens.Touch)
                .then(if (onLabel != null) Modifier.clickable(onClick = onLabel) else Modifier),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Text(label, style = MaterialTheme.typography.titleMedium)
        }
        IconButton(onClick = onNext) { Icon(VaeIcons.Next, contentDescription = nextDesc) }
    }
}

/**
 * Small secondary text in the onSurfaceVariant colour.
 */
@Composable
fun Note(text: String) {
    Text(
        text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** Tithi index → paksha name. */
fun pakshaOf(tithi: Int): String = if (tithi < 15) "Shukla" else "Krishna"
