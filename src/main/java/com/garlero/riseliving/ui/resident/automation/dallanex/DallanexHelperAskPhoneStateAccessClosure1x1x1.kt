package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.garlero.riseliving.ui.base.BaseActivity

/* "Allow" of the phone state disclosure: asks Android for the permission the Dallanex SDK needs */
internal class DallanexHelperAskPhoneStateAccessClosure1x1x1(
    private val activity: BaseActivity,
    private val dallanexHelper: DallanexHelper
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.READ_PHONE_STATE), dallanexHelper.getDallanexPermissionRequestCode())
    }
}
