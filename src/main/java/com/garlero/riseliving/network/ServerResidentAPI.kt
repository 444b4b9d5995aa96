/*
 * Declares the resident-side HTTP calls as a Retrofit interface: mobile access, door opening, rent
 * payments, reservations, work orders, elevators, visitors, community posts and concierge. Each
 * method returns an unsent Call that the caller runs with execute or enqueue, and reading
 * propertyPaymentSetting builds a fresh Call on every access. Relative paths resolve against the
 * base URL of the Retrofit instance that creates the proxy. Payment calls carry the same
 * propertyId and userId through their paths, and ids from one reply, such as a reservation, door,
 * card or bank account id, feed later calls.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.models.resident.payments.DuplicatePaymentRequest
import com.garlero.riseliving.models.resident.payments.DuplicatePaymentResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.models.resident.payments.MakePaymentRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentResponse
import com.garlero.riseliving.models.resident.payments.PaymentSourceResponse
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.LinkTokenRequest
import com.garlero.riseliving.ui.resident.rent.bankAccounts.LinkTokenResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.google.gson.JsonObject
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import okhttp3.MultipartBody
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
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Calls to the app's back end made by residents. Each screen adds the calls it makes.
 */
interface ServerResidentAPI {

    /**
     * The reply is a raw ResponseBody with no conversion, so the caller gets the bytes as sent and
     * should close the body once read.
     */
    @POST("api/mobile-access/access-logs")
    fun saveAccessLog(@Body request: AccessLogRequest): Call<ResponseBody>

    @GET("api/mobile-access/hid/invitation-code")
    fun getHidInvitationCode(): Call<HidInvitationCodeResponse>

    /**
     * A POST with no body, so Retrofit sends an empty one; the register and door-open POSTs below
     * are built the same way.
     */
    @POST("api/mobile-access/hid/card-code")
    fun saveHidCardCode(): Call<SaveHidCardCodeToAccessControlResponse>

    @POST("api/mobile-access/salto-svn/register")
    fun registerUserOnSaltoSvn(): Call<SaltoSvnMKeyDataResponse>

    /**
     * The register POST above and this GET share one reply type, so the same key data can be read
     * from either.
     */
    @GET("api/mobile-access/salto-svn/mobile-key")
    fun getSaltoSvnMkeyData(): Call<SaltoSvnMKeyDataResponse>

    @GET("api/mobile-access/salto-svn/doors")
    fun getSaltoSvnDoorList(): Call<SaltoSvnDoorResponse>

    /**
     * Opening a door returns the same reply type as the door list, and the door id is URL-encoded
     * into the path.
     */
    @POST("api/mobile-access/salto-svn/doors/{doorId}/open")
    fun openSaltoSvnDoor(@Path("doorId") doorId: String): Call<SaltoSvnDoorResponse>

    /**
     * A null endPointId drops end_point_id from the query; register and token calls share one
     * reply type.
     */
    @POST("api/mobile-access/openpath/register")
    fun registerUserOnOpenPath(@Query("end_point_id") endPointId: String?): Call<AddOpenPathUserResponse>

    @GET("api/mobile-access/openpath/token")
    fun getOpenPathToken(@Query("end_point_id") endPointId: String?): Call<AddOpenPathUserResponse>

    // Door access
    @POST("api/door-access/beacons")
    fun addNearIBeacon(@Body request: AddNearIBeaconRequest): Call<AddNearIBeaconResponse>

    /**
     * Two path ids and one Int query value: r7, d3 and 1 give
     * api/door-access/reservations/r7/doors/d3/open?process_type=1.
     */
    @POST("api/door-access/reservations/{reservationId}/doors/{doorId}/open")
    fun openBookedAmenityDoor(@Path("reservationId") reservationId: String, @Path("doorId") doorId: String, @Query("process_type") processType: Int): Call<OpenAuthenticatedDoorResponse>
    // Rent payments
    @GET("api/payments/due-amount")
    fun getPaymentDueAmount(): Call<PaymentDueAmountResponse>

    @GET("api/payments/payment-source")
    fun getPaymentSource(): Call<PaymentSourceResponse>

