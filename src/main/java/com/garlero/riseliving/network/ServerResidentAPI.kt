package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest
import com.garlero.riseliving.models.resident.visitors.AddSheduleResponse
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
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

    // Visitors (issue 14)
    @GET("api/visitors/guests")
    fun getGuestList(): Call<GuestListResponse>

    @POST("api/visitors/guests")
    fun addGuest(@Body request: AddBulkGuestData): Call<GuestListResponse>

    @PUT("api/visitors/guests/{guestId}")
    fun editGuest(@Path("guestId") guestId: String, @Body request: AddBulkGuestData): Call<GuestListResponse>

    @POST("api/visitors/guests/bulk")
    fun addBulkGuests(@Body guests: ArrayList<AddBulkGuestData>): Call<AddBulkGuestsResponse>

    @POST("api/visitors/guests/contacts")
    fun getGuestDetails2(@Body request: GuestDetails2Request): Call<GuestDetails2Response>

    @POST("api/visitors/schedules/details")
    fun getGuestDetails(@Body request: GuestDetailsRequest): Call<GuestDetailsResponse>

    @POST("api/visitors/schedules")
    fun addGuestScheduling(@Body request: AddGuestScheduleRequest): Call<AddSheduleResponse>

    @PUT("api/visitors/schedules")
    fun editGuestScheduling(@Body request: EditGuestSchedulingRequest): Call<EditGuestResponse>

    @POST("api/visitors/schedules/delete")
    fun deleteGuestAuthorization(@Body request: DeleteGuestAuthorizationRequest): Call<DeleteGuestAuthorizationResponse>

    @POST("api/visitors/bulk-schedules")
    fun addBulkGuestsScheduling(@Body request: AddBulkGuestsSchedulingRequest): Call<AddBulkGuestsSchedulingResponse>

    @PUT("api/visitors/bulk-schedules")
    fun editBulkGuestsScheduling(@Body request: AddBulkGuestsSchedulingRequest): Call<AddBulkGuestsSchedulingResponse>

    @GET("api/units/residents")
    fun getUnitResident(): Call<UnitResidentResponse>
}
