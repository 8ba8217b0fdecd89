package org.welterex.jyotish.ui.screens.kundli

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.engine.Shadbala
import org.welterex.engine.Signs
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.nm
import org.welterex.jyotish.ui.screens.KundliContext
import org.welterex.jyotish.ui.screens.Section
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf

private fun r2(v: Double) = "%.2f".format(v)

/** Shadbala per graha (six components, total against the required rupas) and Bhava bala. */
@Composable
fun StrengthTab(k: KundliContext) {
    val s = LocalStrings.current
    val sb by produceState<Shadbala.Result?>(null, k.chart, k.settings.bhavaPlacidus) {
        value = withContext(Dispatchers.Default) { ShadbalaTabLoader(k) }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S12),
    ) {
        val r = sb ?: run { WorkingLine(); return@Column }
        Section(lbl("Shadbala by graha")) {
            KTable(
                listOf(s.planet, lbl("Sthana bala"), lbl("Dig bala"), lbl("Kala bala"), lbl("Cheshta bala"),
                    lbl("Naisargika bala"), lbl("Drik bala"), lbl("Total / required (rupas)"), ""),
                listOf(Tokens.W3, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W4, Tokens.W4),
                r.grahas.map { b ->
                    listOf(nm(b.graha.sanskrit), r2(b.sthana / 60), r2(b.dig / 60), r2(b.kala / 60), r2(b.cheshta / 60),
                        r2(b.naisargika / 60), r2(b.drik / 60), "${r2(b.totalRupa)} / ${r2(b.requiredRupa)}",
                        trf("Ratio {0} · {1}", r2(b.ratio), tr(if (b.ratio >= 1.0) "strong enough" else "below required")))
                },
                highlight = { r.grahas[it].ratio >= 1.0 },
            )
            val strongest = r.grahas.maxBy { it.ratio }
            val weakest = r.grahas.minBy { it.ratio }
            Text("${lbl("Strongest")}: ${nm(strongest.graha.sanskrit)} · ${lbl("Weakest")}: ${nm(weakest.graha.sanskrit)}",
                style = MaterialTheme.typography.bodyMedium)
            r.grahas.forEach { b ->
                ExpandBlock("shadbala-${b.graha.name}", nm(b.graha.sanskrit),
                    trf("Ishta phala {0} · Kashta phala {1} (of 60)", r2(b.ishta), r2(b.kashta))) {
                    listOf("Uchcha" to b.uchcha, "Saptavargaja" to b.saptavargaja, "Ojayugma" to b.ojayugma,
                        "Kendradi" to b.kendradi, "Drekkana" to b.drekkana, "Nathonnatha" to b.natonnata,
                        "Paksha" to b.paksha, "Tribhaga" to b.tribhaga, "Abda" to b.abda, "Masa" to b.masa,
                        "Vara" to b.vara, "Hora" to b.hora, "Ayana" to b.ayana, "Yuddha" to b.yuddha,
                    ).forEach { (n, v) -> Text("${lbl(n)}: ${r2(v)}", style = MaterialTheme.typography.bodySmall) }
                }
            }
            Text(tr("Ratio = total ÷ required; 1.0 or more is classically counted as strong. Ishta/Kashta from uchcha and cheshta bala."),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Section(lbl(if (k.settings.bhavaPlacidus) "Bhava bala (rupas, Placidus)" else "Bhava bala (rupas, equal houses)")) {
            KTable(
                listOf("#", s.sign, s.lord, tr("Bhavadhipati"), tr("Dig"), tr("Drishti"), tr("Total"), tr("Ratio")),
                listOf(Tokens.W1, Tokens.W3, Tokens.W3, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W2, Tokens.W2),
                r.bhavas.map { b ->
                    listOf(b.house.toString(), nm(Signs.sanskrit[b.sign]), nm(b.lord.sanskrit), r2(b.adhipathi / 60),
                        r2(b.dig / 60), r2(b.drishti / 60), r2(b.totalRupa), r2(b.ratio))
                },
                highlight = { r.bhavas[it].ratio >= 1.0 },
            )
            NoteLine(tr("Bhavadhipati + dig + drishti bala. Required: 7 rupas."))
        }
        Text(tr("Shadbala follows BPHS. On a test chart every component matched Hindu Calendar, and PyJHora wherever PyJHora follows BPHS (independent review). Mercury's cheshta uses its modern mean position; Bhava bala uses equal houses unless Placidus is chosen in Settings."),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
