package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welterex.jyotish.data.City
import org.welterex.jyotish.ui.LocalStrings
import org.welterex.jyotish.ui.theme.Tokens

// Dialog with a search field and a scrollable list of matching cities.
// The search runs off the main thread whenever the query changes.
@Composable
fun CityPickerDialog(onDismiss: () -> Unit, onPick: (City) -> Unit) {
    val s = LocalStrings.current
    var query by remember { mutableStateOf("") }
    // produceState restarts whenever query changes, cancelling the previous search, so a slow
    // result for an old query never overwrites a newer one. Until the first search finishes the
    // list is empty.
    val results by produceState(initialValue = emptyList<City>(), query) {
        // searchCities runs on Dispatchers.Default so filtering the city list never blocks typing
        // or recomposition.
        value = withContext(Dispatchers.Default) { searchCities(query) }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(s.dismiss) } },
        title = { Text(s.place) },
        text = {
            Column(modifier = Modifier.heightIn(max = Tokens.panelMax)) {
                // Every keystroke updates query, which starts a new search.
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(s.searchPlace) },
                    singleLine = true,
                )
                // The outer Column is capped at Tokens.panelMax, so this inner Column scrolls
                // while the search field stays in view.
                Column(
                    modifier =
                        Modifier
                            .verticalScroll(rememberScrollState()),
                ) {
                    // Every match is composed at once rather than lazily, so the list size follows
                    // whatever searchCities returns.
                    results.forEach { city ->
                        Text(
                            text = city.label,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = Tokens.touch)
                                    .clickable { onPick(city) }
                                    .padding(vertical = Tokens.s12),
                        )
                    }
                }
            }
        },
    )
}
