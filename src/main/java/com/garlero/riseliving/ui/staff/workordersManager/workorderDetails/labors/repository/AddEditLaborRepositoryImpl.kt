/*
 * Fetches the labor list, adds or edits a labor on a work order, and looks up a unit's exception
 * price for a labor, all through the server API. Each method switches to the IO dispatcher and
 * passes a Retrofit Call to processNetworkCall. It then casts the result to the expected response
 * type and returns it as Result.Success. Any exception becomes a Result.Failure instead of
 * propagating to the caller.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

class AddEditLaborRepositoryImpl @Inject constructor(
     private val context: Context,
     private val serverAPI: ServerAPI,
     private val dbHelper: DBHelper,
     private val dataManager: DataManager
) : IAddEditLaborRepository {

    override suspend fun getLaborList(): Result<LaborListResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // If processNetworkCall returns null or another type, this cast throws; the catch
                // below turns that into a Failure.
                val response = processNetworkCall(context, serverAPI.laborsList) as LaborListResponse
                return@withContext Result.Success(response)
            } catch (exception: Exception) {
                // Only the message is kept, so the original exception type and stack trace are
                // lost; a null message falls back to the generic localized error string.
                return@withContext Result.Failure(Exception(exception.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * workOrderId is sent on both paths, but workOrderLaborId is used only by the edit request.
     */
    override suspend fun addEditLabor(addEditLaborRequest: AddLaborRequest?, workOrderId: String?, workOrderLaborId: String?, isEdit: Boolean?): Result<AddEditLaborResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // Both branches assign this before use, so it is never null when passed on below.
                var response : Call<AddEditLaborResponse?>? = null
                // Only an explicit false adds a new labor; true or null edits the existing one
                if (isEdit != false) {
                    response = serverAPI.editLabor(workOrderId, workOrderLaborId, addEditLaborRequest)
                } else {
                    response = serverAPI.addLabor(workOrderId, addEditLaborRequest)
                }
                // Add and edit share this one processing and cast step, so both endpoints must
                // yield an AddEditLaborResponse.
                val laborResponse = processNetworkCall(context, response) as AddEditLaborResponse
                return@withContext Result.Success(laborResponse)
            } catch (exception: Exception) {
                return@withContext Result.Failure(Exception(exception.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun getLaborUnitExceptionPrice(unitId: String?, laborId: String?): Result<UnitExceptionPriceResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // unitId and laborId reach the API unchanged, nulls included; no local check is
                // made.
                val response = processNetworkCall(context, serverAPI.getLaborUnitExceptionPrice(unitId, laborId)) as UnitExceptionPriceResponse
                return@withContext Result.Success(response)
            } catch (exception: Exception) {
                return@withContext Result.Failure(Exception(exception.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }
}
