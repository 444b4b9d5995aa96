package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Calls to the app's back end shared by staff and residents. Each screen adds the calls it makes.
 */
interface ServerAPI {

    @POST("api/auth/refresh-token")
    fun refreshAuthToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    @GET("api/home-check")
    fun getHomeCheck(@Query("version_code") versionCode: Int): Call<HomeCheckResponse>

    // Visitors (issue 14)
    @GET("api/visitors/preauthorized")
    fun getPreauthorizedVisitors(): Call<GuestListResponse>

    @POST("api/visitors/qr-code")
    fun getGuestDetailsFromBarcode(@Body request: GuestDetailsFromBarcodeRequest): Call<GuestDetailsFromBarcodeResponse>

    @POST("api/visitors/validate")
    fun validingGuest(@Header("Authorization") authorization: String, @Body request: ValidatingVisitorsRequest): Call<ValidingVisitorsResponse>
}
