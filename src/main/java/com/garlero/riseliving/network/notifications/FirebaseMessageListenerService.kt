/*
 * Receives Firebase Cloud Messaging pushes for logged-in residents and staff, and turns each one
 * into a device logout, a lock-credential reset, a call notification, a screen refresh, an in-app
 * dialog, a system notification, or nothing. onMessageReceived checks login state and hands the
 * message to processPushNotifications. That method first consumes typed control messages (those
 * with pushNotificationType). For untyped messages it then builds a tap intent, a title and a
 * body. With no foreground activity the result is a system notification. Otherwise the
 * updateDetails* methods refresh the visible screen, and the sendToast* methods choose between a
 * dialog on the current BaseActivity and a system notification, mostly by comparing
 * App.currentActivity and its currentVisibleFragment with the screen that shows the item.
 */
package com.garlero.riseliving.network.notifications

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.AddAdminsActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.ChangeGroupNameActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.messages.MessagesActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

@AndroidEntryPoint(FirebaseMessagingService::class)
class FirebaseMessageListenerService : Hilt_FirebaseMessageListenerService() {

    /**
     * Holds the session and role state read throughout: isActive, isResident, userType, and the
     * VingCard and Schlage flags. It also receives the unread badge count.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Supplies the property capability flags and the do-not-disturb check, and is handed to
     * NotificationHelper before any notification is built.
     */
    @Inject
    lateinit var dbHelper: DBHelper


    var alertDialog: AlertDialog? = null

