package org.welterex.jyotish.ui.screens

import androidx.compose.runtime.MutableState

import org.welterex.jyotish.community.Community

/** Whether the signed-in account is an admin. */
suspend fun loadAdminFlag(adminState: MutableState<Boolean>) {
    val acct = Community.account()
    // A missing account and a null admin flag both count as not admin; only an explicit true sets
    // it.
    adminState.value = acct?.admin == true
}