    /**
     * The GET sits on the property getter, so each read of propertyPaymentSetting creates a new
     * unsent Call; keep one reference when that Call must be cancelled or cloned.
     */
    @get:GET("api/payments/property-settings")
    val propertyPaymentSetting: Call<PaymentSetting>

    /**
     * A null achPaymentSource omits ach_payment_source, while a null userId fails when the call is
     * built because it fills a path segment.
     */
    @GET("api/payments/users/{userId}/payment-methods")
    fun getBankAccounts(@Path("userId") userId: String?, @Query("ach_payment_source") achPaymentSource: Int?): Call<BankAccountList>

    /**
     * Cards sit under property and user in the path; every segment must be non-null when the call
     * runs.
     */
    @DELETE("api/payments/properties/{propertyId}/users/{userId}/cards/{cardId}")
    fun deleteCard(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?, @Path("cardId") cardId: String?): Call<DeleteCardResponse>

    /**
     * addCard, updateCard and setDefaultPaymentSource all return AddCardResponse, so one reply
     * shape follows any card change.
     */
    @POST("api/payments/properties/{propertyId}/users/{userId}/cards")
    fun addCard(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?, @Body request: AddCardRequest): Call<AddCardResponse>

    /**
     * Unlike its siblings, cardId is non-null here, so Kotlin blocks a null id at the call site.
     */
    @PUT("api/payments/properties/{propertyId}/users/{userId}/cards/{cardId}")
    fun updateCard(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("cardId") cardId: String,
        @Body request: AddCardRequest
    ): Call<AddCardResponse>

    @PUT("api/payments/properties/{propertyId}/users/{userId}/default-source")
    fun setDefaultPaymentSource(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?, @Body request: DefaultPaymentCardRequest): Call<AddCardResponse>

    @POST("api/payments/properties/{propertyId}/users/{userId}/bank-accounts")
    fun addNewBankAccount(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?, @Body request: AddNewBankAccountRequest): Call<AddNewBankAccountResponse>

    /**
     * getAutoPayment and setAutoPayment share one model: the PUT body is the nested AutoPayment of
     * the reply type, so a value read can be edited and sent back.
     */
    @GET("api/payments/properties/{propertyId}/users/{userId}/auto-payment")
    fun getAutoPayment(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?): Call<com.garlero.riseliving.models.resident.payments.AutoPaymentResponse>

    @PUT("api/payments/properties/{propertyId}/users/{userId}/auto-payment")
    fun setAutoPayment(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body request: com.garlero.riseliving.models.resident.payments.AutoPaymentResponse.AutoPayment
    ): Call<com.garlero.riseliving.models.resident.payments.AutoPaymentResponse>

    /**
     * bankAccountId is non-null, while the property and user ids must be set before the call runs.
     */
    @DELETE("api/payments/properties/{propertyId}/users/{userId}/bank-accounts/{bankAccountId}")
    fun deleteBankAccount(@Path("propertyId") propertyId: String?, @Path("userId") userId: String?, @Path("bankAccountId") bankAccountId: String): Call<DeleteBankAccountResponse>

