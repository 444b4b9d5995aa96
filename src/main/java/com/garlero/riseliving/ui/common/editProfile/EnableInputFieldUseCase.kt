package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.ui.util.data.DBHelper

import javax.inject.Inject

/***
 * Decides whether the profile input fields can be edited.
 * shouldEnableInputField() returns false only if isUserIntegratedProperty is true and isDefaultUnit is false; otherwise it returns true.
 */
open class EnableInputFieldUseCase @Inject constructor(val dbHelper: DBHelper){

    operator fun invoke(): Boolean {
        return shouldEnableInputField(dbHelper.validateSettingPropertyData?.isUserIntegratedProperty,
        dbHelper.userData?.unit?.isDefaultUnit)
    }
    fun shouldEnableInputField(isUserIntegratedProperty: Boolean?,isDefaultUnit: Boolean?):Boolean {
        // Only (true, false) gives false; nulls count as enabled, e.g. (true, null) and (null,
        // false) both give true.
        return isUserIntegratedProperty != true || isDefaultUnit != false
    }
}
