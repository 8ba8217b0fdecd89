package org.welterex.jyotish.ui.screens.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.welterex.engine.Sankalp
import org.welterex.engine.SankalpDate
import org.welterex.jyotish.ui.AppViewModel
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.theme.Tokens

private val stamp = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

@Composable
fun SankalpScreen(onBack: () -> Unit) {
    ToolScaffold(lbl("Sankalp details"), onBack) {
        val vm: AppViewModel = viewModel()
        // Read afresh on every recomposition, so the date and Sankalp text can change when the
        // screen redraws.
        val now = ZonedDateTime.now()
        // Sankalp text built from the engine's date fields and the saved place and profile.
        val date = SankalpDate.of(now)
        val place = Sankalp.place(vm.place.name, vm.place.latitude,
            vm.place.longitude, vm.place.zone)
        val text = Sankalp.text(vm.profile.name,
            vm.profile.gotra.ifBlank { "Kashyapa" }, vm.profile.nakshatra, date, place)

        Card {
            Column(verticalArrangement = Arrangement.spacedBy(Tokens.S12)) {
                Key("Date", now.format(stamp))
                date.fields.forEach { f ->
                    Key(f.english, if (f.hindi.isEmpty()) f.key else "${f.key} — ${f.hindi}")
                }
                Key("Ayanamsa", vm.ayanamsa.label)
            }
        }
        Text("Derived from your saved birth details and this place.",
            color = Tokens.Faint, style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.fillMaxWidth().padding(horizontal = Tokens.S4))
        // Copies the full Sankalp text, not the list of fields shown above.
        CopyText(text)
    }
}
