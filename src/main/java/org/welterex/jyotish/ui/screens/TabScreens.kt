/*
 * Builds the Today and More tab screens in Compose. Today stacks three tappable cards in a
 * scrolling column, and each card passes its tap to a callback from the caller. The coming-up card
 * reads settings from a shared flow and works out upcoming observances off the main thread. It
 * runs that calculation again when the default place or ayanamsa changes. More shows label and
 * action pairs from the caller as a list with dividers.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.welterex.engine.SpecialCalc
import org.welterex.engine.Upcoming
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.theme.VaeTopBar

/** Today: panchang, for-you, coming up. */
@Composable
fun TodayScreen(onPanchang: () -> Unit, onForYou: () -> Unit, onSpecial: () -> Unit) =
    Scaffold(topBar = { VaeTopBar({ Text(lbl("Today")) }) }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s8),
        ) {
            TodayCard(onOpen = onPanchang)
            TodayForYouCard(onOpen = onForYou)
            UpcomingCard(onOpen = onSpecial)
        }
    }

@Composable
private fun UpcomingCard(onOpen: () -> Unit) {
    // remember keeps one flow instance across recompositions, so collectAsState does not subscribe
    // again; the value is null until the first settings arrive.
    val settings by remember { AppContainer.settings.flow }.collectAsState(null)
    // The keys restart the producer only when the default place or ayanamsa changes, so changes to
    // other settings do not trigger a new calculation.
    val upcoming = produceState<Upcoming?>(null, settings?.defaultPlace, settings?.ayanamsa) {
        // While settings are still null, the value stays null and the card shows the ellipsis.
        val s = settings ?: return@produceState
        val place = s.place()
        // The calculation runs on Dispatchers.Default, and produceState cancels it if a key
        // changes before it finishes.
        value = withContext(Dispatchers.Default) {
            // Today's date is taken in the place's own zone, so the observances start from the
            // local date at that location rather than on the device.
            SpecialCalc.upcoming(LocalDate.now(place.zone), place, s.ayanamsa,
                AppContainer.vratRules, AppContainer.panchangRules)
        }
    }
    // This pattern turns a date into a short form such as "Mon 3 Jun", using the default locale.
    val fmt = DateTimeFormatter.ofPattern("EEE d MMM")
    VaeCard(Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable { onOpen() }) {
        Column(Modifier.padding(Tokens.s12), verticalArrangement = Arrangement.spacedBy(Tokens.s4)) {
            Text(lbl("Coming up"), color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge)
            val u = upcoming.value
            when {
                u == null -> Text("…")
                else -> {
                    // Each observance is optional, and a null one simply leaves no line on the
                    // card.
                    u.ekadashi?.let {
                        // When differs is true, both sect dates are shown; the !! calls throw if
                        // either date is null in that case.
                        val v = if (it.differs) trf("Smarta {0}, Vaishnava {1}",
                            it.smarta!!.format(fmt), it.vaishnava!!.format(fmt))
                        else it.date.format(fmt)
                        Text("${it.name} · $v")
                    }
                    u.pushyaYoga?.let { Text("${it.name} · ${it.date.format(fmt)}") }
                    // Pradosh and sankashti lines use the smaller body style.
                    u.pradosh?.let { Text("${it.name} · ${it.date.format(fmt)}",
                        style = MaterialTheme.typography.bodySmall) }
                    u.sankashti?.let { Text("${it.name} · ${it.date.format(fmt)}",
                        style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }
}

/** More: a list of entries. Items supply their own labels. */
@Composable
fun MoreScreen(items: List<Pair<String, () -> Unit>>) =
    Scaffold(topBar = { VaeTopBar({ Text(lbl("More")) }) }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.s16),
            verticalArrangement = Arrangement.Top,
        ) {
            // Items keep their list order, and a divider follows every item, including the last
            // one; an empty list shows nothing under the top bar.
            items.forEach { (label, onClick) ->
                Text(
                    label,
                    Modifier.fillMaxWidth().heightIn(min = Tokens.touch).clickable(onClick = onClick)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = MaterialTheme.typography.bodyLarge,
                )
                HorizontalDivider(thickness = Tokens.hairline,
                    color = MaterialTheme.colorScheme.outlineVariant)
            }
        }
    }