    /**
     * Form-encoded, not a converted object: "0.32" and "0.45" give the body
     * amount1=0.32&amount2=0.45.
     */
    @FormUrlEncoded
    @POST("api/payments/properties/{propertyId}/users/{userId}/bank-accounts/{bankAccountId}/verify")
    fun verifyBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("bankAccountId") bankAccountId: String,
        @Field("amount1") amount1: String,
        @Field("amount2") amount2: String
    ): Call<VerifyBankAccountResponse>

    @POST("api/payments/plaid/link-token")
    fun getPlaidLinkToken(@Body request: LinkTokenRequest): Call<LinkTokenResponse>

    /**
     * The Authorization header comes from the argument for this call only, so the caller passes
     * the complete header value.
     */
    @POST("api/payments/plaid/verify")
    fun verifyBankAccountWithPlaid(@Header("Authorization") authorization: String, @Body request: VerifyBankRequest): Call<VerificationBankAccountResponse>

    /**
     * Seven query values; the nullable propertyId, userId and userType are left out when null,
     * while amount is sent exactly as the caller formats it, such as "125.50".
     */
    @GET("api/payments/processing-fee")
    fun getProcessingFee(
        @Query("amount") amount: String,
        @Query("payment_source") paymentSource: String,
        @Query("payment_method") paymentMethod: String,
        @Query("property_id") propertyId: String?,
        @Query("user_id") userId: String?,
        @Query("user_type") userType: String?,
        @Query("payment_source_id") paymentSourceId: String
    ): Call<GetProcessingFeeResponse>

    /**
     * checkDuplicatePayment and makePayment share the users/{userId} path prefix and take their
     * details in the body.
     */
    @POST("api/payments/users/{userId}/duplicate-check")
    fun checkDuplicatePayment(@Path("userId") userId: String?, @Body request: DuplicatePaymentRequest): Call<DuplicatePaymentResponse>

    @POST("api/payments/users/{userId}/payments")
    fun makePayment(@Path("userId") userId: String?, @Body request: MakePaymentRequest): Call<MakePaymentResponse>

    /**
     * The booking reply is an untyped Gson JsonObject, so fields are read by name.
     */
    @POST("api/reservations/bookings")
    fun addReservation(@Body request: com.garlero.riseliving.models.resident.reservations.AddReservationsRequest): Call<JsonObject>

    /**
     * date and timezone are non-null strings, so both are always in the query, sent as given.
     */
    @GET("api/reservations/amenities/{amenityId}/free-times")
    fun getAmenityFreeTimes(@Path("amenityId") amenityId: String?, @Query("date") date: String, @Query("timezone") timezone: String): Call<JsonObject>

    /**
     * Reuses the staff details model for the reservation reply.
     */
    @GET("api/reservations/{reservationId}")
    fun getReservationDetails(@Path("reservationId") reservationId: String?): Call<com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse>
    // Work orders
    @POST("api/workorders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(@Path("id") workOrderId: String?, @Body request: WorkOrderDeleteAttachmentRequest?): Call<WorkOrderDetailsResponse>

    /**
     * Parts go out in list order, each with its own name and content type; an empty list fails
     * when the request is built, since a multipart body needs at least one part.
     */
    @Multipart
    @POST("api/workorders/{id}/attachments")
    fun addWorkOrderAttachment(@Path("id") workOrderId: String?, @Part parts: ArrayList<MultipartBody.Part>): Call<WorkOrderDetailsResponse>

    /**
     * The body is nullable by type, but Retrofit refuses a null body when building the request, so
     * a rating must be supplied.
     */
    @POST("api/services/rating")
    fun addRatingToService(@Body request: AddRaitingRequest?): Call<AddRaitingResponse>

    @POST("api/workorders/estimate-approval")
    fun approveEstimate(@Body request: ApproveEstimateRequest?): Call<ApproveEstimateResponse>

    /**
     * tenant-approve is body-less while tenant-decline carries a free-form map, the same split as
     * approveWorkOrder and declineWorkOrder in ServerAPI.
     */
    @POST("api/workorders/{id}/tenant-approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/tenant-decline")
    fun declineSubTenantWorkOrder(@Path("id") workOrderId: String?, @Body data: HashMap<String?, String?>): Call<WorkOrderDetailsResponse>

    // Schindler elevator
    @GET("api/elevators/terminals")
    fun getElevatorTerminals(): Call<TerminalResponse>

    /**
     * The terminal id fills the path, so floors are listed for one terminal at a time.
     */
    @GET("api/elevators/terminals/{terminalId}/floors")
    fun getElevatorFloors(@Path("terminalId") terminalId: String): Call<FloorResponse>

    @POST("api/elevators/calls")
    fun callElevator(@Body request: CallElevatorRequest): Call<CallElevatorResponse>

    @GET("api/elevators/calls/recent")
    fun getRecentElevatorCalls(): Call<RecentElevatorResponse>

    // Rent payments: ledger and payment history
    @GET("api/payments/ledger/balance")
    fun getLedgerBalance(): Call<GetLedgerBalanceResponse>

    /**
     * Each null filter is omitted; ledgerBalance is written with Float.toString, so 1250.5 gives
     * 1250.5 but 10000000 gives 1.0E7.
     */
    @GET("api/payments/ledger")
    fun getLedgerEntries(
        @Query("page") page: Int?,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("ledger_balance") ledgerBalance: Float?
    ): Call<GetLedgerResponse>

    /**
     * The same page and date filters as the ledger without the balance; a null page leaves paging
     * out.
     */
    @GET("api/payments/transactions")
    fun getTransactions(@Query("page") page: Int?, @Query("from_date") fromDate: String?, @Query("to_date") toDate: String?): Call<GetTransactionsResponse>
    // Visitors
    @GET("api/visitors/guests")
    fun getGuestList(): Call<GuestListResponse>

    /**
     * addGuest and editGuest send one AddBulkGuestData and return the guest list type, while
     * addBulkGuests sends a list of them as an array.
     */
    @POST("api/visitors/guests")
    fun addGuest(@Body request: AddBulkGuestData): Call<GuestListResponse>

    @PUT("api/visitors/guests/{guestId}")
    fun editGuest(@Path("guestId") guestId: String, @Body request: AddBulkGuestData): Call<GuestListResponse>

    @POST("api/visitors/guests/bulk")
    fun addBulkGuests(@Body guests: ArrayList<AddBulkGuestData>): Call<AddBulkGuestsResponse>

    /**
     * These lookups are POSTs that carry their query in the body, not the URL.
     */
    @POST("api/visitors/guests/contacts")
    fun getGuestDetails2(@Body request: GuestDetails2Request): Call<GuestDetails2Response>

    @POST("api/visitors/schedules/details")
    fun getGuestDetails(@Body request: GuestDetailsRequest): Call<GuestDetailsResponse>

    @POST("api/visitors/schedules")
    fun addGuestScheduling(@Body request: AddGuestScheduleRequest): Call<AddSheduleResponse>

    /**
     * Schedules share one path: POST creates and PUT edits, while deletion is a POST to a delete
     * sub-path with its own request.
     */
    @PUT("api/visitors/schedules")
    fun editGuestScheduling(@Body request: EditGuestSchedulingRequest): Call<EditGuestResponse>

    @POST("api/visitors/schedules/delete")
    fun deleteGuestAuthorization(@Body request: DeleteGuestAuthorizationRequest): Call<DeleteGuestAuthorizationResponse>

    /**
     * Bulk schedules use a separate path, and bulk add and edit share one request and reply type.
     */
    @POST("api/visitors/bulk-schedules")
    fun addBulkGuestsScheduling(@Body request: AddBulkGuestsSchedulingRequest): Call<AddBulkGuestsSchedulingResponse>

    @PUT("api/visitors/bulk-schedules")
    fun editBulkGuestsScheduling(@Body request: AddBulkGuestsSchedulingRequest): Call<AddBulkGuestsSchedulingResponse>

    @GET("api/units/residents")
    fun getUnitResident(): Call<UnitResidentResponse>
    // Community, residents by unit, concierge and notifications
    @GET("api/users")
    fun getUsersList(@QueryMap filters: HashMap<String, String>): Call<UserContactListResponse>

    /**
     * Each map entry becomes a query parameter with its value turned into a string, and every list
     * element adds one services_category_id[] parameter; an empty list adds none.
     */
    @GET("api/notifications")
    fun getNotificationsList(
        @QueryMap params: HashMap<String, Any>,
        @Query("services_category_id[]") serviceCategoryIds: ArrayList<String>
    ): Call<NotificationsRecentResponse>

    /**
     * The cost is fetched per reservation id, which is non-null here.
     */
    @GET("api/concierge/vendor-service-reservations/{reservationId}/cost")
    fun calculateCostWithAmountFees(@Path("reservationId") reservationId: String): Call<CalculateCostWithAmountFeesResponse>

    /**
     * The vendor calls return untyped JsonObject replies; a null vendorId or serviceId fails when
     * the request is built.
     */
    @GET("api/concierge/vendors/{vendorId}/services")
    fun getVendorServices(@Path("vendorId") vendorId: String?): Call<JsonObject>

    @GET("api/concierge/vendors/{vendorId}/services/{serviceId}")
    fun getVendorService(@Path("vendorId") vendorId: String?, @Path("serviceId") serviceId: String?): Call<JsonObject>

    @POST("api/concierge/vendors/{vendorId}/services/{serviceId}/book")
    fun bookVendorService(@Path("vendorId") vendorId: String?, @Path("serviceId") serviceId: String?): Call<JsonObject>

    /**
     * A null search omits the parameter, so the request goes out unfiltered by text.
     */
    @GET("api/news-feeds")
    fun getNewsFeedList(@Query("search") search: String?): Call<CommunityListResponse<NewsFeedItem>>

    @GET("api/marketplace")
    fun getMarketPlaceList(@Query("search") search: String?): Call<CommunityListResponse<MarketPlaceItem>>

    /**
     * search and both date filters are each omitted when null, so any mix of them can be sent.
     */
    @GET("api/events")
    fun getEventList(
        @Query("search") search: String?,
        @Query("filters[date_from]") dateFrom: String?,
        @Query("filters[date_to]") dateTo: String?
    ): Call<CommunityListResponse<EventItem>>

    /**
     * News posts and marketplace items are sent as loose maps whose values may be null, while
     * events use a typed request.
     */
    @POST("api/news-feeds")
    fun addNewsFeed(@Body request: HashMap<String, Any?>): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<NewsFeedItem>>

    @POST("api/marketplace")
    fun addMarketPlaceItem(@Body request: HashMap<String, Any?>): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<MarketPlaceItem>>

    @POST("api/events")
    fun addEvent(@Body request: com.garlero.riseliving.models.resident.events.AddEventRequest): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<EventItem>>
    // Mobile access: the user's BluSKY sign-in and the BluB0X mobile credential
    @GET("api/mobile-access/blubox/login-credentials")
    fun getBluBoxLoginCredentials(): Call<BluBoxLoginDetailResponse>

    @POST("api/mobile-access/blubox/credentials")
    fun generateCredentials(): Call<GenerateCredentialResponse>

    // Smart home: the property's IOTAS app
    @GET("api/mobile-access/iotas/config")
    fun getIotasConfig(): Call<com.garlero.riseliving.ui.resident.automation.iotas.model.IotasConfigResponse>
    // Community details, valet and concierge orders
    @GET("api/news-feeds/{id}")
    fun getNewsFeedDetail(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<NewsFeedItem>>

    /**
     * The detail calls share the CommunityItemResponse wrapper, typed by item kind; a null id
     * fails at request time.
     */
    @GET("api/marketplace/{id}")
    fun getMarketPlaceDetail(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<MarketPlaceItem>>

    @GET("api/events/{id}")
    fun getEventDetail(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<EventItem>>

    @GET("api/polls/{id}")
    fun getPollDetail(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<com.garlero.riseliving.models.common.community.polls.PollItem>>

    @GET("api/valet-requests/{id}")
    fun getValetDetail(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.community.CommunityItemResponse<com.garlero.riseliving.models.resident.valet.ValetRequest>>

    /**
     * Orders come back in the same list wrapper as the community feeds.
     */
    @GET("api/concierge/orders")
    fun getConciergeOrders(): Call<CommunityListResponse<com.garlero.riseliving.models.resident.concierge.OrderHistoryItem>>
    // HID, Salto SVN, Schlage
    @GET("api/mobile-access/schlage/devices")
    fun getSchlageDevices(): Call<ArrayList<com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice>>

    /**
     * The device id is URL-encoded into the unlock path; the device list above is read as a
     * top-level array, hence its ArrayList reply type.
     */
    @POST("api/mobile-access/schlage/devices/{id}/unlock")
    fun unlockSchlageDevice(@Path("id") id: String): Call<com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse>
    // Resident's new work order
    @GET("api/workorders/categories")
    fun getWorkOrderCategories(): Call<com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategoryListResponse>

    /**
     * Posts the same request type that ServerAPI.updateWorkOrder PUTs to an existing work order,
     * and both return WorkOrderDetailsResponse.
     */
    @POST("api/workorders")
    fun addNormalWorkOrder(@Body request: com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest): Call<WorkOrderDetailsResponse>
}
