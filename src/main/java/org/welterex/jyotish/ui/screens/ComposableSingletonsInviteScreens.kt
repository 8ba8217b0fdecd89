/*
 * Supplies fixed composable lambdas for the invite screens' title, labels and back icon. Each is
 * stored as a property, so callers pass the same instance instead of building a new lambda on each
 * recomposition. Every label string goes through lbl before it reaches Text.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

/** Holds the memoized composable lambdas used by the invite screens. */
internal object ComposableSingletonsInviteScreens {
  /** Each lambda is built once with the object and shared by every caller. */
  internal val invitesText: @Composable () -> Unit = @Composable { Text(lbl("Invites")) }
  /**
   * Passing null as the content description gives the icon no spoken label of its own.
   */
  internal val backIcon: @Composable () -> Unit = @Composable { Icon(VaeIcons.back, null) }
  /**
   * A RowScope receiver lets the lambda fill a Row-scoped content slot, such as a button's
   * content. The plain () -> Unit lambdas fit slots without that receiver.
   */
  internal val askFounderText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Ask the founder for an invite")) }
  internal val shareApkText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share the app (APK file)")) }
  internal val forWhomText: @Composable () -> Unit = @Composable { Text(lbl("For whom (kept only on this phone)")) }
  internal val mintCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Mint an invite code")) }
  internal val shareCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share code")) }
  internal val copyCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Copy code")) }
  internal val showPairingCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Show pairing code")) }
  internal val sharePairingCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Share pairing code")) }
  internal val copyPairingCodeText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Copy pairing code")) }
  /**
   * The VAEF. prefix appears only in this label text, and nothing in this object checks it.
   */
  internal val founderCertificateText: @Composable () -> Unit = @Composable { Text(lbl("Founder certificate (starts with VAEF.)")) }
  internal val acceptCertificateText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Accept certificate")) }
  internal val exportLedgerText: @Composable RowScope.() -> Unit = @Composable { Text(lbl("Export ledger (CSV)")) }
}
