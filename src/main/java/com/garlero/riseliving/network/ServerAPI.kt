package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.common.user.ChangePasswordRequest
import com.garlero.riseliving.models.common.user.PinCodeResponse
import com.garlero.riseliving.models.common.user.ProfileInfoResponse
import com.garlero.riseliving.models.common.user.QrCodeResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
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

    // Profile and settings (issue 9)
    @POST("api/users/profile")
    fun updateUserProfile(@Body request: UpdateUserProfileRequest): Call<UpdateUserProfileResponse>

    @POST("api/users/profile-picture")
    fun updateUserProfilePicture(@Body request: UpdateUserProfilePictureRequest): Call<UpdateUserProfilePictureResponse>

    @GET("api/users/profile")
    fun getProfileInfo(): Call<ProfileInfoResponse>

    @GET("api/users/qr-code")
    fun getQrCode(): Call<QrCodeResponse>

    @POST("api/users/package-pin-code")
    fun resetPinCode(): Call<PinCodeResponse>

    @POST("api/users/change-password")
    fun changePassword(@Body request: ChangePasswordRequest): Call<UpdateUserProfileResponse>

    @POST("api/auth/logout")
    fun logout(): Call<UpdateUserProfileResponse>
}
