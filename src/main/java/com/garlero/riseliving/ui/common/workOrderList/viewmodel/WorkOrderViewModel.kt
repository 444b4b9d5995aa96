package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData

/** The work-order screen's settings: the property's and the enabled features, from the database. */
class WorkOrderViewModel : ViewModel() {

    fun getValidateSettingPropertyData(): PropertyData? = App.dbHelper.validateSettingPropertyData

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = App.dbHelper.getFeatureBySlugFromDB(slug)
}
