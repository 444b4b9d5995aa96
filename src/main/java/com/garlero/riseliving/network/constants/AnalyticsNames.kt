/*
 * Defines the Firebase Analytics vocabulary for the app: parameter keys, event names and screen
 * labels, plus helpers that build event bundles and send them. Each log helper fills a Bundle with
 * the property name, a 1-based or raw position, list sizes or flags, then hands it to
 * sendFirebaseAnalyticsCustomEvent. That method resolves property, unit and user id from the given
 * DataManager or from App.dataManager, and logs only when the effective base URL equals
 * BaseUtil.prodUrl. Beyond its fixed string values the class keeps no state, so every instance
 * behaves the same and calls can come in any order.
 */
package com.garlero.riseliving.network.constants

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.staff.features.model.MenuItem
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import kotlin.UninitializedPropertyAccessException

/**
 * All members are read-only strings or stateless methods, so a fresh instance can be created
 * wherever an event is logged without any setup call.
 */
class AnalyticsNames {

    /**
     * Bundle parameter keys follow; snake_case values here become the parameter names shown in
     * Firebase reports, so renaming one splits its history into two parameters.
     */
    val residentType = "resident_type"
    val tenant = "tenant"
    val property = "property"
    /**
     * featureName, discoverName and quickActionName all share the key "name", so a bundle can
     * carry only one of them; a later put with any of these keys overwrites the earlier one.
     */
    val featureName = "name"
    val locationFrom = "location_from"
    val linkType = "link_type"
    val discoverName = "name"
    val totalAvailable = "total_available"
    val logoutReason = "logout_reason"
    val scanType = "scan_type"
    val isCustomQuickAction = "is_custom_quick_action"
    val quickActionName = "name"
    val totalShortcutAvailable = "total_shortcuts_available"
    /**
     * Screen labels start here; fields named resident* mostly carry an "R-" prefix and staff*
     * fields an "S-" prefix, and the shown helpers never read them.
     */
    val forgotPasswordActivity = "Forgot Password"
    /**
     * Used only as the user-property key in sendFirebaseAnalyticsCustomEvent, unlike the bundle
     * key property ("property"), so the two values land in different places in the reports.
     */
    private val propertyName = "property_name"
    val welcomeActivity = "Welcome Screen"
    val launchActivity = "Launch Screen"
    val helloActivity = "Hello Screen"
    val loginFragment = "Login Screen"
    val introSliderActivity = "Intro Slider"
    val selectBaseUrlActivity = "Select Base Url"
    val signUpStepOne = "SignUp Property Info"
    val signUpStepTwo = "SignUp User Info"
    val residentFeaturesActivity = "R-Features Screen"
    val staffHomeActivity = "S-Home Screen"
    val residentPollsDetails = "R-Poll Details"
    val staffPollsDetails = "S-Poll Details"
    val residentMyProfile = "R-My Profile"
    val residentMyProfileChangePassword = "R-My Profile Change Password"
    val residentMyProfileSettings = "R-My Profile Settings"
    val residentMyProfileAboutApp = "R-My Profile AboutApp"
    val residentMyProfileSupport = "R-My Profile Support"
    val staffMyProfile = "S-My Profile"
    val staffMyProfileChangePassword = "S-My Profile Change Password"
    val staffMyProfileSettings = "S-My Profile Settings"
    val staffMyProfileAboutApp = "S-My Profile AboutApp"
    val staffMyProfileSupport = "S-My Profile Support"
    val staffNotificationSettings = "S-Notification Settings"
    val residentNotificationSettings = "R-Notification Settings"
    val residentDiscoverFragment = "R-Discover"
    val residentDiscoverDetailFragment = "R-Discover Details"
    val staffDiscoverFragment = "S-Discover"
    val staffDiscoverDetailFragment = "S-Discover Details"
    val residentPackages = "R-Packages"
    val staffPackages = "S-Packages List"
    val staffPackageAutoScan = "S-Package Auto Scan"
    val staffPackageAutoScanFailed = "S-Package Auto Scan Failed"
    val staffPackageManualScan = "S-Package Manual Scan"
    val propertyContactList = "R-Property Contacts"
    val staffContacts = "S-Contacts List"
    val residentValet = "R-Valet"
    val staffValet = "S-Valet List"
    val residentConcierge = "R-Concierge Home"
    /**
     * The prefixes end with a space and the suffixes start with one, so joining them around a name
     * needs no extra spacing, e.g. "R-Concierge " + "Spa" + " Service Order" gives "R-Concierge
     * Spa Service Order".
     */
    val conciergePrefix = "R-Concierge "
    val conciergeServicePrefix = "R-Concierge-s "
    val serviceOrderSuffix = " Service Order"
    val orderScreenSuffix = " Order Screen"
    val detailssuffix = " details"
    val newBooking = " New Booking"
    val residentVisitors = "R-Visitors"
    val staffVisitors = "S-Visitors List"
    val staffReservations = "S-Reservations List"
    val residentNewsDetails = "R-News Details"
    val staffNewsDetails = "S-News Details"
    val residentMarketplaceDetails = "R-Marketplace Details"
    val staffMarketplaceDetails = "S-Marketplace Details"
    val residentNewsFeedPost = "R-News Feed Post"
    val staffNewsFeedPost = "S-News Feed Post"
    val residentChatDetails = "R-Chat Details"
    val staffChatDetails = "S-Chat Details"
    val residentValetDetails = "R-Valet Details"
    val staffValetDetails = "S-Valet Details"
    val residentPackageDetails = "R-Package Details"
    val staffPackageDetails = "S-Package Details"
    val residentWorkOrderDetailsScreen = "R-WorkOrder Details"
    val residentWorkOrdersScreen = "R-Work Orders"
    val staffWorkOrdersDetailsScreen = "S-WorkOrder Details"
    val staffWorkOrdersScreen = "S-Work Orders"
    /**
     * Another trailing-space prefix; it only forms a full label once a product name is appended.
     */
    val residentProductDetails = "R-Concierge-p "
    val residentEventsListFragment = "R-Events List"
    val staffEventsListFragment = "S-Events List"
    val residentNewEventActivity = "R-New Event"
    val residentRentListActivity = "R-Payment Management"
    val residentNotification = "R-Notification"
    val residentMakeReservation = "R-Make Reservation"
    val staffMakeReservation = "S-Make Reservation"
    val residentReservationDisclaimer = "R-Reservation Disclaimer"
    val residentReservationsAvailableDetails = "R-Amenity Available Details"
    val staffReservationsAvailableDetails = "S-Amenity Available Details"
    val staffActivities = "S-Activites List"
    val residentEventDetails = "R-Event Details"
    val staffEventDetails = "S-Event Details"
    /**
     * Holds the same text as conciergePrefix, so labels built from either field cannot be told
     * apart in reports.
     */
    val residentOrderHistoryDetails = "R-Concierge "
    val residentOrderHistoryList = "R-Order History List"
    val staffTasksList = "S-Tasks List"
    val residentTaskDetails = "R-Task Details"
    val staffTaskDetails = "S-Task Details"
    val residentEventDateFilter = "R-Event Date Filter"
    val staffEventDateFilter = "S-Event Date Filter"
    val staffSelectProperty = "S-SelectProperty"
    val residentReservationDetails = "R-Reservation Details"
    val staffReservationDetails = "S-Reservation Details"
    val residentWebviewActivity = "R-WebView"
    val staffWebviewActivity = "S-WebView"
    val staffCustomScanner = "S-BarCode Scanner"
    val residentEditGuestInfoActivity = "R-Edit Visitor Info"
    val residentVisitorDetails = "R-Visitor Details"
    val staffVisitorDetails = "S-Visitor Details"
    val residentGuestDetails = "R-Guest Details"
    val residentConfirmGuestDetails = "R-Confirm Visitor Details"
    val residentTimeSelectActivity = "R-Visitor Time Select"
    val residentCategorySelectActivity = "R-Visitor Category Select"
    val residentGuestDetailsSchedule = "R-Visitor Details Schedule"
    val staffGuestDetailsSchedule = "S-Visitor Details Schedule"
    val residentAddBulkVisitor = "R-Add Bulk Visitor"
    val staffAddBulkVisitor = "S-Add Bulk Visitor"
    val residentValidVisitor = "R-Valid Visitor"
    val staffValidVisitor = "S-Valid Visitor"
    val residentAddGuestManually = "R-Add New Visitor"
    val staffAddNewVisitor = "S-Add New Visitor"
    val staffNewsfeed = "S-Newsfeed"
    val staffManagementNews = "S-Management News"
    val staffAmenities = "S-Amenities"
    val residentAmenityItemDetails = "R-Amenity Item Details"
    val staffAmenityItemDetails = "S-Amenity Item Details"
    val amenitiesResidentFragment = "R-Amenities List"
    val amenitiesStaffFragment = "S-Amenities List"
    val residentChatGroupInfo = "R-Chat Group Info"
    val staffChatGroupInfo = "S-Chat Group Info"
    val residentAddAdminsActivity = "R-Add Group Admin"
    val staffAddAdminsActivity = "S-Add Group Admin"
    val residentChangeGroupName = "R-Change Group Name"
    val staffChangeGroupName = "S-Change Group Name"
    val residentCreateChat = "R-Create Chat"
    val staffChatsList = "S-Chats List"
    val staffCreateChat = "S-Create Chat"
    val residentAddBankAccountPlaid = "R-Add Bank Account Plaid"
    val residentAutoPayment = "R-Auto Payment"
    /**
     * residentVendorServiceDetails and residentVendorServiceBookStep1 both equal
     * conciergeServicePrefix, so screens labelled with them share one name.
     */
    val residentVendorServiceDetails = "R-Concierge-s "
    val residentVendorServiceBookStep1 = "R-Concierge-s "
    /**
     * Starts with a space like the suffixes above, so it reads correctly only after some other
     * text.
     */
    val residentVendorServiceBookStep3 = " Payment"
    val residentVendorServiceForBooking = "R-Concierge-v "
    val residentBookedServices = " Booking List"
    val residentCartActivity = "R-Cart Payment"
    val residentPdfViewActivity = "R-Pdf View"
    val staffPdfViewActivity = "S-Pdf View"
    val residentDocViewActivity = "R-Document View"
    val staffDocViewActivity = "S-Document View"
    /**
     * Unlike the screen labels, the values from here to quickActionButtonEvent are snake_case
     * event names.
     */
    val managementCTAButtonEvent = "management_update_cta_button_event"
    val eventCTAButtonEvent = "event_cta_button_event"
    val quickActionButtonEvent = "shortcut_button_tapped"
    val residentAllowedResidents = "R-Allowed Residents"
    val staffEditEntry = "S-Edit Entry"
    val residentDoNotDisturb = "R-Do Not Disturb"
    val residentSpecificTimeDoNotDisturb = "R-DND Specific Time"
    val staffSpecificTimeDoNotDisturb = "S-DND Specific Time"
    val packageTypeEvent = "package_type"
    val residentAssignmentsList = "R-Assignment List"
    val staffAssignmentDetails = "S-Assignment Details"
    val staffAddAssignment = "S-New Assignment"
    val residentAssignmentDetails = "R-Assignment Details"
    val staffAssignmentsList = "S-Assignment List"
    val staffVisitorsPreauthorizedList = "S-Visitor PreAuthorized List"
    /**
     * Same value as staffVisitorDetails, so both screens report under one label.
     */
    val staffVisitorPreAuthorizeDetails = "S-Visitor Details"
    val staffActivityDetails = "S-Activity Details"
    val staffAddActivity = "S-Add Activity"
    val staffSelectUnit = "S-Select Unit"
    val staffReservationDisclaimer = "S-Reservation Disclaimer"
    val residentFormsList = "R-Forms List"
    val residentFormsDetails = "R-Forms Details"
    val residentCardsList = "R-Card List"
    val residentAddCard = "R-Add Card"
    val residentBankAccountList = "R-Saved Bank Accounts"
    val residentAddBankAccounts = "R-Add Bank Account"
    /**
     * Ends with an underscore, so this value needs a reason or other text appended before it forms
     * a full event name.
     */
    val logoutEvent = "logout_"
    val staffEditTaskScreen = "S-Edit Task"
    val staffAddTaskScreen = "S-Add Task"
    val staffSelectResident = "S-Select Resident"
    val staffPackageSelectUnit = "S-Package-Select Unit"
    val staffPackageSelectResident = "S-Package-Select Resident"
    val staffPackageEdit = "S-Scanning Instruction/Edit"
    val staffPackageScanActivity = "S-Package Scanner"
    val staffTaskCompleteScreen = "S-Task Complete"
    val staffFormsList = "S-Forms List"
    val staffFormsDetails = "S-Forms Details"
    val staffAssignmentsCategorySelect = "S-Select Assignment Category"
    val staffSubmitEmergencyWorkOrder = "S-Emergency WorkOrder"
    val residentCallActivity = "R-Calling"
    val residentBookingList = "R-Booking List"
    val residentAddWorkOrderScreen = "R-Add Work Order"
    val staffAddWorkOrderScreen = "S-Add Work Order"
    val staffAddLaborFragmentScreen = "S-Add Labor"
    val staffAddMaterialActivity = "S-Add Material"
    /**
     * One of the few labels with neither the "R-" nor the "S-" prefix.
     */
    val groupChatParticipants = "Group Chat Participants"
    val staffNewBookingFullDayDaily = "S-New Booking FullDay Daily"
    val residentNewBookingFullDayDaily = "R-New Booking FullDay Daily"
    val staffNewBookingFullDayHourly = "S-New Booking FullDay Hourly"
    val residentNewBookingFullDayHourly = "R-New Booking FullDay Hourly"
    val residentNewBookingHourly = "R-New Booking Hourly"
    val staffNewBookingHourly = "S-New Booking Hourly"
    val residentCommunityMarketplaceFilterScreen = "R-Community Marketplace Filter Screen"
    val staffCommunityMarketplaceFilterScreen = "S-Community Marketplace Filter Screen"
    val residentCommunityNewsFeedFilterScreen = "R-Community NewsFeed Filter Screen"
    val staffCommunityNewsFeedFilterScreen = "S-Community NewsFeed Filter Screen"
    val residentCommunityEventFilterScreen = "R-Community Event Filter Screen"
    val staffCommunityEventFilterScreen = "S-Community Event Filter Screen"
    val residentPostTypeScreen = "R-Post Type Screen"
    val staffPostTypeScreen = "S-Post Type Screen"
    val residentCategoryTypeScreen = "R-Category Type Screen"
    val staffCategoryTypeScreen = "S-Category Type Screen"
    val residentEventTypeScreen = "R-Event Type Screen"
    val staffEventTypeScreen = "S-Event Type Screen"
    val staffReservationFragment = "S-Staff Reservation List"
    val amenityFilterFragment = "S-Staff Amenity Filter"
    val staffStatusFilter = "S-Staff Status Filter"
    val staffReservationDateFilter = "S-Staff Date Filter"
    val residentReservationDateFilter = "R-Reservation Date Filter"
    val communityFeedPostedEvent = "community_feed_posted"
    val communityFeedDetailViewedEvent = "community_feed_detail_viewed"
    val residentPaymentHistoryFilter = "R-Payment History Filter"
    val residentQRCodeActivity = "R-Personal QR Code"
    val residentTotalAmountBooking = "R-Total Amount Booking"
    val staffPackageFilter = "S-Package Search Screen"
    val staffVisitorFilter = "S-Visitor Search Screen"
    val staffReservationFilter = "S-Reservation Search Screen"
    val staffActivityFilter = "S-Activity Search Screen"
    val staffTaskFilter = "S-Task Search Screen"
    val staffValetFilter = "S-Valet Search Screen"
    val staffWorkOrderFilter = "S-Work Order Search Screen"
    val staffAssignmentFilter = "S-Assignment Search Screen"
    val staffQRCodeActivity = "S-Personal QR Code"
    val staffEditProfile = "S-Edit Profile"
    val residentEditProfile = "R-Edit Profile"
    val staffTotalAmountBooking = "S-Total Amount Booking"
    val residentSlotBooking = "R-Slot Booking"
    val staffSlotBooking = "S-Slot Booking"
    val residentMobileKeyAccess = "R-Mobile key Access"
    val staffMobileKeyAccess = "S-Mobile key Access"
    val residentDoorAccess = "R-Door Access"
    val staffDoorAccess = "S-Door Access"
    val residentHomeFragment= "R-Home Screen"
    val residentHowItWorks= "R-Hid Instructions"
    val residentVideoPlayer= "R-Video Player"
    /**
     * Event name sent by nfcDoorAccessEventLog.
     */
    val nfcTapped = "nfc_tapped"
    val residentLifeStartClassList = "R-LifeStart Class List"
    val residentLifeStartClassDetails = "R-LifeStart Class Details"

