package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

/***
 * Decides whether the first and last name fields can be edited.
 * shouldEnableFirstAndLastNameInputField() returns, for a resident on a Yardi property, whether the Yardi integration
 * details allow the user to modify the first and last name (false when unknown); otherwise it returns enableInputField.
 */
open class EnableFirstAndLastNameUseCase @Inject constructor(val dataManager: DataManager, val dbHelper: DBHelper,val shouldEnableInputField: EnableInputFieldUseCase) {
    /**
     * Missing property settings make isYardiProperty null, so the general rule applies.
     */
    operator fun invoke(): Boolean {
        return shouldEnableFirstAndLastNameInputField(
            shouldEnableInputField(),
            dataManager.isResident,
            dbHelper.validateSettingPropertyData?.isYardiProperty,
            dbHelper.validateSettingPropertyData?.yardi?.getAllowUserToModifyFirstAndLastName())
    }
    fun shouldEnableFirstAndLastNameInputField(enableInputField: Boolean, isResident: Boolean,isYardiProperty: Boolean?,allowUserToModifyFirstAndLastName: Boolean?):Boolean {
        // For Yardi residents only the Yardi flag counts, and a missing flag disables editing;
        // everyone else gets the general input-field rule.
        return if (isResident && isYardiProperty == true)
            allowUserToModifyFirstAndLastName == true
        else enableInputField
    }
}
