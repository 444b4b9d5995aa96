package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import com.garlero.riseliving.models.staff.activity.ActivityListResponse
import com.garlero.riseliving.models.staff.activity.ActivityResponse
import com.garlero.riseliving.models.staff.activity.AddActivityRequest
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.packages.PackageItemResponse
import com.garlero.riseliving.models.staff.packages.UpdatePackageRoomRequest
import com.garlero.riseliving.models.staff.units.BookItemRequest
import com.garlero.riseliving.models.staff.units.BookItemResponse
import com.garlero.riseliving.models.staff.units.UnitListResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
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

    // Staff tasks, activities, packages and amenities (issue 13)
    @GET("api/activities")
    fun getActivities(@Query("property_id") propertyId: String?, @Query("type") type: Int?): Call<ActivityListResponse>

    @POST("api/activities")
    fun addActivity(@Body request: AddActivityRequest): Call<ActivityResponse>

    @GET("api/activities/{activityId}")
    fun getActivityDetails(@Path("activityId") activityId: String): Call<ActivityResponse>

    @GET("api/packages/{packageId}")
    fun getPackageDetails(@Path("packageId") packageId: String): Call<PackageItemResponse>

    @PUT("api/packages/{packageId}")
    fun updatePackageRoom(@Path("packageId") packageId: String, @Body request: UpdatePackageRoomRequest): Call<PackageItemResponse>

    @GET("api/package-rooms")
    fun getPackageRooms(@Query("property_id") propertyId: String): Call<PackageRoomResponse>

    @GET("api/units")
    fun getUnits(@Query("property_id") propertyId: String?): Call<UnitListResponse>

    @POST("api/amenities/{amenityId}/items/{itemId}/book")
    fun bookAmenityItem(@Path("amenityId") amenityId: String?, @Path("itemId") itemId: String?, @Body request: BookItemRequest): Call<BookItemResponse>
}
