/*
 * Maps the extras of a push notification to the detail screen they refer to. getFragment reads the
 * "category" string and builds a fresh argument bundle that always hides the bottom tabs. It then
 * copies the ids the target screen needs and returns a new fragment for that category, or null
 * when the category is missing or unknown. Two categories choose between two screens from further
 * extras: Marketplace checks for a comment_id key and work orders check the IS_RESIDENT flag.
 */
package com.garlero.riseliving.ui.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import java.util.Locale

class GetFragmentIntentHelper {
    companion object {
        fun getFragment(intentData: Bundle?): Fragment? {
            // A new Bundle is built instead of reusing intentData, so only the keys copied below
            // reach the fragment.
            val bundle = Bundle()
            bundle.putBoolean("isVisibleBottomTabs", false)
            // This is null when intentData is null or has no category, and then no branch matches
            // and null is returned.
            val pushServiceType = intentData?.getString("category")

            if (pushServiceType == "Events") {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                // Events is the only category that passes the id under CONTENT_ID rather than
                // service_id.
                bundle.putString("CONTENT_ID", intentData?.getString("service_id"))

                return EventDetailsFragment.newInstance(bundle)

            } else if (pushServiceType == "Valet") {

                // The title comes from the app-wide ResourceProvider context, and it is stored as
                // null if that context is null. This branch sets toolbarType and leaves
                // isDefaultToolbarVisible unset.
                bundle.putString(
                    "title",
                    ResourceProvider.context?.resources?.getString(R.string.valet_request)
                )
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putString("service_id", intentData?.getString("service_id"))
                return ValetDetailsFragment.newInstance(bundle)

            } else if (pushServiceType == "Assignments") {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putString("service_id", intentData?.getString("service_id"))

                return AssignmentsDetailsFragment.newInstance(bundle)

            } else if (pushServiceType == "News") {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putString("service_id", intentData?.getString("service_id"))

                return NewsFeedDetailFragment.newInstance(bundle)

            } else if (pushServiceType == "Marketplace") {
                bundle.putBoolean(
                    "isDefaultToolbarVisible",
                    false
                )
                bundle.putString("service_id", intentData?.getString("service_id"))
                // The presence of comment_id alone decides the screen, whatever its value. For
                // example, Marketplace extras that contain comment_id open
                // MarketPlaceChatSellerFragment with is_details_from_push set to true, and extras
                // without it open MarketPlaceDetailFragment.
                return if (intentData?.containsKey("comment_id") == true) {
                    bundle.putBoolean("is_details_from_push", true)
                    MarketPlaceChatSellerFragment.newInstance(bundle)
                } else {
                    MarketPlaceDetailFragment.newInstance(bundle)
                }
            } else if (pushServiceType == "Tasks") {
                bundle.putBoolean(
                    "isDefaultToolbarVisible",
                    false
                )
                bundle.putString("service_id", intentData?.getString("service_id"))
                // Tasks and both work order categories pass property_id along with service_id.
                bundle.putString("property_id", intentData?.getString("property_id"))
                return TaskDetailFragment.newInstance(bundle)

            } else if (pushServiceType == "Normal Work Order" || pushServiceType == "Emergency Work Order") {
                bundle.putBoolean(
                    "isDefaultToolbarVisible",
                    false
                )
                bundle.putString("service_id", intentData?.getString("service_id"))
                bundle.putString("property_id", intentData?.getString("property_id"))
                // getBoolean returns false for a missing key, so extras without IS_RESIDENT open
                // the staff screen.
                return if (intentData?.getBoolean("IS_RESIDENT") == true) {
                    WorkOrderResidentDetailFragment.newInstance(bundle)
                } else {
                    WorkOrderStaffDetailFragment.newInstance(bundle)
                }

            } else if (pushServiceType == "Polls") {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putString("service_id", intentData?.getString("service_id"))

                return PollDetailFragment.newInstance(bundle)

            } else if (pushServiceType == "Reservations") {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putString("service_id", intentData?.getString("service_id"))

                return ReservationsBookingDetailsFragment.newInstance(bundle)
            } else if (pushServiceType == "User" || pushServiceType == "User".lowercase(
                    Locale.ROOT
                )
            ) {
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putString("service_id", intentData?.getString("service_id"))
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                // The User branch is the only one that asks its screen to open the QR code.
                bundle.putBoolean("IS_OPEN_QR_CODE", true)
                return UserProfileFragment.newInstance(bundle)
            }
            return null
        }
    }
}
