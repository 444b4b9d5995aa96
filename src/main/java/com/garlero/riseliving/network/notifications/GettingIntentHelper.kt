/*
 * Maps a push's data to the Intent its notification opens, choosing by the "category" key and the
 * user's role. Resident packages, visitors and concierge pushes, and staff packages and activity
 * pushes, go straight to a screen, most of them given the "service_id" value. Every other push
 * opens the role's host activity with all push entries copied as string extras.
 */
package com.garlero.riseliving.network.notifications

import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.IS_DETAILS_FROM_PUSH
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VENDOR_SERVICE_RESERVATION_ID
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity

/**
 * The screen a push opens when tapped: a package or (for staff) an activity log entry opens its details screen,
 * anything else the user's host with the push's data ("category", "service_id", ...), which shows its detail screen.
 */
object GettingIntentHelper {

    /**
     * For example, a resident push with category "Concierge" and service_id "42" opens
     * VendorServiceDetails with that id and the from-push flag. An unknown category opens
     * ResidentHostActivity.
     */
    fun getIntentForResident(data: HashMap<String, String>, context: Context): Intent =
        if (data["category"] == "Packages") packageIntent(data, context)
        else if (data["category"] == "Visitors") Intent(context, VisitorsPagerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        else if (data["category"] == "Concierge") vendorServiceDetailsIntent(data, context)
        else hostIntent(data, context, ResidentHostActivity::class.java).putExtra("IS_RESIDENT", true)

    fun getIntentForStaff(data: HashMap<String, String>, context: Context): Intent = when {
        data["category"] == "Packages" -> packageIntent(data, context)
        // Either key alone picks the activity screen. A missing service_id puts a null activity_id
        // extra.
        data["category"] == "Activity" || data["\$state"] == "activity_details" ->
            Intent(context, ActivityDetailsActivity::class.java).putExtra("activity_id", data["service_id"])
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        else -> hostIntent(data, context, StaffHostActivity::class.java).putExtra("IS_RESIDENT", false)
    }

    private fun packageIntent(data: HashMap<String, String>, context: Context) =
        Intent(context, PackageDetailsActivity::class.java).putExtra("package_id", data["service_id"])
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun vendorServiceDetailsIntent(data: HashMap<String, String>, context: Context) =
        Intent(context, VendorServiceDetails::class.java).putExtra(VENDOR_SERVICE_RESERVATION_ID, data["service_id"])
            .putExtra(IS_DETAILS_FROM_PUSH, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun hostIntent(data: HashMap<String, String>, context: Context, host: Class<*>): Intent {
        // CLEAR_TOP reuses a host already in the task and clears the screens above it, rather than
        // stacking a second host.
        val intent = Intent(context, host).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The entries are copied before the caller adds IS_RESIDENT, so the boolean set afterwards
        // replaces any push entry of that name.
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        return intent
    }
}