    val residentSmartHomeRoomListScreen = "R-Smart Home Room List"
    val residentSmartHomeThermostatScreen = "R-Smart Home Thermostat"
    val staffSmartHomeRoomListScreen = "S-Smart Home Room List"
    val staffSmartHomeThermostatScreen = "S-Smart Home Thermostat"
    val residentSmartHomeDimmerScreen = "R-Smart Home Dimmer"
    val staffSmartHomeDimmerScreen = "S-Smart Home Dimmer"
    val residentSmartHomeBlindsScreen = "R-Smart Home Blinds"
    val staffSmartHomeBlindsScreen = "S-Smart Home Blinds"

    val residentMarketPlaceCommentDetails = "R-Marketplace Comment Details"
    val staffMarketPlaceCommentDetails = "S-Marketplace Comment Details"

    val residentNewPostMarketplace = "R-New Marketplace Post"
    val staffNewPostMarketplace = "S-New Marketplace Post"

    /**
     * Event name used by tabBarClickEventLog; the keys after it are bundle parameters or event
     * names used by the helpers below.
     */
    val tabSelected = "tab_selected"
    val serviceId = "serviceId"
    val serviceName = "serviceName"
    val ctaUrl = "ctaURL"
    val screenName = "screenName"
    /**
     * Methods below take a parameter also called position, so they must write this.position to
     * reach this key rather than the Int argument.
     */
    val position = "position"
    /**
     * Event name sent by conciergeVisibleRowEventLog; its text is kept exactly as the reports
     * expect.
     */
    val conciergeVisibleEvent = "perks_visibile"
    val hasAttachment = "has_attachment"
    val isManagementPost = "is_management_post"
    val isRisePost = "is_rise_post"
    val visibleRow = "visible_row"
    val title = "title"
    val isSuccess = "is_success"

