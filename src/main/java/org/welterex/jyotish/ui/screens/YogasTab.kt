package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import org.welterex.engine.Yoga
import org.welterex.engine.YogaKind
import org.welterex.engine.Yogas
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.Vae
import org.welterex.jyotish.ui.theme.VaeCard
import org.welterex.jyotish.ui.tr

/** The yogas and doshas the classical rules find in the chart, each with why it holds. */
@Composable
fun YogasTab(k: KundliContext) {
    val s = LocalStrings.current
    val found = remember(k.chart) { Yogas.detect(k.chart) }
    val yogas = found.filter { it.kind == YogaKind.YOGA }
    val doshas = found.filter { it.kind == YogaKind.DOSHA }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Tokens.S12),
        verticalArrangement = Arrangement.spacedBy(Tokens.S8),
    ) {
        Text(s.yogas, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
        if (yogas.isEmpty()) Text(tr("No major classical yoga found by the rules this app checks."))
        yogas.forEach { YogaCard(it) }
        Text(lbl("Doshas"), style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
        if (doshas.isEmpty()) Text(tr("None of the doshas this app checks (Mangal, Kaal Sarp, Kemadruma) is present."))
        doshas.forEach { YogaCard(it) }
        Text(tr("These are classical indications, not certainties. Strength depends on the whole chart and the running dasha."),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(tr("from Phaladeepika ch. 26 — not checked against a printed text"),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun YogaCard(y: Yoga) {
    VaeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Tokens.S12), verticalArrangement = Arrangement.spacedBy(Tokens.S4)) {
            Text(tr(y.name), fontWeight = FontWeight.Bold,
                color = if (y.kind == YogaKind.DOSHA) Vae.colors.malefic else MaterialTheme.colorScheme.onSurface)
            Text(tr(y.note), style = MaterialTheme.typography.bodyMedium)
            Text(tr(y.why), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
