package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddEditMaterialResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.MaterialCategoryList
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Calls to the app's back end shared by staff and residents. Each screen adds the calls it makes.
 */
interface ServerAPI {

    @POST("api/auth/refresh-token")
    fun refreshAuthToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    @GET("api/home-check")
    fun getHomeCheck(@Query("version_code") versionCode: Int): Call<HomeCheckResponse>

    // Work orders (issue 11)
    @GET("api/workorders/{id}")
    fun getWorkOrderDetails(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/start")
    fun startWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/complete")
    fun completeWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/approve")
    fun approveWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/decline")
    fun declineWorkOrder(@Path("id") workOrderId: String?, @Body data: HashMap<String?, String?>): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/close")
    fun closeWorkOrder(@Path("id") workOrderId: String?, @Body request: WorkorderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/payment-report")
    fun paymentReportUpdate(@Path("id") workOrderId: String?, @Body request: WorkorderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    @GET
    fun getTasks(@Url url: String?): Call<TaskListResponse>

    @GET("api/assignments")
    fun getAssignments(@QueryMap query: Map<String, String>): Call<AssignmentListResponse>

    @GET("api/assignments/categories")
    fun getAssignmentCategories(): Call<CategoriesResponse>

    @GET("api/assignments/{id}")
    fun getAssignmentDetails(@Path("id") assignmentId: String): Call<AssignmentDetailResponse>

    // Staff work-order detail (issue 12)
    @get:GET("api/labors")
    val laborsList: Call<LaborListResponse>

    @POST("api/workorders/{id}/labors")
    fun addLabor(@Path("id") workOrderId: String?, @Body request: AddLaborRequest?): Call<AddEditLaborResponse?>

    @PUT("api/workorders/{id}/labors/{laborId}")
    fun editLabor(@Path("id") workOrderId: String?, @Path("laborId") laborId: String?, @Body request: AddLaborRequest?): Call<AddEditLaborResponse?>

    @GET("api/units/{unitId}/labors/{laborId}/exception-price")
    fun getLaborUnitExceptionPrice(@Path("unitId") unitId: String?, @Path("laborId") laborId: String?): Call<UnitExceptionPriceResponse>

    @DELETE("api/workorders/{id}/labors/{laborId}")
    fun deleteLabor(@Path("id") workOrderId: String?, @Path("laborId") laborId: String): Call<DeleteLaborResponse>

    @DELETE("api/workorders/{id}/materials/{materialId}")
    fun deleteMaterial(@Path("id") workOrderId: String?, @Path("materialId") materialId: String): Call<DeleteLaborResponse>

    @GET("api/material-categories")
    fun getMaterialCategoryList(): Call<MaterialCategoryList>

    @POST("api/workorders/{id}/materials")
    fun addMaterial(@Path("id") workOrderId: String?, @Body request: AddEditMaterialRequest?): Call<AddEditMaterialResponse>

    @PUT("api/workorders/{id}/materials/{materialId}")
    fun editMaterial(@Path("id") workOrderId: String?, @Path("materialId") materialId: String?, @Body request: AddEditMaterialRequest?): Call<AddEditMaterialResponse>

    @GET("api/units/{unitId}/material-categories/{categoryId}/materials/{materialId}/exception-price")
    fun getMaterialUnitExceptionPrice(@Path("unitId") unitId: String?, @Path("categoryId") categoryId: String?, @Path("materialId") materialId: String?): Call<UnitExceptionPriceResponse>
}