    /**
     * Private event names sent by logDiscoverEvent and the two logFeatureSelectEvent overloads.
     */
    private val discoverEventTapped: String="discover_button_tapped"
    private val featureEventSelected: String="feature_selected"

    /**
     * Every helper ends here. The default baseUrl is taken from the given dataManager, then from
     * App.dataManager, and only if both yield null does it become BaseUtil.prodUrl, in which case
     * the event is sent. fbAnalytics is a fallback client, used only when the app-wide one is
     * unavailable.
     */
    fun sendFirebaseAnalyticsCustomEvent(eventName: String,
                                         bundle: Bundle,
                                         dataManager: DataManager? = null,
                                         fbAnalytics: FirebaseAnalytics? = null,
                                         baseUrl: String = dataManager?.baseUrl
                                             ?: App.dataManager?.baseUrl ?: BaseUtil.prodUrl)  {
        // Starts as the caller's client and is replaced below once the URL check passes.
        var firebaseAnalytics: FirebaseAnalytics? = fbAnalytics
        // Declared as a val without a value so that each branch of the if assigns it exactly once.
        val propertyValue: String?
        var tenantValue = ""
        // Stays empty when the data manager has no user id, so setUserId then receives an empty
        // string.
        var userId = ""
        if (dataManager != null) {
            propertyValue = dataManager.getPropertyName() ?: ""
            userId = dataManager.getUserId() ?: ""
            // Only residents get a tenant value (their unit number); for staff the tenant user
            // property is set to an empty string.
            if (dataManager.isResident()) {
                tenantValue = dataManager.getUnitNumber() ?: ""
            }
        } else {
            // With no DataManager argument, the app-wide App.dataManager supplies the same three
            // values.
            propertyValue = App.dataManager.getPropertyName() ?: ""
            userId = App.dataManager.getUserId() ?: ""
            if(App.dataManager.isResident()) {
                tenantValue = App.dataManager.getUnitNumber() ?: ""
            }
        }
        // Events are only sent for the production environment
        if (baseUrl == BaseUtil.prodUrl) {
             // The app-wide AnalyticsApplication client takes priority over fbAnalytics. If that
             // property has not been set yet, reading it throws
             // UninitializedPropertyAccessException, which is swallowed so the caller's client
             // stays in use.
             try {
                 firebaseAnalytics = AnalyticsApplication.firebaseAnalytics
            } catch (_: UninitializedPropertyAccessException) { }
            // User property values go through getPropertyName so long property names are cut to 36
            // characters, which is the Firebase limit on user property values.
            firebaseAnalytics?.setUserProperty(propertyName, getPropertyName(propertyValue))
            firebaseAnalytics?.setUserProperty(tenant, tenantValue)
            firebaseAnalytics?.setUserId(userId)
            // All four calls use safe calls, so with no client available nothing is set or logged
            // and no error is raised.
            firebaseAnalytics?.logEvent(eventName, bundle)
        }
    }
    /**
     * Returns "" for null, otherwise at most the first 36 characters; a 40-character name loses
     * its last 4, while a 36-character name is returned unchanged.
     */
    fun getPropertyName(string: String?): String {
        if(string == null){
            return ""
        }
        return if(string.length > 36) {
            string.substring(0, 36)
        } else {
            string
        }
    }
    /**
     * position is a zero-based index into discoverItems and must be in range, because, unlike
     * logFeatureSelectEvent, this method has no bounds check before indexing. The bundle records
     * the list size, the 1-based position, the tapped link's title and type, the property and
     * where the tap came from.
     */
    fun logDiscoverEvent(position: Int,
                         discoverFrom: String,
                         discoverItems: List<DiscoverLinkResult>,
                         dataManager: DataManager? = null,
                         fbAnalytics: FirebaseAnalytics? = null,
                         baseUrl: String = dataManager?.baseUrl?: App.dataManager?.baseUrl ?: BaseUtil.prodUrl){

        // A null property name from either data manager is turned into "", so the property
        // parameter is always present in this event.
        var propertyValue:String?=""
        if(dataManager != null){
            propertyValue = dataManager.getPropertyName()
            if (propertyValue == null)
                propertyValue = ""
        }else{
            propertyValue = App.dataManager.getPropertyName()
            if (propertyValue == null)
                propertyValue = ""
        }
        val bundle = Bundle()
        bundle.putInt(totalAvailable, discoverItems.size)
        // Reported 1-based: the first item (index 0) is logged as position 1, and with 5 items the
        // last (index 4) is logged as 5, matching total_available.
        bundle.putInt(this.position, position+1)
        bundle.putString(discoverName, discoverItems[position].linkTitle)
        bundle.putString(property, propertyValue)
        // A missing link type is logged as 0.
        bundle.putInt(linkType, discoverItems[position].linkType ?: 0)
        bundle.putString(locationFrom, discoverFrom)
        // baseUrl is passed through, so an explicit override given to this method also decides
        // whether the event is sent.
        sendFirebaseAnalyticsCustomEvent(discoverEventTapped, bundle, dataManager, fbAnalytics, baseUrl)
    }



