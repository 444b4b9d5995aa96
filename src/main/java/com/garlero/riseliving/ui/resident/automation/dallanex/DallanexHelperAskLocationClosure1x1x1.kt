package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.garlero.riseliving.ui.base.BaseActivity

/* "Allow" of the location disclosure: asks Android for the permission the Dallanex SDK needs */
internal class DallanexHelperAskLocationClosure1x1x1(
    private val activity: BaseActivity,
    private val dallanexHelper: DallanexHelper
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION), dallanexHelper.getDallanexPermissionRequestCode())
    }
}
