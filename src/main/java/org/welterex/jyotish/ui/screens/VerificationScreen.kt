/*
 * Shows a scrollable screen of verification results, built from the bundled verification.json
 * asset and from the rule sets held in AppContainer. The asset is read and parsed once and kept
 * across recompositions. If that fails, the screen shows a single not-found message. Otherwise it
 * shows the as-of line, then the Corpus results, Open items, Rule files and Conventions sections,
 * then a footer. The Rule files section does not use the JSON: its counts come from the loaded
 * rule objects, and the festival line's wording follows the current settings.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import org.json.JSONObject
import org.welterex.jyotish.AppContainer
import org.welterex.jyotish.data.AppSettings
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.lblf
import org.welterex.jyotish.ui.tr
import org.welterex.jyotish.ui.trf
import org.welterex.jyotish.ui.theme.Tokens
import org.welterex.jyotish.ui.theme.VaeTopBar

/**
 * Transparency surface: the verification suite's latest results, read from the bundled
 * `assets/verification.json`.
 */
@Composable
fun VerificationScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // The remembered flow is collected so the festival count line can switch its wording when
    // showUnverifiedFestivals changes; AppSettings() defaults apply until the first emission.
    val settings by remember { AppContainer.settings.flow }.collectAsState(initial = AppSettings())
    // runCatching covers only opening the asset and parsing the JSON, so a missing file or
    // malformed text yields null. The key lookups below run outside it.
    val data = remember {
        runCatching {
            JSONObject(ctx.assets.open("verification.json").bufferedReader(Charsets.UTF_8).use { it.readText() })
        }.getOrNull()
    }

    Scaffold(
        topBar = {
            VaeTopBar(
                title = { Text("Verification") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") } },
            )
        }
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(Tokens.s16),
            verticalArrangement = Arrangement.spacedBy(Tokens.s12),
        ) {
            // A null result from the parse step lands here, so nothing below reads data.
            if (data == null) {
                Text(tr("Verification summary not found."))
            } else {
                Text(
                    trf("How this app's numbers were checked, as of {0}.", data.getString("as_of")),
                    style = MaterialTheme.typography.bodyMedium,
                )

                Section(lbl("Corpus results")) {
                    Text(data.getString("engine_note"), style = MaterialTheme.typography.bodySmall)
                    // Each entry in "results" must be an object carrying "name", "result" and
                    // "detail" strings, read by index because the JSON array is walked with
                    // getJSONObject(i).
                    val results = data.getJSONArray("results")
                    for (i in 0 until results.length()) {
                        val r = results.getJSONObject(i)
                        Text(r.getString("name"), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                        Text("${r.getString("result")} — ${r.getString("detail")}", style = MaterialTheme.typography.bodySmall)
                    }
                }

                Section(lbl("Open items")) {
                    val open = data.getJSONArray("open")
                    for (i in 0 until open.length()) {
                        Text("• ${open.getString(i)}", style = MaterialTheme.typography.bodySmall)
                    }
                }

                // The counts in this section come from the rule sets loaded into AppContainer, not
                // from verification.json, so they reflect the shipped rule files.
                Section(lbl("Rule files (editable, in rules/)")) {
                    val fest = AppContainer.festivalRules.defs
                    // Maps every key of r.ind to the verified flag from r.info, giving a list of
                    // booleans; count { it } then counts the true ones.
                    val ind = AppContainer.panchangRules.let { r -> r.ind.keys().asSequence().map { r.info(it).verified }.toList() }
                    val purposes = AppContainer.muhurtaRules.purposes
                    val v = AppContainer.vratRules
                    // Joins the yoga keys, the vrat keys and the literal "ekadashi", looking each
                    // up through v.info, then appends the namedDays flags. With 3 yogas, 2 vrats
                    // and 4 named days, the list has 3+2+1+4 = 10 entries.
                    val special = (v.yogas.keys().asSequence() + v.vrats.keys().asSequence() + "ekadashi").map { v.info(it).verified }.toList() +
                        v.namedDays.defs.map { it.verified }
                    // The setting changes only the wording of the festival line. For 12 verified
                    // of 40, it reads "12 of 40 festivals verified" followed by either the tagged
                    // or the hidden note.
                    listOf(
                        lblf(if (settings.showUnverifiedFestivals) "{0} of {1} festivals verified (others shown, tagged)"
                            else "{0} of {1} festivals verified (unverified ones are hidden)", fest.count { it.verified }, fest.size),
                        lblf("{0} of {1} indicator rules verified", ind.count { it }, ind.size),
                        lblf("{0} of {1} muhurta purposes verified", purposes.count { it.verified }, purposes.size),
                        lblf("{0} of {1} special-day rules verified", special.count { it }, special.size),
                    ).forEach { Text("• $it", style = MaterialTheme.typography.bodySmall) }
                }

                // "conventions" is read as an array of plain strings, each shown as a bullet.
                Section(lbl("Conventions")) {
                    val conv = data.getJSONArray("conventions")
                    for (i in 0 until conv.length()) {
                        Text("• ${conv.getString(i)}", style = MaterialTheme.typography.bodySmall)
                    }
                }

                // This footer is shown only when the summary loaded, since it sits in the non-null
                // branch.
                Text(
                    tr("Full details: docs/VERIFICATION_RESULTS.md and docs/CALCULATION_CONVENTIONS.md in the source code."),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