    /**
     * Returns without logging when position is outside the list. With an empty list size-1 is -1,
     * so every position is rejected. With 3 items, position 3 fails the check (3 > 2) while 0 to 2
     * pass.
     */
    fun logFeatureSelectEvent(context: Context,
                              position: Int,
                              featureItemList: ArrayList<FeatureServiceCategory>,
                              dataManager: DataManager? = null,
                              fbAnalytics: FirebaseAnalytics? = null){
        if(position < 0 || position > featureItemList.size-1) {
            return
        }
        val bundle = Bundle()
        var propertyValue: String? = ""
        if(dataManager != null){
            propertyValue = dataManager.getPropertyName() ?: ""
            // The resident_type value is a localized string from the Context:
            // BaseUtil.getResidentString for residents, R.string.common_staff_label otherwise. It
            // can therefore differ with device language.
            bundle.putString(residentType, if(dataManager.isResident())
                BaseUtil.getResidentString(context)
            else context.getString(R.string.common_staff_label))
        }else{
            propertyValue = App.dataManager.getPropertyName() ?: ""
            bundle.putString(residentType, if(App.dataManager.isResident())
                BaseUtil.getResidentString(context)
            else context.getString(R.string.common_staff_label))
        }
        // Same layout as the discover event: list size, then the 1-based position of the chosen
        // item.
        bundle.putInt(totalAvailable, featureItemList.size)
        bundle.putInt(this.position, position+1)
        bundle.putString(featureName, featureItemList[position].name)
        bundle.putString(property, propertyValue)
        // No baseUrl is passed, so the default derived from dataManager or App.dataManager decides
        // whether the event is sent.
        sendFirebaseAnalyticsCustomEvent(featureEventSelected, bundle, dataManager, fbAnalytics)
    }

