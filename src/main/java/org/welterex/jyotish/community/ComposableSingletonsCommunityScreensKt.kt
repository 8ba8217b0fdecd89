package org.welterex.jyotish.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

// Shared, stateless composable lambdas used by the community screens.
@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$CommunityScreensKt` {
    /**
     * lbl runs inside the lambda, so the label is looked up each time this composes, not once when
     * the object is created.
     */
    internal val `lambda$_1406964896`: @Composable () -> Unit =
        {
            Text(lbl("Join the community"))
        }

    /**
     * A null contentDescription means accessibility services announce nothing for this icon, so
     * the control around it has to carry the spoken label.
     */
    internal val `lambda$_508027904`: @Composable () -> Unit =
        {
            Icon(
                VaeIcons.back,
                contentDescription = null,
            )
        }

    internal val `lambda$_1392504147`: @Composable () -> Unit =
        {
            Text(lbl("Your name"))
        }

    internal val `lambda$1085362084`: @Composable () -> Unit =
        {
            Text(lbl("Phone number"))
        }

    internal val `lambda$_1394117723`: @Composable () -> Unit =
        {
            Text(lbl("Invite code"))
        }

    /**
     * The RowScope receiver lets this lambda fill a slot whose content is laid out in a row, such
     * as a button's content.
     */
    internal val `lambda$_759204165`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Share"))
        }

    internal val `lambda$507862333`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val `lambda$_1858172737`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    internal val `lambda$_809713148`: @Composable () -> Unit =
        {
            Text(lbl("Delete my account?"))
        }

    /**
     * This text tells the user what account deletion erases and what it keeps, so it must change
     * whenever that behaviour changes.
     */
    internal val `lambda$_1992730683`: @Composable () -> Unit =
        {
            Text(lbl("Your name and phone number are erased from the community server and your unused invite links stop working. Your charts stay on this phone and the app keeps working."))
        }

    internal val `lambda$_1482036210`: @Composable () -> Unit =
        {
            Text(lbl("Community"))
        }

    internal val `lambda$_1590681746`: @Composable () -> Unit =
        {
            Icon(
                VaeIcons.back,
                contentDescription = null,
            )
        }

    internal val `lambda$_692575744`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Refresh"))
        }

    internal val `lambda$_1099077471`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Give 5 invites"))
        }

    internal val `lambda$1414152316`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Revoke"))
        }

    /**
     * This and the next value show the same text but are separate lambda instances; merging them
     * makes their call sites share one instance.
     */
    internal val `lambda$_1593799309`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val `lambda$_1184821862`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val `lambda$_1165280740`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    /**
     * These words describe what revoking a member does to their data, so they must stay in line
     * with that behaviour.
     */
    internal val `lambda$1796164642`: @Composable () -> Unit =
        {
            Text(lbl("Erases their name and phone number from the server (for example when they ask you to). Their app keeps working offline."))
        }

    internal val `lambda$_540757423`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Revoke"))
        }

    internal val `lambda$1058391635`: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    internal val `lambda$_555913511`: @Composable () -> Unit =
        {
            Text(lbl("Their app keeps working offline, but they lose their community account and unused invite links."))
        }

    internal val `lambda$1196980469`: @Composable () -> Unit =
        {
            Text(lbl("Title"))
        }

    internal val `lambda$19665452`: @Composable () -> Unit =
        {
            Text(lbl("Message"))
        }

    /**
     * The label asks for dates typed as yyyy-mm-dd, so the field behind it has to be read in that
     * same format.
     */
    internal val `lambda$1631586265`: @Composable () -> Unit =
        {
            Text(lbl("Show from (yyyy-mm-dd)"))
        }

    internal val `lambda$535697616`: @Composable () -> Unit =
        {
            Text(lbl("Show until"))
        }
}
