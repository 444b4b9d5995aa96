/*
 * Builds paged requests for the resident's notifications and returns a LiveData that a network
 * callback fills later. getNotificationsListAll chooses which category ids to filter by, either
 * the caller's single id or the ids in the stored user data. It adds paging parameters and
 * enqueues the call through ApiHelper with a closure that holds the LiveData, this repository and
 * the requested id. setNotificationsListError fills a response with an error message, and
 * getServiceCategoryLabel looks a label up in the fixed sectionMap.
 */
package com.garlero.riseliving.ui.resident.notifications.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.RealmList
import javax.inject.Inject

open class NotificationsRepository @Inject constructor(
    context: Application,
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper
) {
    // Service category ids mapped to their display labels
    private val sectionMap: HashMap<String, String> = hashMapOf(
        "5b4dbdb17db7d2467366a86f" to context.resources.getString(R.string.events),
        "5629c4a03949c780667d5c5d" to context.resources.getString(R.string.workorders_normal),
        "59b8b9d1ba0297a60a76564b" to context.resources.getString(R.string.common_messages_title),
        "5629c38a3949c780667d5c59" to context.resources.getString(R.string.visitors),
        "5629c3cc3949c780667d5c5a" to context.resources.getString(R.string.packages),
        "56a9e78bd42aba0fd731b1df" to context.resources.getString(R.string.common_news),
        "5a1bd5b322af8403cf6e9250" to context.resources.getString(R.string.assignments),
        "5be093dfd463f3130bb0f942" to context.resources.getString(R.string.forms),
        "5787386661f925afa18240c4" to context.resources.getString(R.string.common_emergency),
        "5787389761f925afa18240c5" to context.resources.getString(R.string.common_general),
        "5629c4763949c780667d5c5c" to context.resources.getString(R.string.workorder_emergency),
        "578738bc61f925afa18240c6" to context.resources.getString(R.string.common_marketplace),
        "5629c5583949c780667d5c5f" to context.resources.getString(R.string.reservations),
        "58294041dead7337120f5d9b" to context.resources.getString(R.string.workorder_manager),
        "56ab40b8d42aba0fd731b1e4" to context.resources.getString(R.string.polls),
        "5629c4de3949c780667d5c5e" to context.resources.getString(R.string.valet),
        "5ad61a137433aaf7af21e693" to context.resources.getString(R.string.concierge)
    )

    /**
     * Returns an empty LiveData at once; its value is set later by the enqueued call's callback.
     */
    open fun getNotificationsListAll(
        page: Int,
        serviceCategoryId: String?
    ): MutableLiveData<NotificationsRecentResponse> {
        val notificationsList = MutableLiveData<NotificationsRecentResponse>()
        val categories: RealmList<ServiceCategoryData>?
        val filterIds = ArrayList<String>()
        // A non-empty id narrows the request to that one category. Otherwise every non-null
        // category id from the stored user data is sent, and the list is empty if that data or its
        // list is missing.
        if (!serviceCategoryId.isNullOrEmpty()) {
            filterIds.add(serviceCategoryId)
        } else {
            categories = dbHelper.getUserData()?.serviceCategoryDataList
            categories?.filter {
                it.id.isNullOrEmpty().not()
            }
            categories?.forEach { category ->
                val id = category.id ?: return@forEach
                filterIds.add(id)
            }
        }

        val params = hashMapOf<String, Any>()
        // Only page 1 asks the server to mark notifications as read; page 2, for example, sends
        // just page=2 and per_page=20.
        if (page == 1) {
            params["markNotificationAsRead"] = true
        }
        params["page"] = page
        params["per_page"] = 20

        val getNotificationsListCall = serverResidentAPI.getNotificationsList(
            params,
            filterIds
        )
        // The closure gets the same LiveData returned below and the category id as the caller
        // passed it, not the expanded filter list.
        ApiHelper.enqueueWithRetry(
            getNotificationsListCall,
            NotificationsRepositoryGetNotificationsListAllClosure3(
                notificationsList,
                this@NotificationsRepository,
                serviceCategoryId
            )
        )
        return notificationsList
    }

    internal fun setNotificationsListError(
        notificationsList: MutableLiveData<NotificationsRecentResponse>,
        msg: String? = null
    ) {
        // A null msg falls back to the generic unexpected-error text; value is assigned directly,
        // so this must run on the main thread.
        notificationsList.value = NotificationsRecentResponse().apply {
            this.errorMessage = msg
                ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }
    }

    /**
     * Gives null for a null id or for any id missing from sectionMap.
     */
    internal fun getServiceCategoryLabel(serviceCategoryId: String?): String? {
        return sectionMap[serviceCategoryId]
    }
}