    /**
     * Overload for MenuItem lists with the same steps as the FeatureServiceCategory version; both
     * send feature_selected, so their bundles should be kept in step when either changes.
     */
    fun logFeatureSelectEvent(context: Context,
                              position: Int,
                              featureItemList: List<MenuItem>,
                              dataManager: DataManager? = null,
                              fbAnalytics: FirebaseAnalytics? = null){
        // Same range guard as the other overload; an empty list or an index at or past the size
        // logs nothing.
        if(position < 0 || position > featureItemList.size-1) {
            return
        }
        val bundle = Bundle()
        var propertyValue: String? = ""
        if(dataManager != null){
            propertyValue = dataManager.getPropertyName() ?: ""
            bundle.putString(residentType, if(dataManager.isResident())
                BaseUtil.getResidentString(context)
            else context.getString(R.string.common_staff_label))
        }else{
            propertyValue = App.dataManager.getPropertyName() ?: ""
            bundle.putString(residentType, if(App.dataManager.isResident())
                BaseUtil.getResidentString(context)
            else context.getString(R.string.common_staff_label))
        }
        bundle.putInt(totalAvailable, featureItemList.size)
        bundle.putInt(this.position, position+1)
        bundle.putString(featureName, featureItemList[position].name)
        bundle.putString(property, propertyValue)
        sendFirebaseAnalyticsCustomEvent(featureEventSelected, bundle, dataManager, fbAnalytics)
    }


