package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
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

    // Mobile access (issue 19): the user's BluSKY sign-in and the BluB0X mobile credential
    @GET("api/mobile-access/blubox/login-credentials")
    fun getBluBoxLoginCredentials(): Call<BluBoxLoginDetailResponse>

    @POST("api/mobile-access/blubox/credentials")
    fun generateCredentials(): Call<GenerateCredentialResponse>
}
