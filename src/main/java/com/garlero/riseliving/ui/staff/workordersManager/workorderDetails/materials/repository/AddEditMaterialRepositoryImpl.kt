/*
 * Repository that fetches material categories, adds or edits a work-order material, and fetches a
 * unit exception price through ServerAPI. Each call runs on Dispatchers.IO, passes the Retrofit
 * Call to processNetworkCall to get the result, and wraps that in Result.Success. Any exception
 * becomes Result.Failure carrying the exception's message, or a localized generic error string
 * when the message is null.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddEditMaterialResponse
import com.garlero.riseliving.models.common.workorders.MaterialCategoryList
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call

class AddEditMaterialRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
) :
    IAddEditMaterialRepository {

    override suspend fun getMaterialCategoryList(): Result<MaterialCategoryList> = withContext(Dispatchers.IO) {
        try {
            val response = serverAPI.getMaterialCategoryList()
            Result.Success(processNetworkCall(context, response))
        } catch (e: Exception) {
            // A new Exception is always built, so callers get only the message and not the
            // original exception type.
            Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
    }

    override suspend fun addEditMaterial(
        addEditMaterialRequest: AddEditMaterialRequest?,
        workOrderId: String?,
        materialId: String?,
        isEdit: Boolean?
    ): Result<AddEditMaterialResponse> = withContext(Dispatchers.IO) {
        try {
            // Adds only when isEdit is explicitly false, otherwise edits
            var response: Call<AddEditMaterialResponse>? = serverAPI.addMaterial(workOrderId, addEditMaterialRequest)
            // A Retrofit Call sends nothing until it is executed, so the add call built above
            // makes no request when it is dropped here for a null or true isEdit.
            if (isEdit != false) response = null
            // Only the edit path uses materialId; for an add it is ignored.
            if (response == null) response = serverAPI.editMaterial(workOrderId, materialId, addEditMaterialRequest)
            Result.Success(processNetworkCall(context, response))
        } catch (e: Exception) {
            Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
    }

    /**
     * All three ids are passed to the server as given, nulls included, without any checks here.
     */
    override suspend fun getMaterialUnitExceptionPrice(
        unitId: String?,
        materialCategoryId: String?,
        materialId: String?
    ): Result<UnitExceptionPriceResponse> = withContext(Dispatchers.IO) {
        try {
            val response =
                serverAPI.getMaterialUnitExceptionPrice(unitId, materialCategoryId, materialId)
            Result.Success(processNetworkCall(context, response))
        } catch (e: Exception) {
            Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
    }

}
