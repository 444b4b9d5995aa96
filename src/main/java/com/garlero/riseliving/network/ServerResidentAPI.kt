package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls to the app's back end made by residents. Each screen adds the calls it makes.
 */
interface ServerResidentAPI {

    @POST("api/mobile-access/access-logs")
    fun saveAccessLog(@Body request: AccessLogRequest): Call<ResponseBody>

    @GET("api/mobile-access/hid/invitation-code")
    fun getHidInvitationCode(): Call<HidInvitationCodeResponse>

    @POST("api/mobile-access/hid/card-code")
    fun saveHidCardCode(): Call<SaveHidCardCodeToAccessControlResponse>

    @POST("api/mobile-access/salto-svn/register")
    fun registerUserOnSaltoSvn(): Call<SaltoSvnMKeyDataResponse>

    @GET("api/mobile-access/salto-svn/mobile-key")
    fun getSaltoSvnMkeyData(): Call<SaltoSvnMKeyDataResponse>

    @GET("api/mobile-access/salto-svn/doors")
    fun getSaltoSvnDoorList(): Call<SaltoSvnDoorResponse>

    @POST("api/mobile-access/salto-svn/doors/{doorId}/open")
    fun openSaltoSvnDoor(@Path("doorId") doorId: String): Call<SaltoSvnDoorResponse>

    @POST("api/mobile-access/openpath/register")
    fun registerUserOnOpenPath(@Query("end_point_id") endPointId: String?): Call<AddOpenPathUserResponse>

    @GET("api/mobile-access/openpath/token")
    fun getOpenPathToken(@Query("end_point_id") endPointId: String?): Call<AddOpenPathUserResponse>

    // Work orders (issue 11)
    @POST("api/workorders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(@Path("id") workOrderId: String?, @Body request: WorkOrderDeleteAttachmentRequest?): Call<WorkOrderDetailsResponse>

    @Multipart
    @POST("api/workorders/{id}/attachments")
    fun addWorkOrderAttachment(@Path("id") workOrderId: String?, @Part parts: ArrayList<MultipartBody.Part>): Call<WorkOrderDetailsResponse>

    @POST("api/services/rating")
    fun addRatingToService(@Body request: AddRaitingRequest?): Call<AddRaitingResponse>

    @POST("api/workorders/estimate-approval")
    fun approveEstimate(@Body request: ApproveEstimateRequest?): Call<ApproveEstimateResponse>

    @POST("api/workorders/{id}/tenant-approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/tenant-decline")
    fun declineSubTenantWorkOrder(@Path("id") workOrderId: String?, @Body data: HashMap<String?, String?>): Call<WorkOrderDetailsResponse>
}
