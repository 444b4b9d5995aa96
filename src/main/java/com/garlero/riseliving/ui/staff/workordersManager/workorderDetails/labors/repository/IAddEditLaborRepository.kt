/*
 * Declares the labor data operations as suspend calls that report success or failure through
 * Result rather than by throwing, as the implementation does by catching every Exception.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse

interface IAddEditLaborRepository {
    suspend fun getLaborList(): Result<LaborListResponse>
    /**
     * Only isEdit == false adds a new labor; true or null edits the one identified by
     * workOrderLaborId.
     */
    suspend fun addEditLabor(addEditLaborRequest: AddLaborRequest?, workOrderId: String?, workOrderLaborId: String?, isEdit: Boolean?): Result<AddEditLaborResponse>
    suspend fun getLaborUnitExceptionPrice(unitId: String?, laborId: String?): Result<UnitExceptionPriceResponse>
}
