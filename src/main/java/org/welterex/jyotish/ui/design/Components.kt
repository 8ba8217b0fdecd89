package org.welterex.jyotish.ui.design

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.welterex.jyotish.ui.icons.VaeIcons

/** Row content that draws nothing; default for optional row slots. */
internal val EmptyRowContent: @Composable RowScope.() -> Unit = {}

/** Small 16 dp check-mark icon. */
internal val CheckIcon16: @Composable () -> Unit = {
    Icon(VaeIcons.Check, null, Modifier.size(16.dp))
}
