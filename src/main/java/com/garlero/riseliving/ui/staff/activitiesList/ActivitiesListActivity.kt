/*
 * Shows the property's activity log filtered by activityType, which this screen holds. The type
 * picker replaces activityType and calls onContentLoadStart again. That call updates the type
 * label and refetches the list. The Add button passes the current type on to the add screen. The
 * fetched items are kept in a list shared with ActivityListAdapter, and a row tap opens the
 * details for that item's id.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.models.staff.activity.ActivityListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity

import retrofit2.Call

/**
 * The staff activity log of the property: all activities or those of one type (extra "activity_type": 1 normal,
 * 2 incident, 0 all), picked with [PickerTypeFragment]; a row opens its details, "Add" a new activity of that type.
 */
class ActivitiesListActivity : BaseActivity() {

    /**
     * 0 stands for all types, while 1 and 2 filter the list.
     */
    private var activityType = 0
    private val activities = ArrayList<ActivityItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activities_list)
        // With no extra the screen starts on all types.
        activityType = intent.getIntExtra("activity_type", 0)
        val rvActivities = findViewById<RecyclerView>(R.id.rvActivities)
        rvActivities.layoutManager = LinearLayoutManager(this)
        rvActivities.adapter = ActivityListAdapter(this, activities, object : OnItemClickListener {
            override fun onClick(position: Int) {
                activities.getOrNull(position)?.let { item ->
                    startActivity(Intent(this@ActivitiesListActivity, ActivityDetailsActivity::class.java)
                        .putExtra("activity_id", item.id))
                }
            }
        })
        findViewById<TextView>(R.id.tvType).setOnClickListener {
            // The picker opens on the current type. The code it returns becomes the filter, and
            // the list is fetched again.
            PickerTypeFragment(activityType).apply {
                setListener(object : PickerTypeFragment.FragmentListener {
                    override fun onSetValue(value: String, code: Int) {
                        activityType = code
                        onContentLoadStart()
                    }
                })
            }.show(supportFragmentManager, PickerTypeFragment.TAG)
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // The current type goes along to the add screen. 0 (all types) is turned into normal
            // there.
            startActivity(Intent(this, ActivityAddActivity::class.java).putExtra("activity_type", activityType))
        }
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // onResume only logs the screen view. Returning from the add screen does not refetch the
        // list.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivities)
    }

    override fun onContentLoadStart() {
        // Any value other than 1 or 2 reads as all types.
        findViewById<TextView>(R.id.tvType).text = when (activityType) {
            1 -> getString(R.string.common_normal)
            2 -> getString(R.string.activity_incident)
            else -> getString(R.string.activity_all_types)
        }
        showProgress()
        ApiHelper.enqueueWithRetry(
            App.appComponent.getServerAPI().getActivities(dataManager.propertyId, activityType.takeIf { it > 0 }),
            object : OnCallbackListener<ActivityListResponse> {
                override fun onResponse(response: ActivityListResponse?) {
                    hideProgress()
                    // Cleared first, so a null answer leaves an empty list rather than the
                    // previous one.
                    activities.clear()
                    response?.results?.let { activities.addAll(it) }
                    findViewById<RecyclerView>(R.id.rvActivities).adapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<ActivityListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }
}
