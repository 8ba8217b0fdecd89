/*
 * Two Compose tabs turn a KundliContext chart into tables. AshtakavargaTab computes the
 * ashtakavarga once per chart and keeps a saveable mode string. That mode picks which bindu row is
 * drawn into the Kundli cells, and tapping a table row sets it. BirthInfoTab computes Avakahada,
 * Ghatak and tatva/dosha once per chart, then builds the birth-day and today panchangs on
 * Dispatchers.Default through produceState. The birth panchang and the today sections render only
 * after that pair arrives.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Ashtakavarga
import org.welterex.engine.Avakahada
import org.welterex.engine.Ayanamsa
import org.welterex.engine.Ephemeris
import org.welterex.engine.Ghatak
import org.welterex.engine.Graha
import org.welterex.engine.Nakshatras
import org.welterex.engine.Panchang
import org.welterex.engine.PanchangCalc
import org.welterex.engine.Place
import org.welterex.engine.Signs
import org.welterex.engine.TatvaDosha
import org.welterex.jyotish.ui.AwaitingTag
import org.welterex.jyotish.ui.ExpandRow
import org.welterex.jyotish.ui.d1Cells
import org.welterex.jyotish.ui.dms
import org.welterex.jyotish.ui.chart.ChartLabel
import org.welterex.jyotish.ui.chart.KundliChart
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

/** Ashtakavarga grid + bindus, tap for the BhinnAshta chart. */
@Composable
fun AshtakavargaTab(k: KundliContext) {
    val chart = k.chart
    // Keyed on chart, so the bindu tables are rebuilt only when the chart changes, not on every
    // mode change.
    val av = remember(chart) { Ashtakavarga.compute(chart) }
    // Values other than "SAV" and "LAGNA" must be exact Graha enum names, because the next line
    // resolves them with Graha.valueOf. The rows below only ever store g.name, "SAV" or "LAGNA".
    var mode by rememberSaveable { mutableStateOf("SAV") } // "SAV" | "LAGNA" | a Graha name
    // Bindus drawn into the same house layout the Kundli uses (cell number = the sign's bindus).
    val v = when (mode) { "SAV" -> av.sarva; "LAGNA" -> av.lagna; else -> av.bhinna.getValue(Graha.valueOf(mode)) }
    // v is indexed by each cell's sign. Copying with a new labels list replaces whatever labels
    // d1Cells produced, so each cell shows only the bindu count.
    val cells = d1Cells(chart, k.settings.nameStyle).map {
        it.copy(labels = listOf(ChartLabel("bindus", v[it.sign].toString(), bold = true)))
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12)) {
        // The title follows mode: SAV gets the sarva heading, and anything else gets the bhinna
        // heading naming either Lagna or the graha parsed from mode.
        Text(if (mode == "SAV") tr("Sarvashtakavarga (total bindus per house)") else
            trf("Bhinnashtakavarga of {0}", if (mode == "LAGNA") tr("Lagna") else nm(Graha.valueOf(mode).sanskrit)),
            style = MaterialTheme.typography.titleSmall)
        KundliChart(cells, Modifier.padding(vertical = Tokens.s8))
        // The list holds one label column, twelve sign columns and one sum column, which makes 14
        // widths. This matches the 14 strings each TableRow below is given.
        val widths = listOf(Tokens.w3) + List(12) { Tokens.w1 } + listOf(Tokens.w1)
        val hScroll = rememberScrollState()
        Column(Modifier.horizontalScroll(hScroll)) {
            // The header maps 1..12 to Signs.short indices 0..11 and is always drawn highlighted.
            TableRow(listOf("") + (1..12).map { Signs.short[it - 1] } + listOf("Σ"), widths, true)
            // Each graha row lists its own bhinna bindus plus their sum. Tapping it sets mode to
            // that graha, so the chart above redraws with those bindus and this row becomes the
            // highlighted one.
            for (g in Ashtakavarga.grahas) {
                val r = av.bhinna.getValue(g)
                Row(Modifier.heightIn(min = Tokens.touch).clickable { mode = g.name }) {
                    TableRow(listOf(nm(g.sanskrit)) + r.map { it.toString() } + listOf(r.sum().toString()),
                        widths, mode == g.name)
                }
            }
            // The Total row is always highlighted, whatever the mode. Tapping it switches the
            // chart back to av.sarva.
            Row(Modifier.heightIn(min = Tokens.touch).clickable { mode = "SAV" }) {
                TableRow(listOf(tr("Total")) + av.sarva.map { it.toString() } + listOf(av.sarva.sum().toString()),
                    widths, true)
            }
            // The Lagna row is highlighted only in LAGNA mode, and tapping it shows av.lagna on
            // the chart.
            Row(Modifier.heightIn(min = Tokens.touch).clickable { mode = "LAGNA" }) {
                TableRow(listOf(tr("Lagna")) + av.lagna.map { it.toString() } + listOf(av.lagna.sum().toString()),
                    widths, mode == "LAGNA")
            }
        }
        Text(tr("Tap a row to see its bindus on the chart; tap Total for the sarvashtakavarga. Columns " +
            "are signs (Ar = Mesha … Pi = Meena). Houses with 28 or more total bindus are generally " +
            "supportive; fewer than 25 call for care. The Lagna row is shown separately and not added to " +
            "the total."),
            Modifier.padding(top = Tokens.s8), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        ExpandRow(tr("Why these numbers"), tr("Bindus follow the Parashara contribution tables (BPHS). All 96 " +
            "cells matched Hindu Calendar on a test chart. The Moon's and Venus's rows follow the edition that " +
            "matches Hindu Calendar; other BPHS editions (and PyJHora) differ in a few cells. Edition variant, " +
            "awaiting JHora confirmation."))
    }
}

