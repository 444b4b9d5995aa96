package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.models.common.UserContactListResponse
import com.garlero.riseliving.models.common.community.CommunityListResponse
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceItem
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.events.EventItem
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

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

    // Community, residents by unit, concierge and notifications (issue 16)
    @GET("api/users")
    fun getUsersList(@QueryMap filters: HashMap<String, String>): Call<UserContactListResponse>

    @GET("api/notifications")
    fun getNotificationsList(
        @QueryMap params: HashMap<String, Any>,
        @Query("services_category_id[]") serviceCategoryIds: ArrayList<String>
    ): Call<NotificationsRecentResponse>

    @GET("api/concierge/vendor-service-reservations/{reservationId}/cost")
    fun calculateCostWithAmountFees(@Path("reservationId") reservationId: String): Call<CalculateCostWithAmountFeesResponse>

    @GET("api/news-feeds")
    fun getNewsFeedList(@Query("search") search: String?): Call<CommunityListResponse<NewsFeedItem>>

    @GET("api/marketplace")
    fun getMarketPlaceList(@Query("search") search: String?): Call<CommunityListResponse<MarketPlaceItem>>

    @GET("api/events")
    fun getEventList(
        @Query("search") search: String?,
        @Query("filters[date_from]") dateFrom: String?,
        @Query("filters[date_to]") dateTo: String?
    ): Call<CommunityListResponse<EventItem>>
}
