package com.garlero.riseliving.ui.common.bottomSheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app-update prompt; while a forced one shows, the app goes no further (deep links wait).
 */
class AppUpgradeBottomSheet : BottomSheetDialogFragment() {

    companion object {
        var isForceDialogShowing: Boolean = false
    }
}
