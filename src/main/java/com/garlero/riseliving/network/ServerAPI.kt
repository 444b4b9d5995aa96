/*
 * Declares the HTTP calls shared by staff and residents as a Retrofit interface, so Retrofit
 * builds the implementation and each method only describes one request. A method returns an unsent
 * Call, and nothing reaches the server until the caller runs it with execute or enqueue; a Call
 * runs only once, so a retry needs clone or a new method call. Paths are relative and resolve
 * against the base URL of the Retrofit instance that creates the proxy, while getTasks and
 * getWorkOrderList take a caller-built URL instead. The interface keeps no state; ids from one
 * reply, such as a property, work order or task id, are passed into later calls.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.models.common.user.ChangePasswordRequest
import com.garlero.riseliving.models.common.user.PinCodeResponse
import com.garlero.riseliving.models.common.user.ProfileInfoResponse
import com.garlero.riseliving.models.common.user.QrCodeResponse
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
import com.garlero.riseliving.models.common.AddUserAppRequest
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.property.ValidateSettingsResponse
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.models.staff.ForgotPasswordResponse
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.staff.PropertyListResponse
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

import com.garlero.riseliving.models.staff.activity.ActivityListResponse
import com.garlero.riseliving.models.staff.activity.ActivityResponse
import com.garlero.riseliving.models.staff.activity.AddActivityRequest
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.packages.PackageItemResponse
import com.garlero.riseliving.models.staff.packages.UpdatePackageRoomRequest
import com.garlero.riseliving.models.staff.units.BookItemRequest
import com.garlero.riseliving.models.staff.units.BookItemResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsResponse

import retrofit2.Call
import com.garlero.riseliving.models.common.comments.CommentListResponse
import com.garlero.riseliving.models.common.comments.CommentResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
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

    /**
     * versionCode is written in decimal as the version_code query value, so 57 gives
     * ?version_code=57, and being a non-null Int it is always present.
     */
    @GET("api/home-check")
    fun getHomeCheck(@Query("version_code") versionCode: Int): Call<HomeCheckResponse>

    // App start, login and sign-up
    @POST("api/auth/login")
    fun loginUser(@Body request: LoginRequest): Call<LoginResponse>

    /**
     * Each argument becomes a URL-encoded query parameter, and all three are non-null, so the
     * request always carries email, client and action.
     */
    @GET("api/auth/check-auth0")
    fun checkAuth0(@Query("email") email: String, @Query("client") client: String,
                   @Query("action") action: String): Call<CheckAuth0Response>

    @POST("api/auth/forgot-password")
    fun forgotPassword(@Body request: ForgotPasswordRequest): Call<ForgotPasswordResponse>

    @GET("api/signup/properties")
    fun getSignUpPropertyList(): Call<PropertyListResponse>

    /**
     * Returns the sign-up UnitListResponse imported above, not the staff units type of the same
     * simple name. The id is URL-encoded into the path, so a slash in it becomes %2F instead of a
     * new segment.
     */
    @GET("api/signup/properties/{property_id}/units")
    fun getSignUpUnitList(@Path("property_id") propertyId: String): Call<UnitListResponse>

    /**
     * RegisterUserResponse keeps code and message nullable, so a reply missing either key leaves
     * that field null.
     */
    @POST("api/auth/register")
    fun registerUser(@Body request: AddUserAppRequest): Call<RegisterUserResponse>

    @GET("api/validate-settings")
    fun getValidateSettings(): Call<ValidateSettingsResponse>

    /**
     * A plain map lets the caller send any set of keys, each entry becoming one body field; the
     * Any result leaves the reply untyped.
     */
    @POST("api/users/device-token")
    fun updateDeviceToken(@Body request: HashMap<String, String>): Call<Any>
    // Profile and settings
    @POST("api/users/profile")
    fun updateUserProfile(@Body request: UpdateUserProfileRequest): Call<UpdateUserProfileResponse>

    @POST("api/users/profile-picture")
    fun updateUserProfilePicture(@Body request: UpdateUserProfilePictureRequest): Call<UpdateUserProfilePictureResponse>

    @GET("api/users/profile")
    fun getProfileInfo(): Call<ProfileInfoResponse>

    @GET("api/users/qr-code")
    fun getQrCode(): Call<QrCodeResponse>

    /**
     * Declared without a body, so Retrofit sends an empty one for this POST; logout below is built
     * the same way.
     */
    @POST("api/users/package-pin-code")
    fun resetPinCode(): Call<PinCodeResponse>

    /**
     * changePassword and logout reuse UpdateUserProfileResponse, so one reply shape is read after
     * a profile edit, a password change or a logout.
     */
    @POST("api/users/change-password")
    fun changePassword(@Body request: ChangePasswordRequest): Call<UpdateUserProfileResponse>

    @POST("api/auth/logout")
    fun logout(): Call<UpdateUserProfileResponse>
    // Staff tasks, activities, packages and amenities
    @GET("api/activities")
    fun getActivities(@Query("property_id") propertyId: String?, @Query("type") type: Int?): Call<ActivityListResponse>

    @POST("api/activities")
    fun addActivity(@Body request: AddActivityRequest): Call<ActivityResponse>

    @GET("api/activities/{activityId}")
    fun getActivityDetails(@Path("activityId") activityId: String): Call<ActivityResponse>

    /**
     * getPackageDetails and updatePackageRoom address the same path: GET reads the package, PUT
     * sends the target room in UpdatePackageRoomRequest and returns the package again.
     */
    @GET("api/packages/{packageId}")
    fun getPackageDetails(@Path("packageId") packageId: String): Call<PackageItemResponse>

    @PUT("api/packages/{packageId}")
    fun updatePackageRoom(@Path("packageId") packageId: String, @Body request: UpdatePackageRoomRequest): Call<PackageItemResponse>

    /**
     * propertyId is non-null here, unlike getUnits, so property_id is always in the query.
     */
    @GET("api/package-rooms")
    fun getPackageRooms(@Query("property_id") propertyId: String): Call<PackageRoomResponse>

    /**
     * Fully qualified because the simple name UnitListResponse is taken by the sign-up import. A
     * null propertyId drops property_id, since Retrofit skips null query values.
     */
    @GET("api/units")
    fun getUnits(@Query("property_id") propertyId: String?): Call<com.garlero.riseliving.models.staff.units.UnitListResponse>

    /**
     * Both ids are nullable by type, but Retrofit rejects a null path value when building the
     * request, so the call fails before sending; ids a1 and i9 give
     * api/amenities/a1/items/i9/book.
     */
    @POST("api/amenities/{amenityId}/items/{itemId}/book")
    fun bookAmenityItem(@Path("amenityId") amenityId: String?, @Path("itemId") itemId: String?, @Body request: BookItemRequest): Call<BookItemResponse>

    /**
     * The reply is a raw Gson JsonObject, so callers read fields by name with no compile-time
     * shape.
     */
    @GET("api/reservations/amenities")
    fun getAmenities(@Query("property_id") propertyId: String?): Call<com.google.gson.JsonObject>
    // Door access
    @GET("api/door-access/doors")
    fun getDoorsAccessList(): Call<DoorBeaconAccessResponse>

    /**
     * The Boolean and Int go as query strings on a body-less POST: isNFC true and processType 2
     * give ?is_nfc=true&process_type=2.
     */
    @POST("api/door-access/doors/{doorId}/open")
    fun openAuthenticatedDoor(@Path("doorId") doorId: String, @Query("is_nfc") isNFC: Boolean, @Query("process_type") processType: Int): Call<OpenAuthenticatedDoorResponse>
    // Work orders
    @GET("api/workorders/{id}")
    fun getWorkOrderDetails(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * start, complete and approve are body-less POSTs that each return the work order as
     * WorkOrderDetailsResponse.
     */
    @POST("api/workorders/{id}/start")
    fun startWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/complete")
    fun completeWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/approve")
    fun approveWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * The decline details travel in a free-form map whose keys and values may be null by type;
     * each entry becomes one body field.
     */
    @POST("api/workorders/{id}/decline")
    fun declineWorkOrder(@Path("id") workOrderId: String?, @Body data: HashMap<String?, String?>): Call<WorkOrderDetailsResponse>

    /**
     * closeWorkOrder and paymentReportUpdate send the same request type and differ only in the
     * last path segment.
     */
    @POST("api/workorders/{id}/close")
    fun closeWorkOrder(@Path("id") workOrderId: String?, @Body request: WorkorderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    @POST("api/workorders/{id}/payment-report")
    fun paymentReportUpdate(@Path("id") workOrderId: String?, @Body request: WorkorderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    /**
     * PUT with the same request type that ServerResidentAPI.addNormalWorkOrder posts to create a
     * work order.
     */
    @PUT("api/workorders/{id}")
    fun updateWorkOrder(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest): Call<WorkOrderDetailsResponse>

    @GET
    fun getTasks(@Url url: String?): Call<TaskListResponse>

    /**
     * Every map entry becomes one query parameter, so mapOf("page" to "2") gives ?page=2; the
     * non-null types rule out the null keys and values Retrofit would reject.
     */
    @GET("api/assignments")
    fun getAssignments(@QueryMap query: Map<String, String>): Call<AssignmentListResponse>

    @GET("api/assignments/categories")
    fun getAssignmentCategories(): Call<CategoriesResponse>

    @GET("api/assignments/{id}")
    fun getAssignmentDetails(@Path("id") assignmentId: String): Call<AssignmentDetailResponse>

    /**
     * addAssignment, addTask and editTask take string maps, so the fields sent depend wholly on
     * the caller.
     */
    @POST("api/assignments")
    fun addAssignment(@Body request: HashMap<String, String?>): Call<AssignmentDetailResponse>

    // Staff work-order detail
    @get:GET("api/labors")
    val laborsList: Call<LaborListResponse>

    /**
     * The request is nullable by type, but a null body fails when Retrofit builds the call; body()
     * is null for an error reply or an empty successful one.
     */
    @POST("api/workorders/{id}/labors")
    fun addLabor(@Path("id") workOrderId: String?, @Body request: AddLaborRequest?): Call<AddEditLaborResponse?>

    @PUT("api/workorders/{id}/labors/{laborId}")
    fun editLabor(@Path("id") workOrderId: String?, @Path("laborId") laborId: String?, @Body request: AddLaborRequest?): Call<AddEditLaborResponse?>

    /**
     * Both path ids must be set when the call runs, or it fails before any network traffic.
     */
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

    /**
     * Three nested ids select one material's exception price: unit u1, category c2 and material m3
     * give api/units/u1/material-categories/c2/materials/m3/exception-price.
     */
    @GET("api/units/{unitId}/material-categories/{categoryId}/materials/{materialId}/exception-price")
    fun getMaterialUnitExceptionPrice(@Path("unitId") unitId: String?, @Path("categoryId") categoryId: String?, @Path("materialId") materialId: String?): Call<UnitExceptionPriceResponse>
    // Visitors
    @GET("api/visitors/preauthorized")
    fun getPreauthorizedVisitors(): Call<GuestListResponse>

    @POST("api/visitors/qr-code")
    fun getGuestDetailsFromBarcode(@Body request: GuestDetailsFromBarcodeRequest): Call<GuestDetailsFromBarcodeResponse>

    /**
     * The Authorization header comes from the argument for this call only, so the caller passes
     * the complete header value.
     */
    @POST("api/visitors/validate")
    fun validingGuest(@Header("Authorization") authorization: String, @Body request: ValidatingVisitorsRequest): Call<ValidingVisitorsResponse>
    // Comments of work orders and tasks
    @GET("api/comments")
    fun getComments(@Query("service_id") serviceId: String?, @Query("folder_id") folderId: String?): Call<CommentListResponse>

    /**
     * Each part must carry its own form name, since the list parameter has none; an empty list
     * fails at build time because a multipart body needs at least one part.
     */
    @Multipart
    @POST("api/comments")
    fun addComment(@Part parts: List<MultipartBody.Part>): Call<CommentResponse>
    // Staff tasks
    @GET("api/tasks/{id}")
    fun getTaskDetails(@Path("id") taskId: String): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    /**
     * accept, delete, close, complete and edit all return TaskDetailsResponse, whose msg holds the
     * server's message beside the task.
     */
    @POST("api/tasks/{id}/accept")
    fun acceptTask(@Path("id") taskId: String): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    @DELETE("api/tasks/{id}")
    fun deleteTask(@Path("id") taskId: String): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    /**
     * The close body is a map of Int values, so every field sent is numeric.
     */
    @POST("api/tasks/{id}/close")
    fun closeTask(@Path("id") taskId: String, @Body request: HashMap<String, Int>): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    /**
     * completeTask and editTaskEntry send the same parts to the same path, POST and PUT; the
     * nullable id must be set when the call runs.
     */
    @retrofit2.http.Multipart
    @POST("api/tasks/{id}/complete")
    fun completeTask(@Path("id") taskId: String?, @retrofit2.http.Part parts: List<okhttp3.MultipartBody.Part>): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    @retrofit2.http.Multipart
    @PUT("api/tasks/{id}/complete")
    fun editTaskEntry(@Path("id") taskId: String?, @retrofit2.http.Part parts: List<okhttp3.MultipartBody.Part>): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    @POST("api/tasks")
    fun addTask(@Body request: HashMap<String, String?>): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    @PUT("api/tasks/{id}")
    fun editTask(@Path("id") taskId: String, @Body request: HashMap<String, String?>): Call<com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse>

    /**
     * The id may name a staff member or an assignment group; rate is a nullable Float, so a
     * missing rate reads as null, not zero.
     */
    @GET("api/tasks/labor-rates/{assigneeId}")
    fun getLaborRateStaff(@Path("assigneeId") userOrGroupId: String): Call<com.garlero.riseliving.models.staff.tasks.LaborRateResponse>

    // Work-order list
    @GET
    fun getWorkOrderList(@Url url: String?): Call<com.garlero.riseliving.models.common.workorders.workOrderList.WorkOrderListResponse>

    // The staff's search dialogs and property picker
    @GET("api/users/associated-properties")
    fun getAssociatedProperties(): Call<com.garlero.riseliving.models.staff.search.AssociatedPropertyListResponse>

    /**
     * The list becomes one repeated query parameter per element, so ids p1 and p2 add the
     * filters[associated_properties][] key twice; an empty list adds none.
     */
    @GET("api/users/staff")
    fun getStaffList(@Query("filters[associated_properties][]") propertyIds: List<String>): Call<com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse>

    /**
     * Groups arrive in the same StaffOrGroup type, whose name also accepts the key name; isStaff
     * has no serialized name, so it keeps its default true unless the caller changes it.
     */
    @GET("api/users/assignment-groups")
    fun getAssignmentGroups(@Query("filters[associated_properties][]") propertyIds: List<String>): Call<com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse>
}