/** Summary, Avakahada, Ghatak, tatva/dosha, birth panchang and today's reading for this person. */
@Composable
fun BirthInfoTab(k: KundliContext) {
    val chart = k.chart
    val birth = chart.birth
    // The location and zone built here feed all three PanchangCalc.compute calls below.
    val place = Place(birth.latitude, birth.longitude, birth.zone, birth.placeName)
    val av = remember(chart) { Avakahada.of(chart) }
    val ghatak = remember(chart) { Ghatak.of(chart) }
    val tds = remember(chart) { TatvaDosha.of(chart) }
    // Birth-day panchang and today's panchang, computed off the main thread. Day-roll rule:
    // a birth before that day's sunrise is judged by the previous traditional day.
    val ui = produceState<Pair<Panchang, Panchang>?>(null, chart) {
        // The heavy panchang work runs on Dispatchers.Default. ui.value stays null until it
        // finishes, and it reruns only when chart changes.
        value = withContext(Dispatchers.Default) {
            val birthDay = birth.dateTime.toLocalDate()
            var cp = PanchangCalc.compute(birthDay, place, k.settings.ayanamsa)
            // If the birth comes before the computed sunrise, the panchang is recomputed for the
            // previous date. For example, a 04:30 birth with sunrise at 06:10 uses yesterday's
            // panchang, so vaar, month and sunrise all come from that earlier day.
            if (birth.dateTime.atZone(birth.zone) < cp.sunrise) cp = PanchangCalc.compute(birthDay.minusDays(1), place, k.settings.ayanamsa)
            // "Today" is taken in the birth zone, not the device zone. Because the key is chart,
            // this value is not refreshed when the date rolls over while the screen stays open.
            cp to PanchangCalc.compute(LocalDate.now(birth.zone), place, k.settings.ayanamsa)
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.s12),
        verticalArrangement = Arrangement.spacedBy(Tokens.s12)) {
        // The birth Moon feeds the summary, the birth yoga and the tara/chandra bala counts below.
        val moon = chart.grahas.getValue(Graha.MOON)
        Section(lbl("Summary")) {
            Kv(tr("Lagna"), nm(Signs.sanskrit[chart.lagnaSign]) + " " + dms(chart.lagna.degreeInSign, false) + k.uncertainTag)
            Kv(tr("UTC offset used"), birth.offsetUsed.id)
            Kv(tr("Birth time precision"), tr(k.entity.precision.label))   // localized
            Kv(tr("Moon sign (Rashi)"), nm(Signs.sanskrit[moon.sign]))
            Kv(tr("Nakshatra"), trf("{0}, pada {1}", nm(Nakshatras.names[moon.nakshatra]), moon.pada))
            Kv(tr("Name letter"), av.syllable)
        }
        Section(lbl("Avakahada chakra")) {
            Kv(tr("Rashi lord"), nm(av.signLord.sanskrit))
            Kv(tr("Nakshatra lord"), nm(av.nakshatraLord.sanskrit))
            Kv(tr("Varna"), av.varna); Kv(tr("Vashya"), av.vashya)
            Kv(tr("Yoni"), av.yoni); Kv(tr("Gana"), av.gana); Kv(tr("Nadi"), av.nadi)
            Kv(tr("Rashi · Nakshatra · Pada"), "${nm(av.rasi)} · ${nm(av.nakshatra)} · ${av.pada}")
            Kv(tr("Name syllable"), av.syllable); Kv(tr("Tatva"), av.tatva)
            Kv(tr("Yunja"), av.yunja); Kv(tr("Paya (by Moon's house)"), av.paya)
            AwaitingTag(tr("syllable, tatva, yunja, paya: awaiting verification"))
        }
        Section(lbl("Ghatak chakra (by Moon sign)")) {
            Kv(tr("Month"), ghatak.monthName)
            Kv(tr("Tithis"), ghatak.tithis.joinToString())
            Kv(tr("Weekday"), nm(ghatak.weekdayName))
            Kv(tr("Nakshatra"), nm(ghatak.nakshatraName))
            Kv(tr("Yoga"), nm(ghatak.yogaName))
            Kv(tr("Karana"), nm(ghatak.karana))
            Kv(tr("Prahar"), ghatak.prahar.toString())
            Kv(tr("Lagna"), nm(ghatak.lagnaName))
            AwaitingTag(tr("almanac table attributed to Muhurta Chintamani — awaiting a primary-text check"))
        }
        Section(lbl("Tatva and dosha summary")) {
            Kv(tr("Tatva (by graha)"), tds.byGrahaTatva.entries.joinToString { "${it.key.name.lowercase()} ${it.value}" })
            Kv(tr("Tatva (by sign)"), tds.bySignTatva.entries.joinToString { "${it.key.name.lowercase()} ${it.value}" })
            Kv(tr("Dosha (by graha)"), tds.byGrahaDosha.entries.joinToString { "${it.key.name.lowercase()} ${it.value}" })
            AwaitingTag()
        }
        // While the pair is still null, both the birth panchang and the today sections are left
        // out entirely.
        ui.value?.let { (cp, today) ->                 // tithi, yoga, karana at the birth moment; vaar and month from the sunrise-rolled day
            val jd = chart.jdUt
            // The tithi index is the elongation divided into 12° steps. For example, 100° gives 8,
            // and indices below 15 are labelled Shukla.
            val elong = PanchangCalc.elongation(jd); val tIdx = floor(elong / 12).toInt()
            // The yoga index is the normalized Sun+Moon longitude divided into 27 equal parts of
            // 13°20'. For example, a sum of 410° normalizes to 50°, and 50 / 13.33 gives index 3.
            val yIdx = floor(Ephemeris.norm(moon.longitude + chart.grahas.getValue(Graha.SUN).longitude) / (360.0 / 27.0)).toInt()
            // Ishtkaal is measured from cp.sunrise. After the roll-back above, a pre-sunrise birth
            // counts from the previous day's sunrise.
            val (ghati, pal) = PanchangCalc.ghatiPal(birth.dateTime.atZone(birth.zone), cp.sunrise)
            Section(lbl("Birth panchang")) {
                Kv(tr("Tithi"), "${nm(PanchangCalc.tithiName(tIdx))} (${nm(if (tIdx < 15) "Shukla" else "Krishna")})")
                Kv(tr("Yoga"), nm(PanchangCalc.yogaNames[yIdx]))
                // The karana index uses 6° steps of the same elongation. For example, 100° gives
                // 16.
                Kv(tr("Karana"), nm(PanchangCalc.karanaName((elong / 6).let { floor(it).toInt() })))
                Kv(tr("Vaar (sunrise to sunrise)"), nm(cp.vaar))
                Kv(tr("Ishtkaal (since sunrise)"), trf("{0} ghati {1} pal", ghati, pal))
                Kv(tr("Month / Samvat"), trf("{0} (amanta), {1} Vikram", cp.amantaMonth, cp.vikramSamvat))
            }
            // Tara/chandra bala both read off today's sidereal (Lahiri) Moon
            // counted from the birth Moon's nakshatra/sign.
            val nowZ = ZonedDateTime.now(birth.zone)
            // The Moon here is computed at the current clock time in composition, so it can change
            // on any recomposition, unlike the today panchang. It always uses LAHIRI, whatever
            // k.settings.ayanamsa holds.
            val sMoon = Ephemeris.sidereal(PanchangCalc.zonedToJd(nowZ), 1, Ayanamsa.LAHIRI)[0]
            // Truncating gives today's nakshatra index. For example, a Moon at 200° gives 15,
            // which is counted from the birth nakshatra.
            val (tara, taraName) = PanchangCalc.taraBala(moon.nakshatra, (sMoon / (360.0 / 27.0)).toInt())
            // Dividing by 30° gives today's sign index. For example, 200° gives 6, which is
            // compared with the birth Moon's sign.
            val chandraOk = PanchangCalc.chandraBalaGood(moon.sign, (sMoon / 30.0).toInt())
            Section(lbl("Today for this person")) {
                // The tara number and its name come back as a pair. Whether it is favourable is
                // decided separately by PanchangCalc.taraGood.
                Kv(tr("Tara bala"), "$taraName ($tara) — " + if (PanchangCalc.taraGood(tara)) tr("favourable") else tr("not favourable"))
                Kv(tr("Chandra bala"), trf("Moon in {0} — {1}", nm(Signs.sanskrit[(sMoon / 30.0).toInt()]), if (chandraOk) tr("favourable") else tr("not favourable")))
                // The tithi and paksha come from today's precomputed panchang, not from the live
                // sMoon above.
                Kv(tr("Today's tithi"), "${nm(today.tithi.name)} (${nm(today.paksha)})")
                Text(tr("Today's Moon counted from the birth Moon: by nakshatra for tara bala, by sign for chandra bala."),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
