package com.garlero.riseliving.network.notifications

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.messaging.RemoteMessage
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity

// What FirebaseMessageListenerService runs on the main thread when a push concerns the resident's screen in front
// (it has checked which one): each refreshes that screen. A detail screen without a refresh of its own is made again,
// which loads its item anew.

/** Makes the fragment's view again (its item is loaded anew); nothing when the host shows no fragment. */
internal fun reloadFragment(fragment: Fragment?) {
    if (fragment == null || !fragment.isAdded || fragment.isStateSaved) return
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
}

fun residentValetToastUi(activity: ResidentHostActivity, remoteMessage: RemoteMessage): Context.() -> Unit = {
    Toast.makeText(activity, remoteMessage.data["message"] ?: remoteMessage.data["title"], Toast.LENGTH_LONG).show()
}

fun residentReservationsUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentAssignmentsUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentWorkOrderUi(activity: ResidentHostActivity): Context.() -> Unit = {
    (activity.currentVisibleFragment as? WorkOrderResidentDetailFragment)?.getWorkOrderDetails()
}

fun residentEmergencyWorkOrderUi(activity: ResidentHostActivity): Context.() -> Unit = {
    (activity.currentVisibleFragment as? WorkOrderResidentDetailFragment)?.getWorkOrderDetails()
}

fun residentNewsUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentPollsUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentValetUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentPackagesUi(activity: PackageDetailsActivity, alertMessage: String): Context.() -> Unit = { activity.onContentLoadStart() }

fun residentVisitorsUi(activity: VisitorsDetailsActivity, alertMessage: String): Context.() -> Unit = { activity.onContentLoadStart() }

fun residentMarketplaceUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun residentEventsUi(activity: ResidentHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

/** The chat in front: a deleted message ("isDeleted" in the push) goes, else the chat loads its new messages. */
fun residentChatUi(isDeleted: String?, activity: ChatActivity, chatId: String?, chatType: Int?): Context.() -> Unit = {
    EventBus.passEvent(if (isDeleted != null) Event().deleteSingleChatEvent(chatId, chatType)
    else Event().updateSingleChatEvent(chatId, chatType))
}

fun residentMessageUi(activity: ResidentHostActivity, alertTitle: String, alertMessage: String, resultIntent: Intent): Context.() -> Unit = {
    (activity.currentVisibleFragment as? MessagesFragment)?.onContentLoadStart()
}

/** The unread notifications count the push carries ("badge"). */
fun residentBadgeUi(badge: String?, activity: ResidentHostActivity): Context.() -> Unit = {
    badge?.toIntOrNull()?.let { (activity as BaseActivity).dataManager.setTotalUnreadNotificationsCountResident(it) }
}
