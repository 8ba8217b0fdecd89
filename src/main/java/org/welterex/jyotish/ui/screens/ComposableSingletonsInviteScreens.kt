package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

/** Holds the memoized composable lambdas used by the invite screens. */
internal object `ComposableSingletons$InviteScreensKt` {
  /** Each lambda is built once with the object and shared by every caller. */
  internal val `lambda$809481969`: @Composable () -> Unit = @Composable { Text(lbl("Invites")) }
  /**
   * The icon has a null content description, so accessibility services announce nothing for it.
   */
  internal val `lambda$_579496047`: @Composable () -> Unit = @Composable { Icon(VaeIcons.back, null) }
  /**
   * The RowScope receiver is ignored; this form exists so the lambda fits a slot that takes a
   * RowScope content block, while the plain () -> Unit values fit slots without one.
   */
  internal val `lambda$94139529`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Ask the founder for an invite")) }
  internal val `lambda$1784550599`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share the app (APK file)")) }
  internal val `lambda$_17264540`: @Composable () -> Unit = @Composable { Text(lbl("For whom (kept only on this phone)")) }
  internal val `lambda$139859898`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Mint an invite code")) }
  internal val `lambda$466948728`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share code")) }
  internal val `lambda$_391850186`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Copy code")) }
  internal val `lambda$1429492205`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Show pairing code")) }
  internal val `lambda$1595065112`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share pairing code")) }
  internal val `lambda$1639387418`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Copy pairing code")) }
  /**
   * The label tells the user a founder certificate begins with "VAEF." but no check of that prefix
   * is made here.
   */
  internal val `lambda$_309650365`: @Composable () -> Unit = @Composable { Text(lbl("Founder certificate (starts with VAEF.)")) }
  internal val `lambda$_152525927`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Accept certificate")) }
  internal val `lambda$1128799456`: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Export ledger (CSV)")) }
}
