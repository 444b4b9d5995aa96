/*
 * Callback that fills a notifications LiveData from one page request. A null body or a failure
 * goes to the repository's error setter, with the error model's message on failure. Otherwise each
 * item gets a section label before the page is published.
 */
package com.garlero.riseliving.ui.resident.notifications.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import retrofit2.Call

internal class NotificationsRepositoryGetNotificationsListAllClosure3(
    private val notificationsList: MutableLiveData<NotificationsRecentResponse>,
    private val repository: NotificationsRepository,
    private val serviceCategoryId: String?
) : OnCallbackListener<NotificationsRecentResponse> {

    override fun onResponse(response: NotificationsRecentResponse?) {
        if (response == null) {
            repository.setNotificationsListError(notificationsList)
            return
        }
        response.data?.forEach {
            // The item's own category wins. For example, an item without one, in a page requested
            // for category 5, is labelled as category 5.
            it.section = repository.getServiceCategoryLabel(it.serviceCategoryId ?: serviceCategoryId)
        }
        notificationsList.value = response
    }

    override fun onFailure(call: Call<NotificationsRecentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        repository.setNotificationsListError(notificationsList, errorModel?.msg)
    }
}
