package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel

/**
 * Opens the door whose NFC tag Hello hands on to the host, through the door-access call of an NFC scan (process type 9);
 * the server's refusal is shown.
 */
fun BaseActivity.openDoorOfNfcTag(doorId: String?) {
    doorId ?: return
    ViewModelProvider(this)[DoorAccessViewModel::class.java].openDoorAccess(true, null, doorId, dataManager.isResident, false)
        ?.observe(this) { response -> response.errorMessage?.let { displayErrorSnackBar(it) } }
}