    /**
     * Called when the messaging token changes. The new token is only logged here;
     * BaseUtil.updateFirebaseToken receives the context and a true flag, not the token value.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken : $token")
        BaseUtil.updateFirebaseToken(applicationContext, true)
    }

    /**
     * FirebaseMessagingService calls this off the main thread, so UI work further down goes
     * through runOnUiThread, which queues a block for the main thread.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("onMessageReceived $remoteMessage")
        Timber.d("onMessageReceived data: ${remoteMessage.data}")
        Timber.d("onMessageReceived notification ${remoteMessage.notification}")

        // isActive may be null. Together with the check below, a message goes on when either this
        // flag or BaseUtil.isLoggedInUser is true, and is dropped only when neither is; false and
        // null both count as not logged in.
        val isLoggedInResidentOrStaff = dataManager.isActive

        // Example: isActive null and isLoggedInUser true gives (true && false), so processing
        // continues. isActive false and isLoggedInUser false returns with nothing done beyond the
        // debug logs above.
        if (isLoggedInResidentOrStaff != true && BaseUtil.isLoggedInUser(applicationContext) != true)
            return

        processPushNotifications(remoteMessage)
    }

    /**
     * Dispatches one message, and the order of its steps matters. Control messages identified by
     * pushNotificationType are handled and return first, and only messages without that key reach
     * the display logic after them. Within the display logic, do-not-disturb can still drop a
     * message before any intent, event or notification is produced.
     */
    private fun processPushNotifications(remoteMessage: RemoteMessage) {
        // Every message that passes the login check is handed to DallanexHelper first, before any
        // type filtering, so the helper also sees the types that return early below.
        Timber.d("processPushNotifications  $remoteMessage")

        //LET DALLANEX HELPER PROCESS THE MESSAGE DATA
        if (remoteMessage?.data != null)
            (DallanexHelper.getInstance(applicationContext) as DallanexHelper).processFirebaseReceivedMessage(remoteMessage.data)


        // Set before any NotificationHelper create or playMusic call below, so every notification
        // path runs after the helper has the injected DBHelper.
        NotificationHelper.setDBHelper(dbHelper)
        // Null for messages without a type, and null skips every typed branch below. Any non-null
        // value ends processing in one of those branches.
        val messageType: String? = remoteMessage.data["pushNotificationType"]

        // Operator precedence groups this as (non-null and valet with isDeleted "yes") or
        // device_deleted_by_pm. The nullable equals returns false for a null type, so the null
        // check only guards the valet half. Example: type valet with isDeleted "yes" logs out
        // here, while type valet without that key falls through to the valet toast branch below.
        if (messageType != null &&
            (messageType.equals("valet") && remoteMessage.data["isDeviceDeleted"] != null &&
                    remoteMessage.data["isDeviceDeleted"] == "yes")
            || messageType.equals("device_deleted_by_pm")
        ) {
            // Logs the user out with the reason "device_deleted_by_pm". The third argument tells
            // BaseUtil whether an activity is currently in front; it is computed with an as? cast,
            // so it becomes false when the application object is not an App.
            BaseUtil.logoutUnAuthorizedUser(
                this,
                "device_deleted_by_pm",
                (applicationContext as? App)?.currentActivity != null,
                false,
                null
            )
            // Nothing else runs for a deleted device: no category event, dialog or notification.
            return
        }


        //CHECK RESIDENT UNLOCKING VINGCARD ACCESS TOKEN HAS BEEN REVOKED
        if (messageType == "vingcard_endpoint_delete") {
            // The reset block runs on the main thread. Because this callback normally runs off
            // that thread, the block is queued and the method returns before it executes, so the
            // checks inside read state as of when the block runs.
            baseContext.runOnUiThread {
                // Acts only when the property uses VingCard, the endpoint is set up, and
                // isVingCardKeyWasRevoked is exactly false; a null flag also skips the reset.
                if (dbHelper.isVingCardProperty
                    && dataManager.isVingCardEndPointSetup
                    && dataManager.isVingCardKeyWasRevoked == false
                ) {
                    // Scanning is stopped before the stored VingCard data is reset, and then both
                    // revoke flags are written to the "loginData" preferences. apply writes to
                    // disk in the background but updates the in-memory preferences at once, so
                    // readers reacting to the event below already see the flags.
                    VingCardHelper.getInstance(applicationContext).stopScanning()
                    dataManager.resetVingCardData()
                    getSharedPreferences(
                        "loginData",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                        .putBoolean("isVingCardKeyWasRevoked", true)
                        .putBoolean("SHOW_VINGCARD_KEY_REVOKED_MESSAGE", true).apply()
                    // Posted last, so subscribers run after the preference flags are in place.
                    EventBus.passEvent(Event().getVingCardRevokeEvent())
                }
            }
            return
        }

        //CHECK FOR SCHLAGE RESIDENT
        if (messageType == "schlage_credentials_revoked") {
            // Same pattern as VingCard. On the main thread, and only when the property uses
            // Schlage and the user is registered there, the Schlage setup is reset, two flags go
            // into "loginData", and then an event is posted.
            baseContext.runOnUiThread {
                if (dbHelper.isSchlageProperty
                    && dataManager.isUserRegisteredOnSchlage()) {
                    SchlageHelper.getInstance(applicationContext).resetSchlageSetup()
                    getSharedPreferences(
                        "loginData",
                        Context.MODE_PRIVATE
                    ).edit()
                        .putBoolean("isSchlageCredentialsRevoked", true)
                        .putBoolean("showSchlageCredentialsRevokedMessage", true).apply()
                    EventBus.passEvent(Event().getSchlageCredentialsRevokeEvent())
                }
            }
            return
        }

        //CHECK FOR DALLANEX RESIDENT
        if (messageType == "dallanex_access_profile_revoked") {
            // Ends here; the only handling this type gets in this method is the DallanexHelper
            // call at the top.
            return
        }

        //IS VISITOR CALL DO NOT SHOW IN APP IN CALL SCREEN
        val isVisitorCall = remoteMessage.data["category"]?.contains("Visitors") == true
        // While CallActivity is in front, no incoming-call notification is shown. The message then
        // falls to the branches below: with a type it returns at the last typed check, and without
        // one it continues to the display path.
        if (isVisitorCall && remoteMessage.data.containsKey("twilio_access_token")
            && (applicationContext as? App)?.currentActivity !is CallActivity
        ) {
            (CallNotificationHandler.getInstance(applicationContext) as CallNotificationHandler).showCallNotification(
                remoteMessage.data
            )
            return
        } else if (messageType?.contains("kioskEndCall") == true && remoteMessage.data.containsKey("twilloRoom")) {
            (CallNotificationHandler.getInstance(applicationContext) as CallNotificationHandler).cancelCallNotification(
                remoteMessage.data
            )
            return
        } else if (messageType?.contains("valet") == true) {
            if ((applicationContext as App).currentActivity is ResidentHostActivity)
                // residentValetToastUi is called at once on this thread to build the block; only
                // the block it returns runs on the main thread.
                baseContext.runOnUiThread(
                    residentValetToastUi(
                        (applicationContext as App).currentActivity as ResidentHostActivity, remoteMessage
                    )
                )
            return
        } else if (messageType != null)
            return


        // userType "3" selects this do-not-disturb rule and later sends foreground messages to
        // updateDetailsStaff and sendToastStaff. The intent and background-notification choices
        // use isResident instead, and the two are separate DataManager values.
        if (dataManager.userType?.equals("3") == true) {
            // During do-not-disturb time the message continues only on MessagesActivity or
            // ChatActivity. Otherwise it is dropped entirely, with no event, dialog, notification
            // or badge update. With no foreground activity both is-checks fail, so the message is
            // dropped too.
            if (dbHelper.isDisturbTime(applicationContext, dataManager)) {
                if ((applicationContext as App).currentActivity is MessagesActivity
                    || (applicationContext as App).currentActivity is ChatActivity) {
                    // Move ahead
                } else
                    return
            }
        } else {
            // Same rule for other user types, but the allowed screens are ResidentHostActivity
            // (with any fragment) and ChatActivity.
            if (dbHelper.isDisturbTime(applicationContext, dataManager)) {
                if ((applicationContext as App).currentActivity is ResidentHostActivity
                    || (applicationContext as App).currentActivity is ChatActivity) {
                    // Move ahead
                } else
                    return
            }
        }

        // resultIntent stays an empty Intent if building it below throws, and notificationType
        // stays empty if the lookup throws.
        var resultIntent = Intent()
        var finalAlertMessage = ""
        var notificationType = ""

        try {
            // notification_category is kept apart from category. It goes to playMusic and decides
            // the Marketplace rewrite, and a missing key becomes an empty string.
            notificationType = remoteMessage.data["notification_category"] ?: ""
            if (notificationType == "market_place")
                // Written into the message's own data map before the intent is built, so the
                // intent helpers, the category event and the display branches all read
                // "Marketplace". Any exception from this write or from the helpers is caught below
                // and leaves resultIntent empty.
                remoteMessage.data["category"] = "Marketplace"
            // The helpers get a HashMap copy of the data, so nothing they change reaches
            // remoteMessage. Staff versus resident is chosen here by isResident, not by userType.
            resultIntent = if (!dataManager.isResident)
                GettingIntentHelper.getIntentForStaff(HashMap(remoteMessage.data), baseContext)
            else
                GettingIntentHelper.getIntentForResident(HashMap(remoteMessage.data), baseContext)

        } catch (e: Exception) {
            // Failures are only logged; processing continues with whatever values were assigned
            // before the throw.
            e.printStackTrace()
            Timber.d("Error getting intent ${e.message}")
        }

        // Declared var because it is overwritten with "Chat" for chat messages and may then be
        // overwritten with "Marketplace". Only this local changes; the data map keeps its own
        // value for updateDetails*, the background path and the category event.
        var category = remoteMessage.data["category"]
        // The key is the literal text "$state"; the backslash only stops Kotlin string templating.
        val stateKey = remoteMessage.data["\$state"]
        // Holds the whole message body, which for chat replies also carries the sender's name.
        val chatSender = remoteMessage.data["message"]
        // Filled in by the chat/non-chat split below and passed to every dialog and notification
        // call.
        var alertTitle = ""


        // A message counts as chat when its state is "chat" or its body contains "replied" or
        // "comment", so a non-chat body that contains either word is treated as chat too.
        val isChat = stateKey == "chat" ||
        chatSender?.contains("replied") == true ||
                chatSender?.contains("comment") == true

        if (isChat) {
            // Example: the body "Chat: X replied - see you" gives substringAfter(": ") = "X
            // replied - see you", then substringBefore(" replied") = "X" as the title. If ": " is
            // missing, substringAfter keeps the whole body before the trim at " replied".
            if (chatSender != null && chatSender.contains("replied")) {
                val senderName = chatSender?.substringAfter(": ")?.substringBefore(" replied")
                alertTitle = senderName.toString()
            } else {
                // Chat messages without "replied" use the title key, and toString turns a missing
                // title into the text "null".
                alertTitle = remoteMessage.data["title"].toString()
            }

            // Continuing the example, substringAfter("replied - ") yields "see you". A body
            // without that delimiter is kept whole, and a null body becomes the text "null".
            finalAlertMessage = chatSender?.substringAfter("replied - ").toString()
            // Sends the sendToast* call to its Chat branch, whatever the data's category says.
            category = "Chat"
        } else {
            // Non-chat messages fall back to empty strings rather than "null".
            alertTitle = remoteMessage.data["title"] ?: ""
            finalAlertMessage = chatSender ?: ""
        }

        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)

        // The market_place check runs again after the chat step, so a marketplace comment that was
        // set to "Chat" ends up as "Marketplace" and takes sendToast*'s Marketplace branch. The
        // Boolean is true when the body contains either visitor-entry phrase, and it is passed to
        // notification creation and playMusic.
        val isAlertNewVisitor = try {
            if (notificationType == "market_place")
                category = "Marketplace"
            chatSender?.contains("can we let them in?") == true ||
                    chatSender?.contains("should we allow entry?") == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // Posts a category event for every message with a non-empty category, in the foreground or
        // the background, before any display decision. It uses the data map's category, which
        // includes the Marketplace rewrite but not the local "Chat" override.
        if (remoteMessage.data.containsKey("category") == true) {
            val cat = remoteMessage.data["category"]
            cat?.let {
                if (it.isNotEmpty()) {
                    EventBus.passEvent(Event().getNewsPostEventsUpdate(applicationContext, it))
                }
            }
        }

        // With no foreground activity the message becomes a system notification. Messages without
        // a category, or with an isDeleted key, get none, but the badge below is still updated.
        if ((applicationContext as App).currentActivity == null) {
            if (remoteMessage.data["category"]?.isNotEmpty() == true && !remoteMessage.data.containsKey("isDeleted")) {
                if (remoteMessage.data["category"] == "beacon_alert") {
                    // Ids come from the current time truncated to Int, so notifications posted at
                    // different milliseconds get different ids and do not replace each other.
                    // beacon_alert falls back to a string-resource title when the title key is
                    // missing.
                    NotificationHelper.createSingleNotification(
                        applicationContext, System.currentTimeMillis().toInt(),
                        finalAlertMessage, remoteMessage.data["title"]
                            ?: applicationContext.getString(R.string.user_beacon_alert), resultIntent, "beacon_alert"
                    )
                } else if (remoteMessage.data["category"] == "News" &&
                    remoteMessage.data.containsKey("notification_category") &&
                    remoteMessage.data["notification_category"] == "emergency_news"
                ) {
                    // Emergency news needs category "News" together with notification_category
                    // "emergency_news", and passes its own type string down the same
                    // single-notification path.
                    NotificationHelper.createSingleNotification(
                        applicationContext, System.currentTimeMillis().toInt(),
                        finalAlertMessage, alertTitle, resultIntent, "emergency_news"
                    )
                } else {
                    // Residents get createNotification, which receives the whole RemoteMessage and
                    // the icon key but not resultIntent. Staff get createSingleNotification with
                    // the intent built above.
                    if (dataManager.isResident) {
                        NotificationHelper.createNotification(
                            applicationContext,
                            remoteMessage,
                            System.currentTimeMillis().toInt(),
                            remoteMessage.data["category"],
                            finalAlertMessage,
                            alertTitle,
                            remoteMessage.data["icon"],
                            isAlertNewVisitor
                        )
                    } else {
                        NotificationHelper.createSingleNotification(
                            applicationContext, System.currentTimeMillis().toInt(),
                            finalAlertMessage, alertTitle, resultIntent, remoteMessage.data["category"]
                        )
                    }
                }
            }
            //UPDATING UNREAD NOTIFICATIONS COUNT
            if (remoteMessage.data["badge"] != null && remoteMessage.data["badge"]?.isNotEmpty() == true)
                // The badge is parsed with toInt outside any try, so a non-numeric value throws
                // here; an empty or missing badge is skipped. Only this background path stores the
                // count directly.
                remoteMessage.data["badge"]?.let {
                    dataManager.setTotalUnreadNotificationsCountResident(it.toInt()) }
        } else {
            // In the foreground, beacon alerts still become system notifications rather than
            // dialogs.
            if (remoteMessage.data["category"] == "beacon_alert") {
                NotificationHelper.createSingleNotification(
                    applicationContext, System.currentTimeMillis().toInt(),
                    finalAlertMessage, remoteMessage.data["title"] ?: applicationContext.getString(R.string.user_beacon_alert),
                    resultIntent, "beacon_alert"
                )
            } else {
                // For Staff details
                if (dataManager.userType?.equals("3") == true) {
                    // The visible screen is refreshed first, and then a dialog or fallback
                    // notification is chosen. chat_type is parsed with toInt, so a non-numeric
                    // value throws before either step runs.
                    updateDetailsStaff(
                        stateKey, remoteMessage.data["category"],
                        remoteMessage.data["isDeleted"], finalAlertMessage, remoteMessage.data["state_id"],
                        remoteMessage.data["chat_type"]?.toInt(), remoteMessage
                    )

                    // For an activity_details state, the state key replaces the category, so
                    // sendToastStaff takes its Activity branch.
                    if (stateKey == "activity_details")
                        sendToastStaff(alertTitle, stateKey, notificationType, finalAlertMessage, resultIntent, isAlertNewVisitor, remoteMessage)
                    else
                        sendToastStaff(alertTitle, category, notificationType, finalAlertMessage, resultIntent, isAlertNewVisitor, remoteMessage)

                } else {
                // For resident details
                    updateDetailsResident(alertTitle, stateKey, remoteMessage.data["category"],
                        remoteMessage.data["isDeleted"], finalAlertMessage, resultIntent,
                        remoteMessage.data["state_id"], remoteMessage.data["badge"], remoteMessage.data["chat_type"]?.toInt()
                    )

                    // Only the presence of isDeleted is passed on, not its value.
                    // sendToastResident then returns with no dialog, notification or sound, after
                    // updateDetailsResident above has already refreshed the screen.
                    sendToastResident(alertTitle, category, notificationType, finalAlertMessage, resultIntent, isAlertNewVisitor, remoteMessage.data.containsKey("isDeleted"), remoteMessage)

                }
            }
        }

    }

    //for Resident details
    private fun updateDetailsResident(
        alertTitle: String,
        stateKey: String?,
        category: String?,
        isDeleted: String?,
        alertMessage: String,
        resultIntent: Intent,
        chatId: String? = "",
        badge: String?,
        chatType: Int?
    ) {
        // Refreshes any resident screen that already shows the item, and leaves dialogs to
        // sendToastResident. Most categories refresh only when ResidentHostActivity shows no
        // fragment or the matching detail fragment; Packages and Visitors need their detail
        // activities. Unknown or null categories refresh nothing, but the chat and badge steps
        // still run.
        Timber.d("updateDetailsResident")

        // Read once, so every check below uses the same snapshot of the foreground activity.
        val currentRunningActivity = (applicationContext as? App)?.currentActivity

        if (category != null)
            when (category) {
                "Reservations" -> {
                    // Reservations checks both host activities, so a staff host showing booking
                    // details is also refreshed from this resident path.
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is ReservationsBookingDetailsFragment)
                    )
                        baseContext.runOnUiThread(residentReservationsUi(currentRunningActivity))
                    if ((currentRunningActivity is StaffHostActivity) && (
                                currentRunningActivity.currentVisibleFragment == null ||
                                        currentRunningActivity.currentVisibleFragment is ReservationsBookingDetailsFragment
                                )
                    )
                        baseContext.runOnUiThread(staffReservationsUi(currentRunningActivity))
                }
                "Assignments" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is AssignmentsDetailsFragment)
                    )
                        baseContext.runOnUiThread(residentAssignmentsUi(currentRunningActivity))
                }
                "Normal Work Order", "Normal Work Orders" -> {
                    // The singular and plural spellings of the category reach the same refresh.
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is WorkOrderResidentDetailFragment)
                    )
                        baseContext.runOnUiThread(residentWorkOrderUi(currentRunningActivity))
                }
                "Emergency Work Order", "Emergency Work Orders" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is WorkOrderResidentDetailFragment)
                    )
                        baseContext.runOnUiThread(residentEmergencyWorkOrderUi(currentRunningActivity))
                }
                "News" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is NewsFeedDetailFragment)
                    )
                        baseContext.runOnUiThread(residentNewsUi(currentRunningActivity))
                }
                "Polls" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is PollDetailFragment)
                    )
                        baseContext.runOnUiThread(residentPollsUi(currentRunningActivity))
                }
                "Valet" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is ValetDetailsFragment)
                    )
                        baseContext.runOnUiThread(residentValetUi(currentRunningActivity))
                }
                "Packages" -> {
                    // Packages and Visitors pass the message body to their refresh, unlike the
                    // host-fragment categories.
                    if (currentRunningActivity is PackageDetailsActivity)
                        baseContext.runOnUiThread(residentPackagesUi(currentRunningActivity, alertMessage))
                }
                "Visitors" -> {
                    if (currentRunningActivity is VisitorsDetailsActivity)
                        baseContext.runOnUiThread(residentVisitorsUi(currentRunningActivity, alertMessage))
                }
                "Marketplace" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is MarketPlaceDetailFragment)
                    )
                        baseContext.runOnUiThread(residentMarketplaceUi(currentRunningActivity))
                }

                "Events" -> {
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is EventDetailsFragment)
                    )
                        baseContext.runOnUiThread(residentEventsUi(currentRunningActivity))
                }
            }

        // Chat handling keys on the $state value, not on the category, so it also runs when a
        // category branch above has already matched.
        if (stateKey == "chat") {
            if (currentRunningActivity is ChatActivity)
                baseContext.runOnUiThread(residentChatUi(isDeleted, currentRunningActivity, chatId, chatType))
            // Message lists and group-management screens are told directly through
            // BaseActivity.processPushNotifications. Unlike the other refreshes, this call is not
            // wrapped in runOnUiThread, so it runs on the thread that delivered the message.
            if ((currentRunningActivity is ResidentHostActivity &&
                        currentRunningActivity.currentVisibleFragment
                                is MessagesFragment)
                || currentRunningActivity is ChatDetailActivity
                || currentRunningActivity is AddAdminsActivity
                || currentRunningActivity is ParticipantActivity
                || currentRunningActivity is ChangeGroupNameActivity
                || currentRunningActivity is AddChatActivity
            ) {
                (currentRunningActivity as BaseActivity).processPushNotifications(isDeleted, chatId, chatType)
            }
            // Runs for any fragment of the host activity, so it can run together with the
            // MessagesFragment call above.
            if (currentRunningActivity is ResidentHostActivity)
                baseContext.runOnUiThread(residentMessageUi(currentRunningActivity, alertTitle, alertMessage, resultIntent))
        }

        // The badge refresh runs for every message that reaches this method while the resident
        // host is in front, whatever the category; the badge value may be null.
        if (currentRunningActivity is ResidentHostActivity)
            baseContext.runOnUiThread(residentBadgeUi(badge, currentRunningActivity))
    }


    //for Staff Details
    private fun updateDetailsStaff(
        stateKey: String?,
        category: String?,
        isDeleted: String?,
        alertMessage: String,
        chatId: String? = "",
        chatType: Int?,
        remoteMessage: RemoteMessage
    ) {
        // Staff counterpart of updateDetailsResident. Most categories need StaffHostActivity
        // showing no fragment or the matching detail fragment, while Valet, Packages and Visitors
        // need their detail activities. Tasks exists only here, and there is no badge step.
        Timber.d("updateDetailsStaff")

        val currentRunningActivity = (applicationContext as? App)?.currentActivity

        if (category != null)
            when (category) {
                "Reservations" -> {
                    // Reservations also refreshes a resident host, mirroring the resident method.
                    if (currentRunningActivity is ResidentHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is ReservationsBookingDetailsFragment)
                    )
                        baseContext.runOnUiThread(residentReservationsUi(currentRunningActivity))

                    if (currentRunningActivity is StaffHostActivity && (
                                currentRunningActivity.currentVisibleFragment == null ||
                                        currentRunningActivity.currentVisibleFragment is ReservationsBookingDetailsFragment
                                )
                    )
                        baseContext.runOnUiThread(staffReservationsUi(currentRunningActivity))
                }
                "Assignments" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is AssignmentsDetailsFragment)
                    )
                        // Assignments, work orders, News, Polls, Tasks, Marketplace and Events
                        // refresh here only through StaffHostActivity.
                        baseContext.runOnUiThread(staffAssignmentsUi(currentRunningActivity))
                }
                "Normal Work Order", "Normal Work Orders" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is WorkOrderStaffDetailFragment)
                    )
                        baseContext.runOnUiThread(staffWorkOrderUi(currentRunningActivity))
                }
                "Emergency Work Order", "Emergency Work Orders" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is WorkOrderStaffDetailFragment)
                    )
                        baseContext.runOnUiThread(staffEmergencyWorkOrderUi(currentRunningActivity))
                }
                "News" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null || currentRunningActivity.currentVisibleFragment is NewsFeedDetailFragment)
                    )
                        baseContext.runOnUiThread(staffNewsUi(currentRunningActivity))
                }
                "Polls" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is PollDetailFragment)
                    )
                        baseContext.runOnUiThread(staffPollsUi(currentRunningActivity))
                }
                "Tasks" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is TaskDetailFragment)
                    )
                        baseContext.runOnUiThread(staffTasksUi(currentRunningActivity))
                }
                "Valet" -> {
                    // Staff Valet refreshes ValetDetailsActivity, whereas the resident side uses a
                    // fragment of the host activity.
                    if (currentRunningActivity is ValetDetailsActivity)
                        baseContext.runOnUiThread(staffValetUi(currentRunningActivity, alertMessage))
                }
                "Packages" -> {
                    if (currentRunningActivity is PackageDetailsActivity)
                        baseContext.runOnUiThread(staffPackagesUi(currentRunningActivity, alertMessage))
                }
                "Visitors" -> {
                    if (currentRunningActivity is VisitorsDetailsActivity)
                        baseContext.runOnUiThread(staffVisitorsUi(currentRunningActivity, alertMessage))
                }
                "Marketplace" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is MarketPlaceDetailFragment)
                    )
                        baseContext.runOnUiThread(staffMarketplaceUi(currentRunningActivity))
                }
                "Events" -> {
                    if (currentRunningActivity is StaffHostActivity
                        && (currentRunningActivity.currentVisibleFragment == null
                                || currentRunningActivity.currentVisibleFragment is EventDetailsFragment)
                    )
                        baseContext.runOnUiThread(staffEventsUi(currentRunningActivity))
                }
            }

        // Same chat rule as the resident method, except that MessagesActivity takes the place of
        // the host's MessagesFragment and no message toast is built.
        if (stateKey == "chat") {
            if (currentRunningActivity is ChatActivity)
                baseContext.runOnUiThread(staffChatUi(isDeleted, currentRunningActivity, chatId, chatType))
            // Called directly on the delivering thread, as in the resident method.
            if (currentRunningActivity is MessagesActivity
                || currentRunningActivity is ChatDetailActivity
                || currentRunningActivity is AddAdminsActivity
                || currentRunningActivity is ParticipantActivity
                || currentRunningActivity is ChangeGroupNameActivity
                || currentRunningActivity is AddChatActivity
            )
                (currentRunningActivity as BaseActivity).processPushNotifications(isDeleted, chatId, chatType)
        }
    }

    //for Staff ALERTS
    private fun sendToastStaff(
        alertTitle: String,
        category: String?,
        notificationCategory: String?,
        alertMessage: String,
        resultIntent: Intent,
        isAlertNewVisitor: Boolean,
        remoteMessage: RemoteMessage
    ) {
        // Only a BaseActivity can show the dialog, so any other foreground activity becomes null
        // here. A dialog appears unless the user is already on the item's screen or in a chat or
        // messages screen. Categories with no branch, including null, get a system notification
        // instead.
        val currentRunningActivity = (applicationContext as? App)?.currentActivity as? BaseActivity
        // Each branch matches exact strings, so casing matters; only User also accepts a lowercase
        // form.
        if (category == "Visitors") {
            if (currentRunningActivity !is VisitorsDetailsActivity
                && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
                // Example: a Visitors alert while StaffHostActivity is in front shows the dialog.
                // While VisitorsDetailsActivity, ChatActivity or MessagesActivity is in front,
                // nothing is shown, and playMusic still runs at the end.
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Packages") {
            if (currentRunningActivity !is PackageDetailsActivity && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Valet") {
            if (currentRunningActivity !is ValetDetailsActivity && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Reservations") {
            // Reservations only avoids the chat screens, so the dialog also appears on the booking
            // screen that updateDetailsStaff has just refreshed.
            if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Normal Work Order" || category == "Normal Work Orders") {
            // A host with no visible fragment counts the same as one showing the detail fragment,
            // so a bare StaffHostActivity gets no dialog.
            if ((currentRunningActivity is StaffHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is WorkOrderStaffDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Emergency Work Order" || category == "Emergency Work Orders") {
            if ((currentRunningActivity is StaffHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is WorkOrderStaffDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "News") {
            if ((currentRunningActivity is StaffHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is NewsFeedDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Marketplace") {
            // Messages with a comment_id key are compared with MarketPlaceChatSellerFragment, and
            // other marketplace messages with MarketPlaceDetailFragment.
            var alertMarketPlace = remoteMessage.data.containsKey("comment_id")
            if (alertMarketPlace) {
                if ((currentRunningActivity is StaffHostActivity)
                    &&
                    (currentRunningActivity.currentVisibleFragment == null ||
                            currentRunningActivity.currentVisibleFragment is MarketPlaceChatSellerFragment)
                ) {
                    // Do nothing
                } else {
                    // The comment_id extra is added to the shared resultIntent before the dialog
                    // is offered. With a null activity the extra is still added, but the ?. call
                    // shows nothing.
                    if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity) {
                        resultIntent.putExtra(
                            "comment_id",
                            remoteMessage.data.get("comment_id")
                        )
                        currentRunningActivity?.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
                    }
                }
            } else if ((currentRunningActivity is StaffHostActivity)
                && (
                        currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is MarketPlaceDetailFragment
                        )
            ) {
                // Do nothing
            } else {
                if (currentRunningActivity !is ChatActivity
                    && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
            }
        } else if (category == "Activity" || category == "activity_details") {
            // Also reached for the activity_details state, which processPushNotifications passes
            // in as the category.
            if (currentRunningActivity !is ActivityDetailsActivity && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Events") {
            if ((currentRunningActivity is StaffHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is EventDetailsFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Assignments") {
            if ((currentRunningActivity is StaffHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is AssignmentsDetailsFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Forms") {
            if (currentRunningActivity !is FormDetailsActivity && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Chat") {
            // Chat is suppressed on FormDetailsActivity, ChatActivity and MessagesActivity, and on
            // a resident host showing no fragment or MessagesFragment.
            if (currentRunningActivity !is FormDetailsActivity && currentRunningActivity !is ChatActivity) {
                if (currentRunningActivity is ResidentHostActivity
                    && (
                            currentRunningActivity.currentVisibleFragment ==
                                    null || currentRunningActivity.currentVisibleFragment is MessagesFragment)
                ) {
                    // Do nothing
                } else
                    if (currentRunningActivity !is MessagesActivity && currentRunningActivity != null)
                        currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
            }
        } else if ((category == "User") || (category == "User".lowercase())) {
            // User alerts are suppressed only on the profile fragment itself, so a host with no
            // fragment still gets the dialog, unlike most branches.
            if (!(currentRunningActivity is StaffHostActivity
                        && currentRunningActivity.currentVisibleFragment is UserProfileFragment)
                && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Tasks") {
            // Tasks follows the same rule as User, using TaskDetailFragment.
            if (!(currentRunningActivity is StaffHostActivity
                        && currentRunningActivity.currentVisibleFragment is TaskDetailFragment)
                && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Polls") {
            if (currentRunningActivity is StaffHostActivity
                && (
                        currentRunningActivity.currentVisibleFragment == null ||
                                currentRunningActivity.currentVisibleFragment is PollDetailFragment
                        )
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else {
            // Fallback for categories without a branch, and for a null category: a system
            // notification even though an activity is in front.
            NotificationHelper.createNotification(
                applicationContext, remoteMessage, System.currentTimeMillis().toInt(),
                category, alertMessage, alertTitle, remoteMessage.data["icon"], isAlertNewVisitor
            )
        }
        // The sound plays on every call, whether a dialog, a notification or nothing was shown.
        NotificationHelper.playMusic(applicationContext, isAlertNewVisitor, notificationCategory)
    }


    //for Resident ALERTS PUSH NOTIFICATIONS
    private fun sendToastResident(
        alertTitle: String, category: String?, notificationCategory: String?,
        alertMessage: String, resultIntent: Intent, isAlertNewVisitor: Boolean,
        isDeleted: Boolean?, remoteMessage: RemoteMessage
    ) {

        // A copy of alertTitle that only the fallback notification uses.
        var title = alertTitle
        Timber.d("sendToastResident:  $isDeleted -- $category")

        // Messages with an isDeleted key stop here, before the dialog, the fallback notification
        // and the sound.
        if (isDeleted == true)
            return

        // Same BaseActivity rule and dialog-or-notification pattern as sendToastStaff, with
        // ResidentHostActivity in place of StaffHostActivity.
        val currentRunningActivity = (applicationContext as? App)?.currentActivity as? BaseActivity
        if (category == "Visitors") {
            if (currentRunningActivity !is VisitorsDetailsActivity
                && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
                currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Packages") {
            if (currentRunningActivity !is PackageDetailsActivity
                && currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
            )
               currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Valet") {
            // Resident Valet checks the host fragment, whereas staff Valet checks
            // ValetDetailsActivity.
            if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is ValetDetailsFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Reservations") {
            if (currentRunningActivity !is ChatActivity
                && currentRunningActivity !is MessagesActivity && currentRunningActivity != null)
               currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Normal Work Order" || category == "Normal Work Orders") {
            if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is WorkOrderResidentDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity
                    && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Emergency Work Order" || category == "Emergency Work Orders") {
            if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is WorkOrderResidentDetailFragment)
            ) { // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity
                    && currentRunningActivity !is MessagesActivity && currentRunningActivity != null
                )
                   currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "News") {
            if ((currentRunningActivity is ResidentHostActivity) &&
                (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is NewsFeedDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Marketplace") {
            // Same comment_id split as in the staff method.
            var alertMarketPlace = remoteMessage.data.containsKey("comment_id")
            if (alertMarketPlace) {
                if ((currentRunningActivity is ResidentHostActivity)
                    && (currentRunningActivity.currentVisibleFragment == null ||
                            currentRunningActivity.currentVisibleFragment is MarketPlaceChatSellerFragment)
                ) {
                    // Do nothing
                } else {
                    if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity) {
                        resultIntent.putExtra("comment_id", remoteMessage.data.get("comment_id"))
                        currentRunningActivity?.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
                    }
                }
            } else if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is MarketPlaceDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null)
                  currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Events") {
            if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is EventDetailsFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                  currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Assignments") {
            if ((currentRunningActivity is ResidentHostActivity)
                && (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is AssignmentsDetailsFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null
                )
                   currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Forms") {
            if (currentRunningActivity !is FormDetailsActivity && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null)
               currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Concierge") {
            // Concierge has a branch only for residents, and like Forms it is suppressed on
            // FormDetailsActivity.
            if (currentRunningActivity !is FormDetailsActivity && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                && currentRunningActivity != null)
               currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Chat") {
            if (currentRunningActivity !is FormDetailsActivity && currentRunningActivity !is ChatActivity) {
                // A resident host showing no fragment or MessagesFragment gets no chat dialog;
                // updateDetailsResident has already passed the message on there.
                if (
                    (currentRunningActivity is ResidentHostActivity) &&
                    (currentRunningActivity.currentVisibleFragment == null ||
                            currentRunningActivity.currentVisibleFragment is MessagesFragment)
                ) {
                    // Do nothing
                } else
                    if (currentRunningActivity !is MessagesActivity && currentRunningActivity != null)
                       currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
            }
        } else if ((category == "User") || (category == "User".lowercase())) {
            // This branch has no null check, but the ?. call below shows nothing when the activity
            // is null.
            if (!(currentRunningActivity is ResidentHostActivity
                        && currentRunningActivity.currentVisibleFragment is UserProfileFragment)
                && currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
            )
               currentRunningActivity?.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else if (category == "Polls") {
            if ((currentRunningActivity is ResidentHostActivity) &&
                (currentRunningActivity.currentVisibleFragment == null ||
                        currentRunningActivity.currentVisibleFragment is PollDetailFragment)
            ) {
                // Do nothing
            } else
                if (currentRunningActivity !is ChatActivity && currentRunningActivity !is MessagesActivity
                    && currentRunningActivity != null)
                    currentRunningActivity.showDialog(alertTitle, alertMessage, currentRunningActivity, resultIntent)
        } else {
            // Categories that have a branch only on the staff side, such as Tasks and Activity,
            // land here for residents and become system notifications.
            NotificationHelper.createNotification(
                applicationContext, remoteMessage, System.currentTimeMillis().toInt(),
                category, alertMessage, title, remoteMessage.data["icon"], isAlertNewVisitor
            )
        }
        // As in the staff method, the sound plays whenever the isDeleted check above has passed.
        NotificationHelper.playMusic(applicationContext, isAlertNewVisitor,notificationCategory)
    }
}
