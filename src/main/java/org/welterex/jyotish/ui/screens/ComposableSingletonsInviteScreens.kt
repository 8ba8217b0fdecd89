package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

/** Holds the memoized composable lambdas used by the invite screens. */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$InviteScreensKt` {
  /**
   * Each lambda is built once and cast to its plain composable type; the number passed first is
   * the key Compose uses to identify this group across recompositions, so it must stay unique
   * within the object.
   */
  internal val `lambda$809481969`: @Composable () -> Unit = composableLambdaInstance(
      809481969,
      false,
      @Composable { Text(lbl("Invites")) },
  ) as @Composable () -> Unit
  /**
   * The icon has a null content description, so accessibility services announce nothing for it.
   */
  internal val `lambda$_579496047`: @Composable () -> Unit = composableLambdaInstance(
      -579496047,
      false,
      @Composable { Icon(VaeIcons.Back, null) },
  ) as @Composable () -> Unit
  /**
   * The RowScope receiver is ignored; this form exists so the lambda fits a slot that takes a
   * RowScope content block, while the plain () -> Unit values fit slots without one.
   */
  internal val `lambda$94139529`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      94139529,
      false,
      @Composable { _: RowScope -> Text(lbl("Ask the founder for an invite")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$1784550599`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1784550599,
      false,
      @Composable { _: RowScope -> Text(lbl("Share the app (APK file)")) },
  ) as @Composable RowScope.() -> Unit
  /**
   * The false argument marks the lambda as not tracked, which suits these bodies because they
   * capture no state and never need to recompose on their own.
   */
  internal val `lambda$_17264540`: @Composable () -> Unit = composableLambdaInstance(
      -17264540,
      false,
      @Composable { Text(lbl("For whom (kept only on this phone)")) },
  ) as @Composable () -> Unit
  internal val `lambda$139859898`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      139859898,
      false,
      @Composable { _: RowScope -> Text(lbl("Mint an invite code")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$466948728`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      466948728,
      false,
      @Composable { _: RowScope -> Text(lbl("Share code")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$_391850186`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -391850186,
      false,
      @Composable { _: RowScope -> Text(lbl("Copy code")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$1429492205`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1429492205,
      false,
      @Composable { _: RowScope -> Text(lbl("Show pairing code")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$1595065112`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1595065112,
      false,
      @Composable { _: RowScope -> Text(lbl("Share pairing code")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$1639387418`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1639387418,
      false,
      @Composable { _: RowScope -> Text(lbl("Copy pairing code")) },
  ) as @Composable RowScope.() -> Unit
  /**
   * The label tells the user a founder certificate begins with "VAEF." but no check of that prefix
   * is made here.
   */
  internal val `lambda$_309650365`: @Composable () -> Unit = composableLambdaInstance(
      -309650365,
      false,
      @Composable { Text(lbl("Founder certificate (starts with VAEF.)")) },
  ) as @Composable () -> Unit
  internal val `lambda$_152525927`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -152525927,
      false,
      @Composable { _: RowScope -> Text(lbl("Accept certificate")) },
  ) as @Composable RowScope.() -> Unit
  internal val `lambda$1128799456`: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1128799456,
      false,
      @Composable { _: RowScope -> Text(lbl("Export ledger (CSV)")) },
  ) as @Composable RowScope.() -> Unit
}
