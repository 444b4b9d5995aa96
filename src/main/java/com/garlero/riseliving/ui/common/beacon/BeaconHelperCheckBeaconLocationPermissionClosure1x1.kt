package com.garlero.riseliving.ui.common.beacon

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil

/* "Allow" of the beacon location alert: remembers it was shown and asks Android for the location permission */
internal class BeaconHelperCheckBeaconLocationPermissionClosure1x1(
    private val beaconHelper: BeaconHelper,
    private val activity: BaseActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        beaconHelper.updateBeaconLocationPermissionAsked(activity.dataManager)
        ActivityCompat.requestPermissions(activity, arrayOf(BaseUtil.locationPermission), 10)
    }
}
