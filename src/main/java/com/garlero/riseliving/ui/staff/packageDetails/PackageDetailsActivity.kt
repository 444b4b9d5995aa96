/*
 * Loads one package from the server by the id in the intent and lets staff move it to another
 * package room. The load and the move both go through call(). The response to either one carries
 * the package as the server now has it, so the same handler redraws the screen. The package last
 * shown is kept in packageItem. The room picker uses it to preselect the current room and to know
 * which package to move, so the move cannot be sent until the first load has answered.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.os.Bundle
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.packages.PackageItem
import com.garlero.riseliving.models.staff.packages.PackageItemResponse
import com.garlero.riseliving.models.staff.packages.UpdatePackageRoomRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

import retrofit2.Call

/**
 * A package (extra "package_id"): tracking number, resident, unit and the package room it is kept in; "Edit" picks
 * another room in [PackageLocationByFragment] and moves the package there.
 */
@AndroidEntryPoint(BaseActivity::class)
class PackageDetailsActivity : Hilt_PackageDetailsActivity() {

    private var packageItem: PackageItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_details)
        findViewById<TextView>(R.id.tvEditLocation).setOnClickListener { showPackageLocations() }
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageDetails)
    }

    override fun onContentLoadStart() {
        // Without a package id nothing is requested and the fields stay empty.
        val packageId = intent.getStringExtra("package_id") ?: return
        call(App.appComponent.getServerAPI().getPackageDetails(packageId))
    }

    private fun showPackageLocations() {
        val fragment = PackageLocationByFragment()
        // The picker is given the current room's id to mark first, or an empty string if the
        // package has not loaded yet.
        fragment.setListener(analyticsNames, object : PackageLocationByFragment.Listener {
            override fun onPackageSelect() {
                // The picker marks the chosen room with isSelectedRoom in its own list; if no room
                // is marked or no package is loaded, no call is made.
                val room = fragment.packageRoomList.firstOrNull { it.isSelectedRoom } ?: return
                val packageId = packageItem?.id ?: return
                call(App.appComponent.getServerAPI().updatePackageRoom(packageId, UpdatePackageRoomRequest(room.id)))
            }
        }, packageItem?.packageRoom?.id ?: "")
        fragment.show(supportFragmentManager, PackageLocationByFragment.TAG)
    }

    private fun call(call: Call<PackageItemResponse>) {
        showProgress()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PackageItemResponse> {
            override fun onResponse(response: PackageItemResponse?) {
                hideProgress()
                response?.result?.let { showPackage(it) }
                // The server's message, if any, is shown as well as the package, so a move can
                // report back in the same snackbar.
                response?.msg?.let { showSnackBarMessage(it) }
            }

            override fun onFailure(call: Call<PackageItemResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun showPackage(item: PackageItem) {
        // Kept for the picker: its id is the package to move and its room is the one to preselect.
        packageItem = item
        findViewById<TextView>(R.id.tvTrackingNumber).text = item.trackingNumber
        findViewById<TextView>(R.id.tvUserName).text = item.userDisplayName
        findViewById<TextView>(R.id.tvUnitNumber).text = item.unitNumber
        findViewById<TextView>(R.id.tvLocation).text = item.packageRoom?.name
    }
}