    /**
     * Requires a non-null DataManager. The property parameter is left out entirely when the
     * property name is null, whereas the feature and discover helpers put "" in that case.
     */
    fun conciergeVisibleRowEventLog(context: Context,
                                    visibleRowValue: Int,
                                    categoryTitle: String,
                                    dataManager: DataManager,
                                    fbAnalytics: FirebaseAnalytics? = null){
        val bundle = Bundle()
        dataManager.getPropertyName()?.let { bundle.putString(property, it) }
        bundle.putString(residentType, if(dataManager.isResident())
            BaseUtil.getResidentString(context)
        else context.getString(R.string.common_staff_label))
        // The visible row count is recorded as given, with no 1-based adjustment.
        bundle.putInt(visibleRow, visibleRowValue)
        bundle.putString(title, categoryTitle)
        sendFirebaseAnalyticsCustomEvent(conciergeVisibleEvent, bundle, dataManager, fbAnalytics)
    }

    /**
     * Logs one nfc_tapped event whose is_success flag is the door-open result; there is no
     * resident_type here, only the property when it is known.
     */
    fun nfcDoorAccessEventLog(isDoorOpen:Boolean,
                              dataManager: DataManager,
                              fbAnalytics: FirebaseAnalytics? = null){
        val bundle = Bundle()
        dataManager.getPropertyName()?.let { bundle.putString(property, it) }
        bundle.putBoolean(isSuccess, isDoorOpen)
        sendFirebaseAnalyticsCustomEvent(nfcTapped, bundle, dataManager, fbAnalytics)
    }

    /**
     * Unlike the feature and discover helpers, position is stored exactly as passed, with no +1. A
     * caller passing a zero-based tab index therefore reports the first tab as 0.
     */
    fun tabBarClickEventLog(context: Context,
                            position: Int,
                            tabName: String,
                            dataManager: DataManager,
                            fbAnalytics: FirebaseAnalytics? = null){
        val bundle = Bundle()
        dataManager.getPropertyName()?.let { bundle.putString(property, it) }
        bundle.putString(residentType, if(dataManager.isResident())
            BaseUtil.getResidentString(context)
        else context.getString(R.string.common_staff_label))
        bundle.putInt(this.position, position)
        // The tab name goes under the shared "name" key, the same key that feature events use for
        // the feature name.
        bundle.putString(featureName, tabName)
        sendFirebaseAnalyticsCustomEvent(tabSelected, bundle, dataManager, fbAnalytics)

    }

}
