/*
 * Holds label and icon content for the community join, account-deletion, dashboard,
 * member-management and notice-editing screens as lambda values, with each string passed through
 * lbl before it is shown. Because every value is a val on an object, each lambda is built once and
 * the same instance is handed to any slot that reads it.
 */
package org.welterex.jyotish.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.lbl

// Shared, stateless composable lambdas used by the community screens.
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsCommunityScreensKt {
    internal val joinCommunityText: @Composable () -> Unit =
        {
            Text(lbl("Join the community"))
        }

    /**
     * Icon with a null content description, so accessibility services treat it as decorative.
     */
    internal val activateBackIcon: @Composable () -> Unit =
        {
            Icon(
                VaeIcons.back,
                contentDescription = null,
            )
        }

    internal val yourNameText: @Composable () -> Unit =
        {
            Text(lbl("Your name"))
        }

    internal val phoneNumberText: @Composable () -> Unit =
        {
            Text(lbl("Phone number"))
        }

    internal val inviteCodeText: @Composable () -> Unit =
        {
            Text(lbl("Invite code"))
        }

    /**
     * The RowScope receiver lets this lambda fill Material 3 button content slots, which expect
     * RowScope content. The lambdas without it fit plain slots such as a field label or a dialog
     * title.
     */
    internal val shareText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Share"))
        }

    internal val deleteAccountConfirmText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val deleteAccountCancelText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    internal val deleteMyAccountText: @Composable () -> Unit =
        {
            Text(lbl("Delete my account?"))
        }

    internal val accountDeletionText: @Composable () -> Unit =
        {
            Text(lbl("Your name and phone number are erased from the community server and your unused invite links stop working. Your charts stay on this phone and the app keeps working."))
        }

    internal val communityText: @Composable () -> Unit =
        {
            Text(lbl("Community"))
        }

    /**
     * This is identical to activateBackIcon, but it is a separate value, so changing one icon
     * leaves the other screen's icon unchanged.
     */
    internal val dashboardBackIcon: @Composable () -> Unit =
        {
            Icon(
                VaeIcons.back,
                contentDescription = null,
            )
        }

    internal val refreshText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Refresh"))
        }

    /**
     * The count of five is part of the label string, not a parameter, so this text shows five
     * however many invites are granted.
     */
    internal val giveInvitesText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Give 5 invites"))
        }

    internal val revokeText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Revoke"))
        }

    /**
     * deleteMemberText, deleteMemberConfirmText and deleteAccountConfirmText all show the same
     * word but are separate values, so each can be changed on its own.
     */
    internal val deleteMemberText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val deleteMemberConfirmText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Delete"))
        }

    internal val deleteMemberCancelText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    /**
     * These words describe what deleting a member does to their data, so they must stay in line
     * with that behaviour.
     */
    internal val memberDeletionText: @Composable () -> Unit =
        {
            Text(lbl("Erases their name and phone number from the server (for example when they ask you to). Their app keeps working offline."))
        }

    internal val revokeConfirmText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Revoke"))
        }

    internal val revokeCancelText: @Composable RowScope.() -> Unit =
        {
            Text(lbl("Cancel"))
        }

    internal val revocationText: @Composable () -> Unit =
        {
            Text(lbl("Their app keeps working offline, but they lose their community account and unused invite links."))
        }

    internal val titleText: @Composable () -> Unit =
        {
            Text(lbl("Title"))
        }

    internal val messageText: @Composable () -> Unit =
        {
            Text(lbl("Message"))
        }

    /**
     * Only the start date label names the yyyy-mm-dd format; showUntilText gives no format hint.
     */
    internal val showFromText: @Composable () -> Unit =
        {
            Text(lbl("Show from (yyyy-mm-dd)"))
        }

    internal val showUntilText: @Composable () -> Unit =
        {
            Text(lbl("Show until"))
        }
}
