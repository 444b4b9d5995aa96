/*
 * Builds lambdas with a Context receiver that refresh the staff screen in front when a push
 * arrives; nothing runs until the caller invokes one. List screens are rebuilt through
 * reloadFragment, which detaches and reattaches the visible fragment and does nothing when that
 * fragment is absent, not added, or has saved its state. Detail screens reload through their own
 * methods.
 */
package com.garlero.riseliving.network.notifications

import android.content.Context
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment

// What FirebaseMessageListenerService runs on the main thread when a push concerns the staff member's screen in front
// (it has checked which one): each refreshes that screen, as the resident's helpers do.

fun staffReservationsUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

/**
 * Assignments are refreshed the same way as reservations, by rebuilding the visible fragment.
 */
fun staffAssignmentsUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

/**
 * The cast makes this do nothing unless the fragment in front is the work order detail.
 */
fun staffWorkOrderUi(activity: StaffHostActivity): Context.() -> Unit = {
    (activity.currentVisibleFragment as? WorkOrderStaffDetailFragment)?.getWorkOrderDetails()
}

fun staffEmergencyWorkOrderUi(activity: StaffHostActivity): Context.() -> Unit = {
    (activity.currentVisibleFragment as? WorkOrderStaffDetailFragment)?.getWorkOrderDetails()
}

fun staffNewsUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun staffPollsUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

/**
 * Only a task detail fragment in front reloads; any other screen is left as it is.
 */
fun staffTasksUi(activity: StaffHostActivity): Context.() -> Unit = {
    (activity.currentVisibleFragment as? TaskDetailFragment)?.getTaskDetails()
}

/**
 * onContentLoadStart restarts the activity's own load of the item it shows.
 */
fun staffValetUi(activity: ValetDetailsActivity, alertMessage: String): Context.() -> Unit = { activity.onContentLoadStart() }

fun staffPackagesUi(activity: PackageDetailsActivity, alertMessage: String): Context.() -> Unit = { activity.onContentLoadStart() }

fun staffVisitorsUi(activity: VisitorsDetailsActivity, alertMessage: String): Context.() -> Unit = { activity.onContentLoadStart() }

fun staffMarketplaceUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

fun staffEventsUi(activity: StaffHostActivity): Context.() -> Unit = { reloadFragment(activity.currentVisibleFragment) }

/**
 * A non-null isDeleted, whatever its text, posts a delete event for the chat, while null posts an
 * update event; both go through EventBus.
 */
fun staffChatUi(isDeleted: String?, activity: ChatActivity, chatId: String?, chatType: Int?): Context.() -> Unit = {
    EventBus.passEvent(if (isDeleted != null) Event().deleteSingleChatEvent(chatId, chatType)
    else Event().updateSingleChatEvent(chatId, chatType))
}
