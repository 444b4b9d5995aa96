package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls to the app's back end shared by staff and residents. Each screen adds the calls it makes.
 */
interface ServerAPI {

    @POST("api/auth/refresh-token")
    fun refreshAuthToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    @GET("api/home-check")
    fun getHomeCheck(@Query("version_code") versionCode: Int): Call<HomeCheckResponse>

    // Door access (issue 10)
    @GET("api/door-access/doors")
    fun getDoorsAccessList(): Call<DoorBeaconAccessResponse>

    @POST("api/door-access/doors/{doorId}/open")
    fun openAuthenticatedDoor(@Path("doorId") doorId: String, @Query("is_nfc") isNFC: Boolean, @Query("process_type") processType: Int): Call<OpenAuthenticatedDoorResponse>
}
