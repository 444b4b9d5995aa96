package com.garlero.riseliving.ui.common.beacon

import android.content.DialogInterface
import com.garlero.riseliving.ui.base.BaseActivity

/* "Cancel" of the beacon location alert: remembers it was shown */
internal class BeaconHelperCheckBeaconLocationPermissionClosure1x2(
    private val beaconHelper: BeaconHelper,
    private val activity: BaseActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        beaconHelper.updateBeaconLocationPermissionAsked(activity.dataManager)
    }
}
